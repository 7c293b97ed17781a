/*
 * Drives the news screen against the mock server. It checks the first page request and opening a
 * row, then paging on scrolls to the end through broken, empty, failed and short pages. It also
 * checks a request cut off by pausing the activity. Paging is checked through the pn value of each
 * recorded request.
 */
package com.torvenia.lexuz.mobile;

import android.view.View;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;

public class NewsTest extends AppTest {

    /**
     * Every filter is empty and the date range runs from 01.01.1989; the test appends the end
     * date, which is today.
     */
    private static final String ASK = "SearchAct txts=&rb1=&chk1=&txtn=&ddl1=&ddl2=&ddl3=&dfr=01.01.1989&dto=";

    private void openNews(int rows) {
        click(R.id.newsFeed);
        waitFor(() -> list().getAdapter().getItemCount() == rows);
    }

    private int resultVisibility() {
        return screen().requireView().findViewById(R.id.myResultLayout).getVisibility();
    }

    @Test
    public void newsShowsLatestActsAndOpensOne() {
        answer("SearchAct", acts(act(11, "Закон о новостях", "01.12.2026", 0), act(12, "Указ", "02.12.2026", 0)));
        start();
        openNews(2);
        String today = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date());
        // The first request asks for page 1 with 150 rows, up to today's date in dd.MM.yyyy form.
        assertEquals(ASK + today + "&pn=1&ps=150", requests.get(0));
        assertRowOpensAct(1, "12", "Указ");
    }

    @Test
    public void pagingMovesOnWithBodiesKeepsThePageOnFailureAndStopsAfterAShortPage() {
        // A broken first page shows the not-found picture, and back leaves the news screen so that
        // the next open starts from page 1 again.
        answer("SearchAct", "<broken");
        start();
        click(R.id.newsFeed);
        waitFor(() -> resultVisibility() == View.VISIBLE);
        activity.onBackPressed();
        idle();

        answer("SearchAct", page(1, 150));
        openNews(150);
        answer("SearchAct", "<broken");
        scrollToEnd();
        // The third request is page 2; its broken body keeps the 150 rows and leaves the not-found
        // picture hidden.
        waitForRequests(3);
        waitFor(() -> list().getAdapter().getItemCount() == 150);
        assertEquals(View.INVISIBLE, resultVisibility());

        // An empty but well-formed page 2 still counts as a body, so the next request moves on to
        // page 3.
        answer("SearchAct", acts());
        scrollToEnd();
        waitForRequests(4);
        waitFor(() -> list().getAdapter().getItemCount() == 150);
        // A 500 answer keeps page 3, which the next scroll asks for again.
        answers.put("SearchAct", new MockResponse().setResponseCode(500));
        scrollToEnd();
        waitForRequests(5);
        answer("SearchAct", page(151, 2));
        scrollToEnd();
        waitFor(() -> list().getAdapter().getItemCount() == 152);
        // Page 3 brought 2 rows, fewer than the page size of 150, so this scroll must send no
        // seventh request.
        scrollToEnd();
        assertEquals(152, list().getAdapter().getItemCount());
        String[] pages = requests.stream().map(r -> r.replaceAll(".*&pn=(\\d+).*", "$1")).toArray(String[]::new);
        // Sequence traced: page 1 broken, page 1 full, page 2 broken, page 2 empty, page 3
        // answered with 500, page 3 with two rows.
        assertEquals("[1, 1, 2, 2, 3, 3]", Arrays.toString(pages));
    }

    @Test
    public void aPageCancelledWhenTheAppIsLeftLoadsWhenItComesBack() {
        // The headers are delayed 500 ms so that the first request is still open when the activity
        // pauses.
        answers.put("SearchAct", new MockResponse().setHeadersDelay(500, TimeUnit.MILLISECONDS)
                .setHeader("Content-Type", "text/xml; charset=utf-8").setBody(acts(act(11, "Закон", "01.12.2026", 0))));
        start();
        click(R.id.newsFeed);
        waitForRequests(1);
        controller.pause();
        idle();
        controller.resume();
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        // The pause drops the open request and resume sends it again: two requests and the one
        // row.
        assertEquals(2, requests.size());
    }
}
