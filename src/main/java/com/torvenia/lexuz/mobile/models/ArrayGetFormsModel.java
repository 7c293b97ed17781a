/*
 * Gives Simple XML a root for an ArrayOfCodeName response and collects its inline CodeName entries
 * as GetFormsModel objects.
 */
package com.torvenia.lexuz.mobile.models;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ArrayOfCodeName")
public class ArrayGetFormsModel{

   /**
    * Optional, so a response with no entries leaves this null, not an empty list.
    */
   @ElementList(inline=true, data=true, required=false)
    private ArrayList<GetFormsModel> models;

    public ArrayList<GetFormsModel> getModels() {
        return models;
    }
}
