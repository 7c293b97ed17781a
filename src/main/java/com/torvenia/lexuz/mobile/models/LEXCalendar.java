/*
 * Holds one LEXCalendar entry, keeping the date and both counts as the raw strings from the XML.
 * The getters convert them on every call.
 */
package com.torvenia.lexuz.mobile.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LEXCalendar")
public class LEXCalendar {
    @Element(name = "Date", data = true, required = false)
    private String date;

    @Element(name = "Ru", data = true, required = false)
    private String ruActCount;

    @Element(name = "Uz", data = true, required = false)
    private String uzActCount;

    public LEXCalendar(String date, String ruActCount, String uzActCount) {
        this.date = date;
        this.ruActCount = ruActCount;
        this.uzActCount = uzActCount;
    }

    public LEXCalendar() {
    }

    /**
     * Parses the date with pattern dd.M.yyyy HH:mm:ss in the default locale and time zone, and
     * returns epoch milliseconds. If parsing fails, the exception is printed and the calendar
     * keeps the moment it was created, so the current time is returned.
     */
    public long getDate() {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf =  new SimpleDateFormat("dd.M.yyyy HH:mm:ss", Locale.getDefault());

        try {
            calendar.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return calendar.getTimeInMillis();
    }

    /**
     * Returns the unparsed string, for display or reuse.
     */
    public String getDateToString() {
        return date;
    }

    /**
     * Parses on each call, so "12" gives 12. An empty, absent or non-numeric Ru value throws
     * NumberFormatException.
     */
    public int getRuActCount() {
        return Integer.parseInt(ruActCount);
    }

    /**
     * Same as getRuActCount for the Uz text.
     */
    public int getUzActCount() {
        return Integer.parseInt(uzActCount);
    }
}
