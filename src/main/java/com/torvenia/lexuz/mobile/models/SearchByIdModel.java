/*
 * Holds one LEXDocument entry with every field as an optional CDATA string. There are three ways
 * to fill it: Simple XML parsing, getInstance from a Bundle written by DocumentModel.getBundle, or
 * setModel, which copies another instance into this one. Fields missing from the XML stay null,
 * while the Bundle path replaces missing or null values with empty strings.
 */
package com.torvenia.lexuz.mobile.models;

import android.os.Bundle;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LEXDocument")
public class SearchByIdModel {

    /**
     * Only this model reads BASIS_EFFECTIVE_DATE; DocumentModel.getBundle puts its effective date
     * under this key.
     */
    @Element(name = "BASIS_EFFECTIVE_DATE", data = true, required = false)
    private String basisEffectiveDate;

    @Element(name = "STATUS_ID", data = true, required = false)
    private String statusId;

    /**
     * A string here, so "" (from a Bundle where DocumentModel had 0) and null (from XML without
     * the element) are distinct values.
     */
    @Element(name = "PDF_FILE", data = true, required = false)
    private String pdfFile;

    @Element(name = "ACT_BODY", data = true, required = false)
    private String actBody;

    @Element(name = "LACT_ID", data = true, required = false)
    private String lactId;

    @Element(name = "TITLE", data = true, required = false)
    private String title;

    @Element(name = "LACT_NUMBER", data = true, required = false)
    private String lactNumber;

    @Element(name = "DISPLAY_NAME_FORM", data = true, required = false)
    private String displayNameForm;

    @Element(name = "ACCEPTANCE_DATE", data = true, required = false)
    private String acceptanceDate;

    /**
     * Bound to EFFECTIVE_DATE in XML and to the Bundle key "effectiveDate" in getInstance,
     * although the field and getter use this spelling.
     */
    @Element(name = "EFFECTIVE_DATE", data = true, required = false)
    private String effictiveDate;

    @Element(name = "OBSOLETE_DATE", data = true, required = false)
    private String obsoleteDate;

    public SearchByIdModel(String basisEffectiveDate, String statusId, String pdfFile,
                           String actBody, String lactId, String title,
                           String lactNumber, String displayNameForm, String acceptanceDate,
                           String effictiveDate, String obsoleteDate) {
        this.basisEffectiveDate = basisEffectiveDate;
        this.statusId = statusId;
        this.pdfFile = pdfFile;
        this.actBody = actBody;
        this.lactId = lactId;
        this.title = title;
        this.lactNumber = lactNumber;
        this.displayNameForm = displayNameForm;
        this.acceptanceDate = acceptanceDate;
        this.effictiveDate = effictiveDate;
        this.obsoleteDate = obsoleteDate;
    }

    /**
     * Simple XML creates the instance through this, then sets the annotated fields.
     */
    public SearchByIdModel() {
    }

    public String getBasisEffectiveDate() {
        return basisEffectiveDate;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getPdfFile() {
        return pdfFile;
    }

    public String getActBody() {
        return actBody;
    }

    public String getLactId() {
        return lactId;
    }

    public String getTitle() {
        return title;
    }

    public String getLactNumber() {
        return lactNumber;
    }

    public String getDisplayNameForm() {
        return displayNameForm;
    }

    public String getAcceptanceDate() {
        return acceptanceDate;
    }

    public String getEffictiveDate() {
        return effictiveDate;
    }

    public String getObsoleteDate() {
        return obsoleteDate;
    }

    /**
     * lactId is the only field with its own setter; every other field changes only through
     * setModel.
     */
    public void setLactId(String lactId) {
        this.lactId = lactId;
    }

    /**
     * Bundle.getString with a default gives "" when a key is absent or holds null, so no field
     * built here is null. Example: a Bundle from DocumentModel.getBundle with pdfFile 0 gives
     * pdfFile "" and displayNameForm "".
     */
    public static SearchByIdModel getInstance(Bundle bundle) {
        return new SearchByIdModel(
                bundle.getString("basisEffectiveDate", ""),
                bundle.getString("statusId", ""),
                bundle.getString("pdfFile", ""),
                bundle.getString("actBody", ""),
                bundle.getString("lactId", ""),
                bundle.getString("title", ""),
                bundle.getString("lactNumber", ""),
                bundle.getString("displayNameForm", ""),
                bundle.getString("acceptanceDate", ""),
                bundle.getString("effectiveDate", ""),
                bundle.getString("obsoleteDate", "")
        );
    }

    /**
     * Overwrites all eleven fields with the other instance's values, so code holding a reference
     * to this object sees the new data. Strings are immutable, so sharing the references is
     * harmless. A null argument throws NullPointerException.
     */
    public void setModel(SearchByIdModel documentModel) {
        this.basisEffectiveDate = documentModel.getBasisEffectiveDate();
        this.statusId = documentModel.getStatusId();
        this.pdfFile = documentModel.getPdfFile();
        this.actBody = documentModel.getActBody();
        this.lactId = documentModel.getLactId();
        this.title = documentModel.getTitle();
        this.lactNumber = documentModel.getLactNumber();
        this.displayNameForm = documentModel.getDisplayNameForm();
        this.acceptanceDate = documentModel.getAcceptanceDate();
        this.effictiveDate = documentModel.getEffictiveDate();
        this.obsoleteDate = documentModel.getObsoleteDate();
    }
}
