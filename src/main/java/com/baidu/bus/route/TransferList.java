/*
 * Holder for a list of items with no other state.
 */
package com.baidu.bus.route;

import java.util.List;

public final class TransferList {
	public List items;
}
