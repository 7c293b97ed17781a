/*
 * Checks that a news row's file icon and the document screen's save button store the served file
 * in the public Downloads folder. It also checks that both share buttons send the act's page link
 * through the share chooser. serve sets what the file endpoint answers, assertSaved waits for the
 * saved toast and compares the file body, and assertShared inspects the next activity the app
 * started.
 */
package com.torvenia.lexuz.mobile;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadShareTest extends AppTest {

    @Test
    public void rowFileIconAndDocumentSaveStoreTheServedFileAndAFailureSaysSo() throws Exception {
        serve("application/pdf", "%PDF row");
        RecyclerView list = openNews();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pdf_img).performClick();
        // A PDF content type is saved as 77.pdf.
        assertSaved("77.pdf", "%PDF row");

        openAct(list);
        serve("application/msword", "DOC act");
        fab(1).performClick();
        // The same file id served as a Word type is saved as 77.doc, so the file extension follows
        // the content type.
        assertSaved("77.doc", "DOC act");

        // With no answer registered, the download fails and a failure toast must appear.
        answers.remove("Pages/GetPDF.aspx");
        fab(1).performClick();
        waitFor(() -> activity.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The trailing space in the prefix pins the id to exactly 77, so a request for file=770
        // would not match.
        assertTrue(requests.get(requests.size() - 1).startsWith("Pages/GetPDF.aspx?file=77 "));
    }

    @Test
    public void rowAndDocumentShareHandTheActLinkToTheShareSheet() {
        RecyclerView list = openNews();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share_img).performClick();
        assertShared("https://lex.uz/pages/getpage.aspx?lact_id=602");

        openAct(list);
        fab(3).performClick();
        assertShared("https://lex.uz/pages/getpage.aspx?lact_id=602");
    }

    private RecyclerView openNews() {
        answer("SearchAct", acts(act(602, "С файлом", "01.01.2020", 77)));
        start();
        click(R.id.newsFeed);
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        return list;
    }

    private void openAct(RecyclerView list) {
        answer("SearchActById", actById("602", "С файлом", "77", "Текст"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> requests.contains("SearchActById lact_id=602"));
    }

    private View fab(int tag) {
        return screen().getView().findViewById(R.id.material_design_android_floating_action_menu).findViewWithTag(tag);
    }

    private void serve(String type, String body) {
        answers.put("Pages/GetPDF.aspx", new MockResponse().setHeader("Content-Type", type).setBody(body));
    }

    private void assertSaved(String name, String body) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        // The expected toast text embeds the full saved path.
        String toast = activity.getString(R.string.download_saved, file.getPath());
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(body, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    private void assertShared(String link) {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent in EXTRA_INTENT, and the link travels as that
        // intent's text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
