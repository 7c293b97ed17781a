/*
 * Holds one row read from an Android Cursor: an int id plus title, two dates, LACT_ID and PDF_FILE
 * as strings. The private constructor means getInstance is the only way to create one. A static
 * openPosition, outside any row, is shared across the process.
 */
package com.torvenia.lexuz.mobile.models;

import android.database.Cursor;

public class CodecData {

    private int id;
    private String title;
    /**
     * Filled from the ACCEPTANCE_DATE column; date2 comes from OBSOLETE_DATE.
     */
    private String date1;
    private String date2;
    private String lactId;
    private String pdfFile;

    public static int getOpenPosition() {
        return openPosition;
    }

    public static void setOpenPosition(int openPosition) {
        CodecData.openPosition = openPosition;
    }

    /**
     * One value for every instance; it stays -1 until setOpenPosition stores something else.
     */
    static public int openPosition = -1;

    private CodecData (int id, String title, String date1, String date2, String lactId, String pdfFile){

        this.id = id;
        this.title = title;
        this.date1 = date1;
        this.date2 = date2;
        this.lactId = lactId;
        this.pdfFile = pdfFile;

    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate1() {
        return date1;
    }

    public String getDate2() {
        return date2;
    }

    public String getLactId() {
        return lactId;
    }

    public String getPdfFile() {
        return pdfFile;
    }

    /**
     * Reads the cursor's current row by column name, so the query must return columns with these
     * exact names and the cursor must already be on a row.
     */
    public static CodecData getInstance (Cursor cursor){

        return new CodecData(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getString(cursor.getColumnIndex("ACCEPTANCE_DATE")),
                cursor.getString(cursor.getColumnIndex("OBSOLETE_DATE")),
                cursor.getString(cursor.getColumnIndex("LACT_ID")),
                cursor.getString(cursor.getColumnIndex("PDF_FILE"))
        );
    }

}
