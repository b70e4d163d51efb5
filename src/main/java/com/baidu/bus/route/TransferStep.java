/*
 * A step of a transfer: its from and to stations, its line parts and a current part. When no
 * current part has been set, getCurrentPart picks the first part and remembers it. A selected part
 * stays in place until setCurrentPart replaces it.
 */
package com.baidu.bus.route;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The step of transfer
 */
public final class TransferStep implements Serializable, Cloneable {
    /**
     * Each LinePart's clone also copies its stops. A part whose clone throws is logged and left
     * out.
     */
    private static List cloneParts(List list) {
        List copies = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            LinePart linePart = (LinePart) iterator.next();
            try {
                copies.add((LinePart) linePart.clone());
            } catch (CloneNotSupportedException e) {
                Log.i("TransferStep", Log.getStackTraceString(e));
            }
        }
        return copies;
    }

    public Station toStation;
    public List parts;
    public int stepType;
    public String name;
    public String instruction;
    public int lineType;
    public Station fromStation;
    
    private LinePart currentPart = null;
    
    /**
     * 获取当前选中的part
     */
    public final LinePart getCurrentPart() {
        // The default is stored, so later calls return the same part even if parts changes
        // afterwards. Returns null when nothing is set and parts is null or empty.
        if (currentPart == null && parts != null && !parts.isEmpty()) {
            currentPart = (LinePart) parts.get(0);
        }
        return currentPart;
    }
    
    /**
     * 设置当前选中的part
     */
    public final void setCurrentPart(LinePart linePart) {
        // Any part is accepted, including null; null makes the next getCurrentPart fall back to
        // the first part again.
        this.currentPart = linePart;
    }
    
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        // toStation and parts are cloned. fromStation and currentPart stay shared, so the copy's
        // currentPart still refers to a part of the original list.
        TransferStep copy = (TransferStep) super.clone();
        if (toStation != null) {
            copy.toStation = (Station) toStation.clone();
        }
        if (parts != null) {
            copy.parts = cloneParts(parts);
        }
        return copy;
    }
    
}
