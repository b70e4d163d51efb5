/*
 * Serializable result holding a Transfer's step list by reference, plus start, end and type.
 */
package com.baidu.bus.route;

import java.io.Serializable;
import java.util.List;

public final class TransferResult implements Serializable {

    public PoiInfo start;
    public PoiInfo end;
    public List steps;
    public int type;

    public TransferResult(Transfer transfer) {
        this.steps = transfer.steps;
    }

}
