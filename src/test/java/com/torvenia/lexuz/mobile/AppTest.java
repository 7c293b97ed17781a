/*
 * Each test gets a fresh MockWebServer, whose address goes into the lexuz.server property that
 * ApiClient reads, so the app's Retrofit calls reach it. Tests register answers by path with
 * answer() and open MainActivity with start(). They then use the request log, waitFor() and the
 * screen helpers to check what the app asked for and what it shows. The XML builders produce the
 * LEXDocument lists that those answers carry.
 */
package com.torvenia.lexuz.mobile;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.torvenia.lexuz.mobile.controllers.AppController;
import com.torvenia.lexuz.mobile.controllers.FragmentController;
import com.torvenia.lexuz.mobile.databases.DBHelper;
import com.torvenia.lexuz.mobile.settings.Settings;
import com.torvenia.lexuz.mobile.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would, against a test-local server whose answers each test sets
 * by request path; every request is recorded as "path body".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final MockWebServer server = new MockWebServer();
    /**
     * Keyed by path without the leading slash or the query, e.g. "SearchActById". A concurrent map
     * is used because the server's thread reads it.
     */
    protected final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Written from the server's thread and read by the test thread, hence the copy-on-write list.
     */
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Drops the leading slash. Any query stays in the logged path but is not used for
                // the answer lookup.
                String path = request.getPath().substring(1);
                requests.add(path + " " + request.getBody().readUtf8());
                // E.g. "SearchActById?x=1" looks up "SearchActById", and a path with no answer
                // gets a 404.
                MockResponse answer = answers.get(path.replaceAll("\\?.*", ""));
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // ApiClient compares this address with the base URL of its cached Retrofit and rebuilds
        // the client when they differ, so each test's calls go to its own server.
        System.setProperty("lexuz.server", server.url("/").toString());
        // The app's singletons outlive one test: bind them to this test's application.
        newProcess();
        FragmentController.destroy();
        AppController.getController().setFragmentManager(null);
        // Reset to 0 like the controllers above, so no test sees a value left behind by another.
        Constants.CODEC_LAST_ID = 0;
    }

    /**
     * Drops DBHelper and Settings and inits them again, as a new process of the app would.
     */
    protected static void newProcess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // In each class, the fields of that class's own type are taken to be its single instances.
        for (Class<?> type : new Class<?>[]{DBHelper.class, Settings.class})
            for (Field field : type.getDeclaredFields())
                if (field.getType() == type) {
                    field.setAccessible(true);
                    // An open helper is closed before it is dropped, so no connection is left open
                    // when init opens the database again.
                    if (field.get(null) instanceof SQLiteOpenHelper) ((SQLiteOpenHelper) field.get(null)).close();
                    field.set(null, null);
                }
        // Both are initialised with this test's application, as they would be at app start.
        DBHelper.init(context);
        Settings.init(context);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected void answer(String path, String xml) {
        // Declares XML in UTF-8, so the Cyrillic text in the builders below is decoded correctly.
        answers.put(path, new MockResponse().setHeader("Content-Type", "text/xml; charset=utf-8").setBody(xml));
    }

    protected MainActivity start() {
        // Starts MainActivity directly rather than through SplashActivity. setup() takes it
        // through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs whatever creation posted to the main looper.
        idle();
        return activity;
    }

    protected static void idle() {
        // Executes every task due on the paused main looper. Retrofit callbacks arrive there
        // through ApiClient's callback executor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, as the server's answers arrive.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Waits up to 5 seconds, polling every 10 ms. Answers arrive on the server's thread, so
        // the looper is idled each round to run their callbacks.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not reached");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void waitForRequests(int count) {
        waitFor(() -> requests.size() >= count);
        // The count rises as soon as the server receives a request, before the app has handled the
        // answer. The extra idle runs whatever has been posted by then.
        idle();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T screen() {
        // Idles first, so pending fragment changes are committed before the lookup.
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_surface);
    }

    /**
     * The text of view textId in each row that the current screen's list shows.
     */
    protected List<String> shown(int textId) {
        // Only the rows the list has laid out as children are read, not every adapter item.
        ViewGroup list = screen().getView().findViewById(R.id.list);
        List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((android.widget.TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Wraps the given documents in the list's root element.
     */
    protected static String acts(String... documents) {
        return "<ArrayOfLEXDocument>" + String.join("", documents) + "</ArrayOfLEXDocument>";
    }

    /**
     * One row of a list answer (SearchAct, SearchActExt).
     */
    protected static String act(int lactId, String title, String date, int pdfFile) {
        // LACT_NUMBER repeats the id, and both dates take the date argument. The title sits in
        // CDATA, so any markup in it is kept as text.
        return "<LEXDocument><STATUS_ID>1</STATUS_ID><PDF_FILE>" + pdfFile + "</PDF_FILE><ACT_COUNT>0</ACT_COUNT>"
                + "<LACT_ID>" + lactId + "</LACT_ID><TITLE><![CDATA[" + title + "]]></TITLE><LACT_NUMBER>" + lactId
                + "</LACT_NUMBER><DISPLAY_NAME_FORM>Закон</DISPLAY_NAME_FORM><ACCEPTANCE_DATE>" + date
                + "</ACCEPTANCE_DATE><EFFECTIVE_DATE>" + date + "</EFFECTIVE_DATE><OBSOLETE_DATE></OBSOLETE_DATE></LEXDocument>";
    }

    /**
     * The answer of SearchActById: one act with its body.
     */
    protected static String actById(String lactId, String title, String pdfFile, String body) {
        return acts("<LEXDocument><BASIS_EFFECTIVE_DATE>01.01.2020</BASIS_EFFECTIVE_DATE><STATUS_ID>1</STATUS_ID>"
                + "<PDF_FILE>" + pdfFile + "</PDF_FILE><ACT_BODY><![CDATA[<html><body>" + body + "</body></html>]]></ACT_BODY>"
                + "<LACT_ID>" + lactId + "</LACT_ID><TITLE><![CDATA[" + title + "]]></TITLE><LACT_NUMBER>1</LACT_NUMBER>"
                + "<DISPLAY_NAME_FORM>Закон</DISPLAY_NAME_FORM><ACCEPTANCE_DATE>01.01.2020</ACCEPTANCE_DATE>"
                + "<EFFECTIVE_DATE>01.01.2020</EFFECTIVE_DATE><OBSOLETE_DATE></OBSOLETE_DATE></LEXDocument>");
    }

    /**
     * A list answer of count rows with ids from first on.
     */
    protected static String page(int first, int count) {
        // E.g. page(20, 3) gives ids 20, 21 and 22, each titled "Акт " plus its id, all dated
        // 01.01.2020 with PDF_FILE 0.
        return acts(IntStream.range(first, first + count).mapToObj(i -> act(i, "Акт " + i, "01.01.2020", 0)).toArray(String[]::new));
    }

    protected RecyclerView list() {
        return screen().requireView().findViewById(R.id.list);
    }

    protected void scrollToEnd() {
        // Scrolling up first makes the next, downward scroll move the list even when it is already
        // at the end. That way, listeners that react only to dy > 0, as LoaderHelper's does, still
        // see the scroll.
        list().scrollBy(0, -1000);
        idle();
        list().scrollBy(0, 1000000);
        idle();
    }

    /**
     * Taps the row at position and checks that the document screen shows the act, asked of the server by id.
     */
    protected void assertRowOpensAct(int position, String lactId, String title) {
        answer("SearchActById", actById(lactId, title, "0", "<p>" + title + "</p>"));
        // Requests sent after the click start at this index in the log.
        int sent = requests.size();
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        // The screen switches on the click itself, and the act is fetched afterwards.
        assertTrue(screen() instanceof com.torvenia.lexuz.mobile.framents.WebViewFragment);
        waitForRequests(sent + 1);
        // The log holds the path followed by the body, so the id is expected in the request body
        // and not in the query.
        assertEquals("SearchActById lact_id=" + lactId, requests.get(sent));
        // The toolbar shows the act's title once the answer has been handled.
        assertEquals(title, activity.toolbar.getTitle().toString());
    }

    /**
     * The picker that a list screen shows first (language of the acts): taps its entry at index.
     */
    protected static void pick(android.app.Dialog dialog, int index) {
        // The androidx.appcompat custom frame holds the view that was set on the dialog, and its
        // first child is the group of entries.
        ViewGroup choices = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        choices.getChildAt(index).performClick();
        idle();
    }
}
