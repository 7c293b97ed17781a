/*
 * Gives Simple XML a root for an ArrayOfLEXDocument response and parses each inline LEXDocument
 * entry into a DocumentModel.
 */
package com.torvenia.lexuz.mobile.models;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (name = "ArrayOfLEXDocument")
public class ArrayOfLEXDocument {
    // Optional, so a response with no entries leaves this null.
    @ElementList(inline=true, data=true, required=false)
    private ArrayList<DocumentModel> models;

    public ArrayList<DocumentModel> getModels() {
        return models;
    }
}
