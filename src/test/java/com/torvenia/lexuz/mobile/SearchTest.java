/*
 * Exercises the extended search form against the mock server. It covers loading the form's three
 * lists, filling in fields, picking dates, the exact SearchActExt request each state sends, the
 * result list and opening an act. The second test moves back and forth between results and form,
 * showing which choices the form keeps and what clear resets. It also shows how the form behaves
 * when a list request hangs or fails. The helpers below open the form, press search and return the
 * request it sent, filter a spinner's choice dialog, and pick a date.
 */
package com.torvenia.lexuz.mobile;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvenia.lexuz.mobile.framents.MainFragment;
import com.torvenia.lexuz.mobile.framents.ResultFragment;
import com.torvenia.lexuz.mobile.framents.SearchFragment;
import com.torvenia.lexuz.mobile.framents.WebViewFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    @Test
    public void searchFormLoadsListsSendsFieldsAndOpensTheFoundAct() {
        openForm(forms(1, "Закон", 2, "Указ"), forms(5, "Общий"), forms(7, "Сенат", 8, "Президент"));
        assertTrue(requests.containsAll(Arrays.asList("GetForms lang=ru", "GetActSort lang=ru", "GetOrganisations lang=ru")));
        // The upper-case filter "УКАЗ" still matches "Указ" and leaves only that entry, so
        // clicking position 0 picks code 2.
        ListView choices = choose(R.id.shakl_spinner, "УКАЗ");
        assertEquals(1, choices.getAdapter().getCount());
        choices.performItemClick(null, 0, 0);
        ((EditText) activity.findViewById(R.id.document_name_text_view)).setText("tax");
        ((EditText) activity.findViewById(R.id.act_number_text_view)).setText("42");

        answer("SearchActExt", acts(act(11, "Налоговый кодекс", "01.01.2020", 0), act(12, "Закон о налогах", "02.02.2021", 0)));
        String sent = search();
        // Trace: txts and txtn come from the two text fields and ddl1=2 from the chosen form.
        // ddl2=7 and ddl4=5 are the first entries of the organisation and type lists, left as they
        // loaded. ddl3 and every date stay empty.
        assertEquals("SearchActExt txts=tax&rb1=&chk1=&txtn=42&ddl1=2&ddl2=7&ddl3=&ddl4=5&dfr=&dto=&ofr=&oto=&pn=1&ps=150", sent);
        assertTrue(screen() instanceof ResultFragment);
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title_tv);
        assertEquals("Закон о налогах", title.getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(screen() instanceof WebViewFragment);
        // Clicking the second row asks the server for act 12 by its id.
        waitFor(() -> requests.contains("SearchActById lact_id=12"));
    }

    @Test
    public void requestFollowsTheFormClearResetsItAndAFailedListClosesIt() {
        openForm(forms(1, "Закон"), forms(5, "Общий"), forms(7, "Сенат"));
        answer("SearchActExt", acts(act(11, "Налоговый кодекс", "01.01.2020", 0)));
        // Ticking this box sends rb1=1, and language position 1 sends ddl3=1.
        click(R.id.registration_number_ministry_of_Justice_check_box);
        choose(R.id.language_spinner, "").performItemClick(null, 1, 0);
        pickDate(R.id.date_from_button, 2020, 2, 5);
        // The picker month is zero-based, so (2020, 2, 5) is sent as 5/3/2020, with the slashes
        // URL-encoded as %2F.
        assertEquals("SearchActExt txts=&rb1=1&chk1=&txtn=&ddl1=1&ddl2=7&ddl3=1&ddl4=5&dfr=5%2F3%2F2020&dto=&ofr=&oto=&pn=1&ps=150", search());

        // Back from the results returns to the form, which fills its lists again; the earlier
        // choices are still sent.
        activity.onBackPressed();
        waitForLists(R.id.shakl_spinner, R.id.document_type_spinner, R.id.organization_spinner);
        choose(R.id.language_spinner, "").performItemClick(null, 2, 0);
        // With the oraliq box ticked the to-date is sent as well: (2021, 11, 31) becomes
        // 31/12/2021. Language position 2 sends ddl3=3.
        click(R.id.oraliq_chekbox);
        pickDate(R.id.date_to_button, 2021, 11, 31);
        assertEquals("SearchActExt txts=&rb1=1&chk1=&txtn=&ddl1=1&ddl2=7&ddl3=3&ddl4=5&dfr=5%2F3%2F2020&dto=31%2F12%2F2021&ofr=&oto=&pn=1&ps=150", search());

        activity.onBackPressed();
        waitForLists(R.id.shakl_spinner, R.id.document_type_spinner, R.id.organization_spinner);
        click(R.id.oraliq_chekbox);
        // Unticking the box drops dto but keeps the from-date.
        assertTrue(search().contains("&dfr=5%2F3%2F2020&dto=&"));

        // GetActSort now never answers, so after going back only the form and organisation
        // spinners fill.
        answers.put("GetActSort", new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        activity.onBackPressed();
        waitForLists(R.id.shakl_spinner, R.id.organization_spinner);
        ((EditText) activity.findViewById(R.id.document_name_text_view)).setText("tax");
        choose(R.id.language_spinner, "").performItemClick(null, 1, 0);
        // After clear, the request keeps only the first form and organisation entries (ddl1=1,
        // ddl2=7); the name, check box, language, type and dates are empty.
        click(R.id.clear_button);
        answer("SearchActExt", acts());
        assertEquals("SearchActExt txts=&rb1=&chk1=&txtn=&ddl1=1&ddl2=7&ddl3=&ddl4=&dfr=&dto=&ofr=&oto=&pn=1&ps=150", search());
        waitFor(() -> screen() instanceof SearchFragment);
        // An empty result brings the form back with the not_found_news toast.
        assertEquals(activity.getString(R.string.not_found_news), ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        idle();
        // Without an answer for GetOrganisations that list fails: the form sends its three list
        // requests and then closes back to the home screen.
        answers.remove("GetOrganisations");
        int before = requests.size();
        click(R.id.search);
        waitFor(() -> requests.size() == before + 3 && screen() instanceof MainFragment);
    }

    private void openForm(String forms, String sorts, String organisations) {
        answer("GetForms", forms);
        answer("GetActSort", sorts);
        answer("GetOrganisations", organisations);
        start();
        click(R.id.search);
        waitForLists(R.id.shakl_spinner, R.id.document_type_spinner, R.id.organization_spinner);
    }

    /**
     * Returns the first request recorded after the click, so requests that came before it are not
     * mistaken for the search.
     */
    private String search() {
        int before = requests.size();
        click(R.id.search_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the form leaves the screen (300 ms move)
        waitForRequests(before + 1);
        return requests.get(before);
    }

    private void waitForLists(int... spinners) {
        waitFor(() -> Arrays.stream(spinners).allMatch(id -> ((Spinner) activity.findViewById(id)).getCount() > 0));
    }

    /**
     * The spinner opens a dialog whose custom area holds a layout with the filter EditText as
     * child 0 and the ListView of choices as child 1. The filter text is set and the list is
     * returned so that the caller can click an entry.
     */
    private ListView choose(int spinner, String filter) {
        click(spinner);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText(filter);
        return (ListView) layout.getChildAt(1);
    }

    private void pickDate(int button, int year, int month, int day) {
        click(button);
        // The picker is looked up by its tag in the platform fragment manager, not the AndroidX
        // one.
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(year, month, day);
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        idle();
    }

    /**
     * Builds an ArrayOfCodeName answer from alternating code and name arguments, so it expects an
     * even count; forms(1, "Закон", 2, "Указ") gives two CodeName entries with codes 1 and 2.
     */
    private static String forms(Object... codeNames) {
        StringBuilder xml = new StringBuilder("<ArrayOfCodeName>");
        for (int i = 0; i < codeNames.length; i += 2)
            xml.append("<CodeName><Code>").append(codeNames[i]).append("</Code><Name>").append(codeNames[i + 1]).append("</Name></CodeName>");
        return xml.append("</ArrayOfCodeName>").toString();
    }
}
