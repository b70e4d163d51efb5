/*
 * Start index and length of one keyword match inside a suggestion name.
 */
package com.baidu.bus.view;

class MatchStringInfo {
    public int index;
    public int length;
    
    MatchStringInfo(StationHistoryAndSugAdapter adapter) {
    	index = 0;
    	length = 0;
    }
}
