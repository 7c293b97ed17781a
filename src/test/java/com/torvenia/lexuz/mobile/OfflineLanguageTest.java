/*
 * Covers three behaviours of the whole app. Tiles that need the network refuse to open offline,
 * and the news list shows the not-found picture when the server is gone. The third test switches
 * the language from the home menu and follows the restart through SplashActivity into a new
 * MainActivity. It then checks the search lists are asked for in that language and that a cold
 * start in a fresh process keeps the choice.
 */
package com.torvenia.lexuz.mobile;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvenia.lexuz.mobile.framents.MainFragment;
import com.torvenia.lexuz.mobile.framents.NewsFragment;
import com.torvenia.lexuz.mobile.framents.SearchFragment;
import com.torvenia.lexuz.mobile.settings.Settings;

import org.junit.Test;

import java.util.Locale;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfflineLanguageTest extends AppTest {

    @Test
    public void offlineTilesThatNeedTheNetworkOnlyShowTheOfflineMessage() {
        start();
        // Clearing the active network info makes the app see no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int tile : new int[]{R.id.law, R.id.search, R.id.calendar, R.id.newsFeed}) {
            // The toast record is reset so that each tile's offline toast is checked on its own.
            ShadowToast.reset();
            click(tile);
            assertTrue(screen() instanceof MainFragment);
            assertEquals(activity.getString(R.string.offline), ShadowToast.getTextOfLatestToast());
        }
        // None of the four tiles may reach the server while offline.
        assertEquals(0, requests.size());
    }

    @Test
    public void listWhoseRequestFailsShowsTheNotFoundPicture() throws Exception {
        start();
        // Shutting the mock server down makes the news request fail.
        server.shutdown();
        click(R.id.newsFeed);
        assertTrue(screen() instanceof NewsFragment);
        View picture = screen().getView().findViewById(R.id.myResultLayout);
        waitFor(() -> picture.getVisibility() == View.VISIBLE);
    }

    @Test
    public void languageMenuRestartsThroughSplashInTheChosenLanguageWhichAColdStartKeeps() throws Exception {
        start();
        MainFragment home = screen();
        int[] items = {R.id.rus, R.id.krill, R.id.uzb};
        // Menu item and stored language pair up by index: R.id.krill stores "uz" and R.id.uzb
        // stores "uk".
        String[] languages = {"ru", "uz", "uk"};
        Intent next = null;
        for (int i = 0; i < items.length; i++) {
            home.onOptionsItemSelected(new RoboMenuItem(items[i]));
            assertEquals(languages[i], Settings.getSettings().getLanguage());
            // Each choice starts SplashActivity; the last intent is kept to drive the restart
            // below.
            next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        }
        assertTrue(activity.isFinishing());
        controller.destroy();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        activity = controller.get();
        idle();
        // After the last choice, "uk", the toolbar title and the codes tile caption come out as
        // "Qonunchilik" and "Kodekslar".
        assertEquals("Qonunchilik", activity.toolbar.getTitle().toString());
        ViewGroup tile = (ViewGroup) activity.findViewById(R.id.codec).getParent();
        assertEquals("Kodekslar", ((TextView) tile.getChildAt(1)).getText().toString());

        String[] lists = {"GetForms", "GetActSort", "GetOrganisations"};
        for (String path : lists) answer(path, "<ArrayOfCodeName><CodeName><Code>1</Code><Name>Qonun</Name></CodeName></ArrayOfCodeName>");
        click(R.id.search);
        waitForRequests(3);
        assertTrue(screen() instanceof SearchFragment);
        // Each of the three search lists is requested with lang=uk, the stored language.
        for (String path : lists) assertTrue(requests.contains(path + " lang=uk"));

        controller.destroy();
        newProcess();
        // With the default locale set to Russian, the expected Latin title shows that the stored
        // language wins over the device locale on a cold start.
        Locale.setDefault(new Locale("ru"));
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        idle();
        assertEquals("Qonunchilik", controller.get().toolbar.getTitle().toString());
    }
}
