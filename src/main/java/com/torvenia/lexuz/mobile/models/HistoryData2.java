/*
 * Holds one viewed act, with the same six values as a Histories2 row in DBHelper. The type and
 * time values are kept but have no getter.
 */
package com.torvenia.lexuz.mobile.models;

public class HistoryData2 {

    private String title;
    private String date;
    private int type;
    private String time;
    private String lactId;
    private String pdfFile;

    /**
     * The arguments follow the column order of Histories2: titles, date, type, time, lact_id,
     * pdf_file.
     */
    public HistoryData2(String title, String date, int type, String time, String lactId, String pdfFile) {
        this.title = title;
        this.date = date;
        this.type = type;
        this.time = time;
        this.lactId = lactId;
        this.pdfFile = pdfFile;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getLactId() {
        return lactId;
    }

    public String getPdfFile() {
        return pdfFile;
    }
}
