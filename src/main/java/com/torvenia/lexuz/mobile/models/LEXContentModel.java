/*
 * Holds one LEXContent entry: integer Lvl and Id, and a string label Lbl. Every element is
 * optional, so a missing number reads as 0 and a missing label as null.
 */
package com.torvenia.lexuz.mobile.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LEXContent")
public class LEXContentModel {

    @Element(name = "Lvl", data = true, required = false)
    private int lvl;

    @Element(name = "Id", data = true, required = false)
    private int id;

    @Element(name = "Lbl", data = true, required = false)
    private String lbl;

    public LEXContentModel(int lvl, int id, String lbl) {
        this.lvl = lvl;
        this.id = id;
        this.lbl = lbl;
    }

    /**
     * Simple XML builds the object through this, then sets the fields.
     */
    public LEXContentModel() {
    }

    public int getLvl() {
        return lvl;
    }

    public int getId() {
        return id;
    }

    public String getLbl() {
        return lbl;
    }
}
