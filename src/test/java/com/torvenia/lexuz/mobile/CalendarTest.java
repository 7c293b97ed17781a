/*
 * Drives the news calendar screen against canned server answers and checks the month grid, the
 * per-language counts in its cells, paging across a year end, and the list of acts a day opens.
 * Each helper records how many requests were logged before an action, so the request at that index
 * is the one the action caused. It then waits for the progress dialog to close before reading the
 * screen. The same counts answer is served for every month, so the expected grid has counts on
 * days 5 and 15 in whichever month is shown.
 */
package com.torvenia.lexuz.mobile;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.lexuz.mobile.framents.NewsCalendarFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CalendarTest extends AppTest {

    /**
     * Indexed by the zero-based Calendar.MONTH value to build the expected title, so MONTHS[0] is
     * January.
     */
    private static final int[] MONTHS = {R.string.january, R.string.february, R.string.march, R.string.april, R.string.may,
            R.string.june, R.string.july, R.string.august, R.string.september, R.string.october, R.string.november, R.string.december};
    /**
     * Both values are read when the test instance is built; month is zero-based, so every query
     * and date below adds one to it.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private final int month = Calendar.getInstance().get(Calendar.MONTH);

    /**
     * Day 15 sends an Uzbek count of 0, and the grid is still expected to show "0" for it rather
     * than a blank.
     */
    private final String counts = "<ArrayOfLEXCalendar>" + day(5, 2, 3) + day(15, 4, 0) + "</ArrayOfLEXCalendar>";

    private String day(int day, int ru, int uz) {
        // The month is not zero-padded here: day(5, 2, 3) in March 2024 yields "05.3.2024
        // 00:00:00".
        return "<LEXCalendar><Date>" + String.format("%02d.%d.%d 00:00:00", day, month + 1, year) + "</Date><Ru>" + ru + "</Ru><Uz>" + uz + "</Uz></LEXCalendar>";
    }

    private void openCalendar() {
        answer("GetCalendar", counts);
        start();
        click(R.id.calendar);
        waitLoaded(1);
    }

    private void waitLoaded(int sent) {
        waitForRequests(sent);
        // The test treats the closed progress dialog as the sign that the answer has been drawn.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void press(int button, int year, int month) {
        // Taken before the click, so requests.get(sent) below is the calendar query this click
        // caused.
        int sent = requests.size();
        click(button);
        waitLoaded(sent + 1);
        Calendar first = new GregorianCalendar(year, month, 1);
        int last = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The query spans the whole month with an unpadded month: February 2025 gives
        // dateB=01.2.2025&dateE=28.2.2025.
        assertEquals("GetCalendar dateB=01." + (month + 1) + "." + year + "&dateE=" + last + "." + (month + 1) + "." + year, requests.get(sent));
        assertEquals(activity.getString(MONTHS[month]) + " " + year, text(screen().requireView(), R.id.title));
        List<View> cells = cells();
        for (int i = 0; i < 42; i++) {
            // Maps a cell index to a day in a Sunday-first grid of 6 rows of 7. DAY_OF_WEEK is 1
            // for Sunday, so a month starting on a Wednesday (4) puts day 1 at i = 3. Cells before
            // day 1 or past the last day must be blank.
            int day = i - first.get(Calendar.DAY_OF_WEEK) + 2;
            assertEquals(day >= 1 && day <= last ? "" + day : "", text(cells.get(i), R.id.text));
            assertEquals(day == 5 ? "2" : day == 15 ? "4" : "", count(cells.get(i), R.id.rus, R.string.news_lang_ru));
            assertEquals(day == 5 ? "3" : day == 15 ? "0" : "", count(cells.get(i), R.id.uzb, R.string.news_lang_uz));
        }
    }

    private List<View> cells() {
        ViewGroup grid = screen().requireView().findViewById(R.id.calendar);
        List<View> cells = new ArrayList<>();
        // Each child of the grid is a row of seven day cells; the rows are flattened in reading
        // order so index i matches the formula in press.
        for (int i = 0; i < grid.getChildCount(); i++)
            for (int z = 0; z < 7; z++) cells.add(((ViewGroup) grid.getChildAt(i)).getChildAt(z));
        return cells;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String count(View cell, int id, int label) {
        String text = text(cell, id);
        // Drops the language label at the front and one character at the end. A cell reading the
        // label, then 2, then one closing character yields "2"; an empty cell yields "".
        return text.isEmpty() ? "" : text.substring(activity.getString(label).length(), text.length() - 1);
    }

    private View cell(int day) {
        // Throws if no cell shows that day, which fails the test.
        return cells().stream().filter(c -> text(c, R.id.text).equals("" + day)).findFirst().get();
    }

    private void openDayFive(int language, String date) {
        int sent = requests.size();
        cell(5).performClick();
        // Lets the language dialog raised by the day click appear before it is picked.
        idle();
        pick(ShadowDialog.getLatestDialog(), language);
        assertTrue(screen() instanceof NewsCalendarFragment);
        assertEquals(date, activity.toolbar.getTitle().toString());
        waitForRequests(sent + 1);
        // Language index 0 sends ddl3=3 and index 1 sends ddl3=1. The picked date bounds both ends
        // of the act date range, and page 1 of 150 is requested.
        assertEquals("SearchActExt txts=&rb1=&chk1=&txtn=&ddl1=&ddl2=&ddl3=" + (language == 0 ? 3 : 1)
                + "&ddl4=&dfr=&dto=&ofr=" + date + "&oto=" + date + "&pn=1&ps=150", requests.get(sent));
    }

    @Test
    public void aDayWithCountsOpensThatDaysActsInThePickedLanguage() {
        openCalendar();
        int last = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals("GetCalendar dateB=01." + (month + 1) + "." + year + "&dateE=" + last + "." + (month + 1) + "." + year, requests.get(0));
        assertEquals("2", count(cell(5), R.id.rus, R.string.news_lang_ru));
        assertEquals("3", count(cell(5), R.id.uzb, R.string.news_lang_uz));
        answer("SearchActExt", acts(act(41, "Постановление о дне", "05.01.2020", 0)));
        // This date zero-pads the month, e.g. "05.03.2024", unlike the calendar query's unpadded
        // month.
        openDayFive(0, String.format("05.%02d.%d", month + 1, year));
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        assertRowOpensAct(0, "41", "Постановление о дне");
    }

    @Test
    public void gridColumnsCountsAndBlanksYearWrapsEmptyDaysIgnoredDateAndLanguagePassed() {
        openCalendar();
        // Steps forward from the current month through December; the loop does nothing when the
        // test runs in December.
        for (int m = month; m < 11; m++) press(R.id.next, year, m + 1);
        // Crosses into January of next year, goes back across the year end to December, then moves
        // forward again.
        press(R.id.next, year + 1, 0);
        press(R.id.back, year, 11);
        press(R.id.next, year + 1, 0);
        // An unparsable answer for February: the title must still advance and every cell must show
        // no counts.
        answer("GetCalendar", "<broken");
        int sent = requests.size();
        click(R.id.next);
        waitLoaded(sent + 1);
        assertEquals(activity.getString(R.string.february) + " " + (year + 1), text(screen().requireView(), R.id.title));
        for (View cell : cells()) assertEquals("", text(cell, R.id.rus) + text(cell, R.id.uzb));
        answer("GetCalendar", counts);
        press(R.id.back, year + 1, 0);
        // Day 6 has no counts, so clicking it must raise no new dialog and the latest dialog stays
        // the progress one.
        Dialog progress = ShadowDialog.getLatestDialog();
        cell(6).performClick();
        idle();
        assertSame(progress, ShadowDialog.getLatestDialog());
        openDayFive(1, "05.01." + (year + 1));
    }

    @Test
    public void scrollingADaysListToItsEndBringsTheNextPageAndNothingAfterAShortOne() {
        openCalendar();
        answer("SearchActExt", page(1, 150));
        openDayFive(0, String.format("05.%02d.%d", month + 1, year));
        waitFor(() -> list().getAdapter().getItemCount() == 150);
        // Delays the second page by half a second so the activity can be paused and resumed while
        // the request is still in flight.
        answers.put("SearchActExt", new MockResponse().setHeadersDelay(500, TimeUnit.MILLISECONDS)
                .setHeader("Content-Type", "text/xml; charset=utf-8").setBody(page(151, 3)));
        scrollToEnd();
        waitForRequests(3);
        controller.pause();
        idle();
        controller.resume();
        waitFor(() -> list().getAdapter().getItemCount() == 153);
        // Request 2 is the page-2 query sent on scrolling and request 3 is the same query sent
        // again after resuming; both must ask for page 2.
        assertTrue(requests.get(3).endsWith("&pn=2&ps=150"));
        assertTrue(requests.get(2).endsWith("&pn=2&ps=150"));
        // The second page held only 3 rows, fewer than the 150 requested, so reaching the end
        // again must send nothing and hide the loading view.
        scrollToEnd();
        assertEquals(View.GONE, screen().requireView().findViewById(R.id.loading).getVisibility());
        assertEquals(4, requests.size());
    }
}
