/*
 * A row that is either a date header or an item, set by type, with a HistoryData2 payload; both
 * fields are public and mutable.
 */
package com.torvenia.lexuz.mobile.models;

public class HistoryModel{
    /**
     * Use these two values for type.
     */
    public static final int DATE_TYPE = 0;
    public static final int ITEM_TYPE = 1;

    public int type;
    public HistoryData2 historyData;

    public HistoryModel(int type, HistoryData2 historyData) {
        this.type = type;
        this.historyData = historyData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HistoryData2 getHistoryData() {
        return historyData;
    }

    public void setHistoryData(HistoryData2 historyData) {
        this.historyData = historyData;
    }
}
