/*
 * Checks the favourites and history lists: what they show, that rows reopen an act from its stored
 * copy, single removal with undo, deleting all after confirming, and history rows grouped under a
 * date header. openAct supplies the act to mark or record. assertOpensCachedAct11 leaves the
 * document screen again so the list can be used further.
 */
package com.torvenia.lexuz.mobile;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torvenia.lexuz.mobile.databases.DBHelper;
import com.torvenia.lexuz.mobile.framents.FavouriteFragment;
import com.torvenia.lexuz.mobile.framents.HistoryFragmentTest;
import com.torvenia.lexuz.mobile.framents.WebViewFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FavouritesHistoryTest extends AppTest {

    /**
     * Opens code 11 ("Old code") from the codes tile; the document screen loads and caches it.
     */
    private void openAct() {
        answer("SearchAct", acts(act(11, "Old code", "01.02.2001", 0), act(12, "New code", "03.04.2010", 0)));
        answer("SearchActById", actById("11", "Old code", "", "Text of the code"));
        start();
        click(R.id.codec);
        waitFor(() -> list().getChildCount() == 2);
        tap(1);
        // The test treats the contents request as the sign that the document screen has opened the
        // act.
        waitFor(() -> requests.stream().anyMatch(r -> r.startsWith("GetContent")));
    }

    private void tap(int position) {
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private void menu(int id) {
        // Feeds a fake menu item straight to the activity instead of opening the toolbar menu.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    private void assertOpensCachedAct11() {
        assertTrue(screen() instanceof WebViewFragment);
        assertEquals("11", screen().getArguments().getString("lactId"));
        // A single act request over the whole test shows that the reopened act came from storage.
        assertEquals(1, requests.stream().filter(r -> r.startsWith("SearchActById")).count());
        activity.onBackPressed();
        idle();
    }

    @Test
    public void favouriteAddedInDocumentIsListedOpensRemovesWithUndoAndAllAreDeletedAfterConfirming() {
        openAct();
        // Tag 2 marks act 11 as a favourite from the document screen; act 12 is marked directly in
        // the database without being opened.
        screen().getView().findViewById(R.id.material_design_android_floating_action_menu).findViewWithTag(2).performClick();
        DBHelper.getHelper().setFavourite("12", true);
        menu(R.id.favourites);
        assertTrue(screen() instanceof FavouriteFragment);
        assertEquals(activity.getString(R.string.favourites_s), activity.toolbar.getTitle().toString());
        // Act 11, marked first, is listed first.
        assertEquals(Arrays.asList("Old code", "New code"), shown(R.id.title));
        tap(0);
        assertOpensCachedAct11();

        // Removal is immediate, and the undo button on the toast must restore the row.
        list().getChildAt(0).findViewById(R.id.more).performClick();
        idle();
        assertEquals(Collections.singletonList("New code"), shown(R.id.title));
        ShadowToast.getLatestToast().getView().findViewById(R.id.undo).performClick();
        idle();
        assertEquals(Arrays.asList("Old code", "New code"), shown(R.id.title));

        // Delete-all only acts after the dialog's positive button, and it must empty both the list
        // and the stored favourites.
        screen().onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, shown(R.id.title).size());
        assertEquals(activity.getString(R.string.deleted_all), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DBHelper.getHelper().getFavourite().getCount());
    }

    @Test
    public void viewedActIsListedUnderTodaysDateAndOpens() {
        openAct();
        menu(R.id.last_seen);
        assertTrue(screen() instanceof HistoryFragmentTest);
        assertEquals(activity.getString(R.string.last_seen), activity.toolbar.getTitle().toString());
        // Position 0 is today's date header in dd/MM/yyyy, so the viewed act sits at position 1.
        assertEquals(Arrays.asList(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), "Old code"), shown(R.id.text));
        tap(1);
        assertOpensCachedAct11();
    }

    @Test
    public void historyGroupsRowsUnderOneHeaderPerDateAndRowsOpenTheirAct() {
        String[] rows = {"'A1', '01/05/2024', '1'", "'A2', '01/05/2024', '2'", "'B1', '02/05/2024', '3'"};
        // Writes history rows straight into the table: title, date and act id, then the fixed type
        // 1 and an empty time and file.
        for (String row : rows)
            DBHelper.getHelper().getWritableDatabase().execSQL(
                    "INSERT INTO Histories2 (titles, date, lact_id, type, time, pdf_file) VALUES (" + row + ", 1, '', '')");
        start();
        menu(R.id.last_seen);
        // One header per distinct date precedes its rows: header 0, A1 1, A2 2, header 3, B1 4, so
        // tap(4) opens act 3.
        assertEquals(Arrays.asList("01/05/2024", "A1", "A2", "02/05/2024", "B1"), shown(R.id.text));
        tap(4);
        assertEquals("3", screen().getArguments().getString("lactId"));
        assertEquals("B1", activity.toolbar.getTitle().toString());
    }
}
