/*
 * Checks the codes screen: the fixed query it sends, newest-first ordering, falling back to stored
 * codes on a server error or with no network, opening a row, and page requests on scrolling to the
 * end. openCodes waits on the request count and on the refresh spinner stopping. scrollToEnd
 * returns the first request the scroll caused.
 */
package com.torvenia.lexuz.mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvenia.lexuz.mobile.framents.CodecFragment;
import com.torvenia.lexuz.mobile.framents.WebViewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CodecTest extends AppTest {

    private RecyclerView openCodes(int requestCount) {
        click(R.id.codec);
        assertTrue(screen() instanceof CodecFragment);
        SwipeRefreshLayout refresh = screen().getView().findViewById(R.id.refresh_layout);
        // When earlier visits already logged requests, requestCount is met at once, so the spinner
        // stopping is what marks the screen as settled.
        waitFor(() -> requests.size() >= requestCount && !refresh.isRefreshing());
        return screen().getView().findViewById(R.id.list);
    }

    private String scrollToEnd(RecyclerView list) {
        int count = requests.size();
        // Scrolling to the top first makes the following downward scroll move the list, so the
        // end-of-list check fires even when the list already sat at its end.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        View loading = screen().getView().findViewById(R.id.loading);
        waitFor(() -> requests.size() > count && loading.getVisibility() != View.VISIBLE);
        return requests.get(count);
    }

    @Test
    public void codesAreFetchedStoredAndShownAlsoWithoutServerAndRowOpensAct() throws Exception {
        answer("SearchAct", acts(act(11, "Old code", "01.02.2001", 0), act(12, "New code", "03.04.2010", 0)));
        start();
        openCodes(1);
        // Codes are requested with ddl1=3964 and ddl3=2, page 1 of 150.
        assertEquals("SearchAct txts=&rb1=&chk1=&txtn=&ddl1=3964&ddl2=&ddl3=2&dfr=&dto=&pn=1&ps=150", requests.get(0));
        // The 2010 code is listed above the 2001 one, so rows are ordered newest date first, not
        // in answer order.
        assertEquals(Arrays.asList("New code", "Old code"), shown(R.id.title_tv));
        assertEquals(activity.getString(R.string.codecs), activity.toolbar.getTitle().toString());

        activity.onBackPressed();
        idle();
        // A server error must bring a not-found toast while the codes stored from the first visit
        // stay listed.
        answers.put("SearchAct", new MockResponse().setResponseCode(500));
        openCodes(2);
        waitFor(() -> activity.getString(R.string.not_found_news).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("New code", "Old code"), shown(R.id.title_tv));

        activity.onBackPressed();
        idle();
        server.shutdown();
        // Removing the active network must bring the offline toast instead, still with the stored
        // codes listed.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView list = openCodes(1);
        waitFor(() -> activity.getString(R.string.offline).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("New code", "Old code"), shown(R.id.title_tv));

        // Row 1 is "Old code" after sorting, so its act id 11 and its title are handed to the
        // document screen.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(screen() instanceof WebViewFragment);
        assertEquals("11", screen().getArguments().getString("lactId"));
        assertEquals("Old code", activity.toolbar.getTitle().toString());
    }

    @Test
    public void scrollingToTheEndAsksForTheStoredPageThenTheNext() {
        String[] page = new String[30];
        for (int i = 0; i < page.length; i++) page[i] = act(100 + i, "Code " + i, String.format("%02d.01.2020", i + 1), 0);
        answer("SearchAct", acts(page));
        start();
        RecyclerView list = openCodes(1);
        // Thirty codes are fewer than a full page, yet the first end-of-list scroll asks for page
        // 1 again and adds nothing.
        assertTrue(scrollToEnd(list).endsWith("&pn=1&ps=150"));
        assertEquals(30, list.getAdapter().getItemCount());

        answers.put("SearchAct", new MockResponse().setResponseCode(500));
        // After a failed page 2, the next scroll asks for page 2 again rather than page 3, and its
        // single code brings the count to 31.
        assertTrue(scrollToEnd(list).endsWith("&pn=2&ps=150"));
        answer("SearchAct", acts(act(200, "Second page code", "01.01.2019", 0)));
        assertTrue(scrollToEnd(list).endsWith("&pn=2&ps=150"));
        assertEquals(31, list.getAdapter().getItemCount());
        list.scrollToPosition(30);
        assertEquals("Second page code", shown(R.id.title_tv).get(list.getChildCount() - 1));
    }
}
