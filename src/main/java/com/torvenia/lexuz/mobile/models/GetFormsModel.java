/*
 * Holds one CodeName entry: an integer Code and a string Name. Simple XML fills it through the
 * no-argument constructor, or code builds it directly with both values.
 */
package com.torvenia.lexuz.mobile.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CodeName")
public class GetFormsModel{

    /**
     * Optional, so a missing Code stays 0 and a missing Name stays null.
     */
    @Element(name = "Code", data = true, required = false)
    private int code;

    @Element(name = "Name", data = true, required = false)
    private String name;

    public GetFormsModel(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public GetFormsModel() {
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
