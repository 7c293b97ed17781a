/*
 * Holds one legal-act document record. Simple XML fills it from a LEXDocument entry through the
 * no-argument constructor and the annotated fields; getDocumentModel fills it from a database
 * Cursor row instead. getBundle turns it into an Android Bundle whose string keys are the ones
 * SearchByIdModel.getInstance reads back. It is Serializable, so a whole instance can also be
 * stored in Java serialization containers.
 */
package com.torvenia.lexuz.mobile.models;

import android.database.Cursor;
import android.os.Bundle;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LEXDocument")
public class DocumentModel implements Serializable {

    /**
     * Has no XML annotation, so parsing leaves it 0; only getDocumentModel sets it, from the id
     * column.
     */
    private int id;

    @Element(name = "STATUS_ID", data = true, required = false)
    private int statusId;

    /**
     * Kept as an int here, while SearchByIdModel keeps PDF_FILE as a string; getBundle converts
     * it.
     */
    @Element(name = "PDF_FILE", data = true, required = false)
    private int pdfFile;

    @Element(name = "ACT_COUNT", data = true, required = false)
    private int actCount;

    @Element(name = "LACT_ID", data = true, required = false)
    private int lactId;

    @Element(name = "TITLE", data = true, required = false)
    private String title;

    @Element(name = "LACT_NUMBER", data = true, required = false)
    private String lactNumber;

    @Element(name = "DISPLAY_NAME_FORM", data = true, required = false)
    private String displayNameForm;

    @Element(name = "ACCEPTANCE_DATE", data = true, required = false)
    private String acceptanceDate;

    @Element(name = "EFFECTIVE_DATE", data = true, required = false)
    private String effectiveDate;

    @Element(name = "OBSOLETE_DATE", data = true, required = false)
    private String obsoleteDate;

    /**
     * Takes the fields in the same order that getDocumentModel passes the cursor columns.
     */
    public DocumentModel(int id, int statusId, int pdfFile, int actCount,
                         int lactId, String title, String lactNumber, String displayNameForm, String acceptanceDate,
                         String effectiveDate, String obsoleteDate) {
        this.id = id;
        this.statusId = statusId;
        this.pdfFile = pdfFile;
        this.actCount = actCount;
        this.lactId = lactId;
        this.title = title;
        this.lactNumber = lactNumber;
        this.displayNameForm = displayNameForm;
        this.acceptanceDate = acceptanceDate;
        this.effectiveDate = effectiveDate;
        this.obsoleteDate = obsoleteDate;
    }

    /**
     * Simple XML creates the object through this constructor, then sets the annotated fields.
     */
    public DocumentModel() {
    }

    /**
     * Builds from the cursor's current row. The cursor does not supply lactNumber or
     * displayNameForm, so both are set to empty strings, not null. The title column is read as
     * lowercase "title" while the other columns are uppercase.
     */
    public static DocumentModel getDocumentModel(Cursor cursor) {
        return new DocumentModel(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getInt(cursor.getColumnIndex("STATUS_ID")),
                cursor.getInt(cursor.getColumnIndex("PDF_FILE")),
                cursor.getInt(cursor.getColumnIndex("ACT_COUNT")),
                cursor.getInt(cursor.getColumnIndex("LACT_ID")),
                cursor.getString(cursor.getColumnIndex("title")),
                "",
                "",
                cursor.getString(cursor.getColumnIndex("ACCEPTANCE_DATE")),
                cursor.getString(cursor.getColumnIndex("EFFECTIVE_DATE")),
                cursor.getString(cursor.getColumnIndex("OBSOLETE_DATE"))
        );
    }

    /**
     * Every value goes in as a string under the keys SearchByIdModel.getInstance expects.
     * basisEffectiveDate reuses the effective date, and actBody and displayNameForm are always
     * empty. Example: statusId 3 becomes "3", and lactId 120 becomes "120".
     */
    public static Bundle getBundle(DocumentModel documentModel) {
        Bundle bundle = new Bundle();
        bundle.putString("basisEffectiveDate", documentModel.getEffectiveDate());
        bundle.putString("statusId", String.valueOf(documentModel.getStatusId()));
        // Treats 0 as no file, so pdfFile 0 becomes "" and pdfFile 42 becomes "42".
        bundle.putString("pdfFile", documentModel.getPdfFile() == 0 ? "" : String.valueOf(documentModel.getPdfFile()));
        bundle.putString("actBody", "");
        bundle.putString("lactId", String.valueOf(documentModel.getLactId()));
        bundle.putString("title", documentModel.getTitle());
        bundle.putString("lactNumber", documentModel.getLactNumber());
        bundle.putString("displayNameForm", "");
        bundle.putString("acceptanceDate", documentModel.getAcceptanceDate());
        bundle.putString("effectiveDate", documentModel.getEffectiveDate());
        bundle.putString("obsoleteDate", documentModel.getObsoleteDate());
        return bundle;
    }

    public int getId() {
        return id;
    }

    public int getStatusId() {
        return statusId;
    }

    public int getPdfFile() {
        return pdfFile;
    }

    public int getActCount() {
        return actCount;
    }

    public int getLactId() {
        return lactId;
    }

    public String getTitle() {
        return title;
    }

    public String getAcceptanceDate() {
        return acceptanceDate;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getObsoleteDate() {
        return obsoleteDate;
    }

    public String getLactNumber() {
        return lactNumber;
    }

    public String getDisplayNameForm() {
        return displayNameForm;
    }
}
