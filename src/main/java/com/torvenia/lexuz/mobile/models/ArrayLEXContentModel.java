/*
 * Gives Simple XML a root for an ArrayOfLEXContent response and gathers its inline LEXContent
 * entries as LEXContentModel objects.
 */
package com.torvenia.lexuz.mobile.models;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfLEXContent")
public class ArrayLEXContentModel {

    /**
     * Optional, so a response with no entries leaves this null.
     */
    @ElementList(inline=true, data=true, required=false)
    private ArrayList<LEXContentModel> models;

    public ArrayList<LEXContentModel> getModels() {
        return models;
    }
}
