/*
 * Checks the laws flow: years listed newest first, a year's laws requested in the picked language
 * and opened, and a later page requested again after an error status. Each page load raises a
 * language dialog, which nextPage answers.
 */
package com.torvenia.lexuz.mobile;

import android.app.Dialog;
import android.widget.TextView;

import com.torvenia.lexuz.mobile.framents.LawsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class LawsTest extends AppTest {

    private static String year(int year) {
        // Every year carries the same counts; only the year number matters here.
        return "<LEXYears><Year>" + year + "</Year><Kol>2</Kol><Uz>1</Uz><Ru>1</Ru></LEXYears>";
    }

    @Test
    public void yearsNewestFirstThenAYearsLawsInThePickedLanguageOpenAnAct() {
        answer("GetYears", "<ArrayOfLEXYears>" + year(2019) + year(2020) + year(2021) + "</ArrayOfLEXYears>");
        start();
        click(R.id.law);
        waitFor(() -> list().getAdapter().getItemCount() == 3);
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++)
            shown[i] = ((TextView) list().findViewHolderForAdapterPosition(i).itemView).getText().toString();
        // The years are served oldest first and must be shown newest first.
        assertEquals("[2021, 2020, 2019]", Arrays.toString(shown));

        answer("SearchAct", acts(act(31, "Закон о бюджете", "05.03.2020", 0), act(32, "Закон о школах", "06.03.2020", 0)));
        // Position 1 is 2020, so the query must span 01.01.2020 to 31.12.2020.
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(screen() instanceof LawsFragment);
        pick(ShadowDialog.getLatestDialog(), 1);
        waitFor(() -> list().getAdapter().getItemCount() == 2);
        // Request 0 was GetYears; language choice 1 sends ddl3=1, and laws use ddl1=3968.
        assertEquals("SearchAct txts=&rb1=&chk1=&txtn=&ddl1=3968&ddl2=&ddl3=1&dfr=01.01.2020&dto=31.12.2020&pn=1&ps=150",
                requests.get(1));
        assertRowOpensAct(0, "31", "Закон о бюджете");
    }

    @Test
    public void aLaterPageAnsweredWithAnErrorStatusIsAskedForAgain() {
        answer("GetYears", "<ArrayOfLEXYears>" + year(2020) + "</ArrayOfLEXYears>");
        answer("SearchAct", page(1, 150));
        start();
        click(R.id.law);
        waitFor(() -> list().getAdapter().getItemCount() == 1);
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        pick(ShadowDialog.getLatestDialog(), 1);
        waitFor(() -> list().getAdapter().getItemCount() == 150);
        // Page 2 fails with status 500, so the next scroll must ask for page 2 again and append
        // its 2 rows to reach 152.
        answers.put("SearchAct", new MockResponse().setResponseCode(500));
        nextPage();
        waitForRequests(3);
        answer("SearchAct", page(151, 2));
        nextPage();
        waitFor(() -> list().getAdapter().getItemCount() == 152);
        assertTrue(requests.get(2).contains("&pn=2&") && requests.get(3).contains("&pn=2&"));
    }

    private void nextPage() {
        Dialog asked = ShadowDialog.getLatestDialog();
        scrollToEnd();
        // Reaching the end must raise a new language dialog for the next page rather than reuse
        // the previous one.
        assertNotSame(asked, ShadowDialog.getLatestDialog());
        pick(ShadowDialog.getLatestDialog(), 1);
    }
}
