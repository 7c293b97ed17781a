/*
 * Checks that the app's fragment manager keeps a screen's saved state while another screen is open
 * above it. Going back must restore the years list from that state without asking the server
 * again, and popping the screen must drop the state. yearRequests counts GetYears queries to tell
 * a restore from a fresh load.
 */
package com.torvenia.lexuz.mobile;

import androidx.recyclerview.widget.RecyclerView;

import com.torvenia.lexuz.mobile.controllers.AppController;
import com.torvenia.lexuz.mobile.framents.LawsFragment;
import com.torvenia.lexuz.mobile.framents.LawsListFragment;
import com.torvenia.lexuz.mobile.framents.MainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FragmentControllerTest extends AppTest {

    private long yearRequests() {
        return requests.stream().filter(r -> r.startsWith("GetYears")).count();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    @Test
    public void stateIsRestoredOnBackWithoutServerAndDroppedByPop() {
        answer("GetYears", "<ArrayOfLEXYears><LEXYears><Year>2024</Year><Kol>1</Kol><Uz>1</Uz><Ru>0</Ru></LEXYears>"
                + "<LEXYears><Year>2025</Year><Kol>1</Kol><Uz>1</Uz><Ru>0</Ru></LEXYears></ArrayOfLEXYears>");
        start();
        click(R.id.law);
        LawsListFragment years = screen();
        waitFor(() -> shown(R.id.text).size() == 2);
        // The key is the fragment's toString cut at " id=" and closed with ")", the form
        // getSaveState is queried with here.
        String key = years.toString().replaceFirst(" id=.*", ")");
        ((RecyclerView) years.getView().findViewById(R.id.list)).getChildAt(1).performClick();
        assertTrue(screen() instanceof LawsFragment);
        assertNotNull(AppController.getController().getFragmentManager().getSaveState(key));
        // Closes the dialog the laws screen raises so that back returns to the years list.
        ShadowDialog.getLatestDialog().dismiss();

        back();
        assertTrue(screen() instanceof LawsListFragment);
        assertEquals(Arrays.asList("2025", "2024"), shown(R.id.text));
        assertEquals(1, yearRequests());

        back();
        assertTrue(screen() instanceof MainFragment);
        assertNull(AppController.getController().getFragmentManager().getSaveState(key));
        click(R.id.law);
        // Once the state has been dropped, reopening must query the years again.
        waitFor(() -> yearRequests() == 2);
    }
}
