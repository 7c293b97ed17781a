/*
 * Reads the same ArrayOfLEXDocument root as ArrayOfLEXDocument, but into SearchByIdModel entries
 * whose fields are all strings.
 */
package com.torvenia.lexuz.mobile.models;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfLEXDocument")
public class ArraySearchByIdModel {
    /**
     * Optional, so an empty response leaves this null.
     */
    @ElementList(data = true, inline = true, required = false)
    private ArrayList<SearchByIdModel> models;

    public ArrayList<SearchByIdModel> getModels() {
        return models;
    }
}
