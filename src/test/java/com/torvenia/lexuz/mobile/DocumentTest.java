/*
 * Covers the document screen: loading an act by id, storing its text in a file named in the
 * database, and recording it in history. It then checks that the act is served again from that
 * file, and exercises the contents and language menus, in-text links, the fast-scroll thumb, the
 * floating menu's theme and favourite buttons, and the placeholders for acts without text.
 * openConstitution serves and opens one act and waits for its text to reach the web view, and page
 * reads whatever HTML was last loaded into it.
 */
package com.torvenia.lexuz.mobile;

import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torvenia.lexuz.mobile.databases.DBHelper;
import com.torvenia.lexuz.mobile.framents.WebViewFragment;
import com.torvenia.lexuz.mobile.models.SettingsWebView;
import com.torvenia.lexuz.mobile.widgets.FastScrollWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocumentTest extends AppTest {

    @Test
    public void constitutionComesFromTheServerIsCachedAndRecordedThenShowsFromTheCache() throws Exception {
        openConstitution();
        assertTrue(screen() instanceof WebViewFragment);
        assertEquals("SearchActById lact_id=20596", requests.get(0));
        assertEquals("Конституция", activity.toolbar.getTitle().toString());
        // The database maps the act id to a file name under the app's files directory, and that
        // file must hold the served text in UTF-8.
        String file = DBHelper.getHelper().getContentByLactId("20596");
        assertFalse(file.isEmpty());
        assertTrue(new String(Files.readAllBytes(new File(activity.getFilesDir(), file).toPath()), "UTF-8").contains("Статья 1"));
        Cursor history = DBHelper.getHelper().getHistory();
        assertTrue(history.moveToFirst());
        assertEquals("20596", history.getString(history.getColumnIndexOrThrow("lact_id")));

        activity.onBackPressed();
        idle();
        click(R.id.constitution);
        waitFor(() -> page().contains("Статья 1"));
        // Reopening must draw the text from the stored file: only one act request is logged across
        // both visits.
        assertEquals(1, requests.stream().filter(r -> r.startsWith("SearchActById")).count());
    }

    @Test
    public void toolbarContentsAndLanguageALinkInTheTextAndTheFastScrollThumb() throws Exception {
        answer("GetContent", "<ArrayOfLEXContent><LEXContent><Lvl>1</Lvl><Id>1</Id><Lbl>Глава 1</Lbl></LEXContent>"
                + "<LEXContent><Lvl>1</Lvl><Id>2</Id><Lbl>Глава 2</Lbl></LEXContent></ArrayOfLEXContent>");
        openConstitution();
        // The contents item only appears once the GetContent answer has arrived.
        waitFor(() -> activity.toolbar.getMenu().findItem(R.id.action_right_menu).isVisible());
        menu(R.id.action_right_menu);
        ListView contents = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 is the second chapter label, so the labels keep answer order.
        assertEquals("Глава 2", contents.getAdapter().getItem(1));

        answer("SearchActById", actById("35869", "Конституция (рус)", "", "Article 1"));
        menu(R.id.action_language);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Русский", languages.getAdapter().getItem(0));
        // Picking the first language loads the act with the other id, 35869.
        languages.performItemClick(null, 0, 0);
        waitFor(() -> page().contains("Article 1"));
        assertTrue(requests.contains("SearchActById lact_id=35869"));

        answer("SearchActById", actById("555", "Связанный акт", "", "Linked text"));
        FastScrollWebView scroll = view(R.id.webview);
        // A link carrying lact_id is handled in the app (true) and loads that act; a link without
        // it is left to the web view (false).
        assertTrue(shadowOf(scroll).getWebViewClient().shouldOverrideUrlLoading(scroll, "https://lex.uz/docs/555?lact_id=555"));
        waitFor(() -> page().contains("Linked text"));
        assertTrue(requests.contains("SearchActById lact_id=555"));
        assertFalse(shadowOf(scroll).getWebViewClient().shouldOverrideUrlLoading(scroll, "https://lex.uz/about"));
        assertEquals("Связанный акт", activity.toolbar.getTitle().toString());

        View frame = (View) scroll.getParent();
        // Gives the web view the frame's size so the touch coordinates below fall inside it.
        scroll.setRight(frame.getWidth());
        scroll.setBottom(frame.getHeight());
        int x = scroll.getWidth() - 2;
        // Presses two pixels from the right edge near the top, drags to the bottom and lifts.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, action == MotionEvent.ACTION_DOWN ? 2 : scroll.getHeight(), 0));
        // indicatorText is private, so it is read by reflection; a drag to the bottom must show
        // "100%".
        Field indicator = scroll.getDelegate().getClass().getDeclaredField("indicatorText");
        indicator.setAccessible(true);
        assertEquals("100%", indicator.get(scroll.getDelegate()));
    }

    @Test
    public void floatingMenuTogglesThemeAndFavouriteAndUnknownActsShowThePlaceholder() {
        openConstitution();
        fab(0).performClick();
        // Tag 0 switches to the night theme, whose colour #424242 must appear in the reloaded
        // HTML.
        assertFalse(SettingsWebView.isThemeDay);
        assertTrue(page().contains("#424242"));
        fab(2).performClick();
        assertTrue(DBHelper.getHelper().isFavourite("20596"));
        // Once the act is a favourite, the tag-2 button is gone; on reopening, the tag-3 button is
        // present and tag 2 is still absent.
        assertNull(fab(2));

        activity.onBackPressed();
        idle();
        click(R.id.constitution);
        assertNotNull(fab(3));
        assertNull(fab(2));

        activity.onBackPressed();
        idle();
        answer("SearchAct", acts(act(601, "Без текста", "01.01.2020", 0), act(602, "С файлом", "01.01.2020", 77)));
        // An empty answer by id means no text. A row with no file (0) must show the not-found
        // image, and a row with file 77 must show the PDF icon.
        answer("SearchActById", acts());
        click(R.id.newsFeed);
        for (int row = 0; row < 2; row++) {
            RecyclerView list = view(R.id.list);
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
            View empty = view(R.id.empty_imageview);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(row == 0 ? R.drawable.result_not_found : R.drawable.icon_pdf, shadowOf(empty.getBackground()).getCreatedFromResId());
            activity.onBackPressed();
        }
    }

    private void openConstitution() {
        answer("SearchActById", actById("20596", "Конституция", "", "Статья 1"));
        start();
        click(R.id.constitution);
        waitFor(() -> page().contains("Статья 1"));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Unchecked cast to whatever view type the caller assigns the result to.
        return (T) screen().getView().findViewById(id);
    }

    private View fab(int tag) {
        return view(R.id.material_design_android_floating_action_menu).findViewWithTag(tag);
    }

    private String page() {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) view(R.id.webview)).getLastLoadDataWithBaseURL();
        // Returns an empty string before any HTML has been loaded, so waitFor can poll it before
        // the first load.
        return data == null ? "" : data.data;
    }

    private void menu(int id) {
        activity.toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }
}
