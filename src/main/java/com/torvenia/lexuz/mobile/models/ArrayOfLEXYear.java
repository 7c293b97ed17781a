/*
 * Maps an ArrayOfLEXYears response onto a list of LEXYears entries, each carrying four integer
 * elements: Year, Kol, Uz and Ru.
 */
package com.torvenia.lexuz.mobile.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="ArrayOfLEXYears")
public class ArrayOfLEXYear {

    public ArrayList<LEXYears> getYears() {
        return years;
    }

    /**
     * Unlike the other list wrappers, this list is not marked optional.
     */
    @ElementList (inline=true)
    ArrayList<LEXYears> years;


    /**
     * A static nested class, so Simple XML can build it with no outer instance; each of its
     * elements is required, so one missing element fails the parse.
     */
    @Root(name="LEXYears")
    public static final class LEXYears implements Serializable {

        public int getYear() {
            return year;
        }

        @Element(name="Year")
        int year;

        public int getKol() {
            return kol;
        }

        @Element(name="Kol")
        int kol;

        public int getUz() {
            return uz;
        }

        @Element(name="Uz")
        int uz;

        public int getRu() {
            return ru;
        }

        @Element(name="Ru")
        int ru;
    }
}
