/*
 * Gives Simple XML a root for an ArrayOfLEXCalendar response and collects its inline LEXCalendar
 * entries into one list.
 */
package com.torvenia.lexuz.mobile.models;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfLEXCalendar")
public class ArrayLEXCalendar {

    /**
     * Optional, so a response with no entries leaves this null, not an empty list.
     */
    @ElementList(inline=true, data=true, required=false)
    private ArrayList<LEXCalendar> models;

    public ArrayList<LEXCalendar> getModels() {
        return models;
    }
}
