/*
 * Presents a document search form whose dropdown lists come from the server, then hands the chosen
 * criteria to ResultFragment. onCreate shows a non-cancelable loading dialog, binds the views and
 * attaches adapters to the name lists. onRestoreState then either restores the saved inputs and
 * reloads, or only loads. Three Retrofit requests fill parallel name and code lists: each success
 * bumps d_count and the third closes the dialog, while the first failure cancels the requests and
 * finishes the fragment. Both date buttons share one picker flow through dataView, and the search
 * click turns spinner positions into codes and packs every field into a Bundle.
 */
package com.torvenia.lexuz.mobile.framents;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arlib.floatingsearchview.util.Util;
import com.google.android.material.textfield.TextInputEditText;
import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.libs.utils.Utils;
import com.torvenia.lexuz.mobile.models.ArrayGetFormsModel;
import com.torvenia.lexuz.mobile.models.GetFormsModel;
import com.torvenia.lexuz.mobile.retrofit.ApiClient;
import com.torvenia.lexuz.mobile.retrofit.ApiInterface;
import com.torvenia.lexuz.mobile.widgets.SearchableSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment
        extends BaseFragment
        implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener,
        CompoundButton.OnCheckedChangeListener,
        DialogInterface.OnCancelListener {

    /**
     * Holds the same object as pd; every later dismiss and isShowing check goes through this
     * reference.
     */
    private AlertDialog dialog;
    /**
     * Three proxies are created from the same client, one per dropdown request.
     */
    private ApiInterface api1, api2, api3;
    /**
     * Kept as fields so eCound can cancel all three requests once any one fails.
     */
    private Call<ArrayGetFormsModel> call1, call2, call3;
    private ProgressDialog pd;

    private TextInputEditText num_act, name_act;

    private LinearLayout date_to_layout;
    private CheckBox
            reg_chkb,
            oraliq_chkb;
    private Button
            from_btn,
            to_btn,
            clear_btn,
            search_btn;
    private SearchableSpinner
            doc_type,
            doc_organ,
            doc_lang,
            doc_shakl;
    private TextView
            date_from_text_view;


    private ArrayAdapter adapterType, adapterOrganisation, adapterShakli;
    /**
     * Each group of three lists runs in parallel: the model list from the server, the names shown
     * by a spinner's adapter, and the codes at the same indices. Index i of a spinner's selection
     * therefore maps to code i.
     */
    private ArrayList<GetFormsModel> getActDocumentTypeDatas = new ArrayList<>();
    private ArrayList<String> getActDocumentTypeDatasName = new ArrayList<>();
    private ArrayList<Integer> getActDocumentTypeDatasCode = new ArrayList<>();
    private ArrayList<GetFormsModel> getActShakliDatas = new ArrayList<>();
    private ArrayList<String> getActShakliDatasName = new ArrayList<>();
    private ArrayList<Integer> getActShakliDatasCode = new ArrayList<>();
    private ArrayList<GetFormsModel> getOrganisationsDatas = new ArrayList<>();
    private ArrayList<String> getOrganisationsDatasName = new ArrayList<>();
    private ArrayList<Integer> getOrganisationsDatasCode = new ArrayList<>();
    /**
     * Backs doc_lang; its fixed order decides which value onClick sends for each position.
     */
    List<String> languages = new ArrayList<>();

    String TAG = "TAG";
    /**
     * Counts successful list loads; it reaches 3 only when all three requests succeed.
     */
    private int d_count = 0;
    /**
     * The date button that the open picker writes into, set when either date button is clicked.
     */
    private Button dataView = null;
    /**
     * Makes eCound act only once, so later failures do nothing, including those that cancelled
     * calls report.
     */
    private boolean firstFailure = true;

    public SearchFragment() {
        super(R.layout.fragment_search);
    }

    @Override
    public void onCreate() {
        setTitle(R.string.search_more);

        pd = new ProgressDialog(getContext());
        pd.setMessage(getString(R.string.dialog_loading_title));
        pd.setCancelable(false);
        // ProgressDialog is an AlertDialog, so it fits this field; setCancelable(false) means only
        // dCound, eCound or mosDatalarniUzlashtirish close it.
        dialog = pd;
        dialog.show();

        // Only the API proxies are created here; the requests are sent later from loadFromUrl via
        // onRestoreState.
        api1 = ApiClient.getClient().create(ApiInterface.class);
        api2 = ApiClient.getClient().create(ApiInterface.class);
        api3 = ApiClient.getClient().create(ApiInterface.class);


        // finding all xml layouts

        num_act = (TextInputEditText) findViewById(R.id.act_number_text_view);
        reg_chkb = (CheckBox) findViewById(R.id.registration_number_ministry_of_Justice_check_box);
        name_act = (TextInputEditText) findViewById(R.id.document_name_text_view);
        oraliq_chkb = (CheckBox) findViewById(R.id.oraliq_chekbox);
        from_btn = (Button) findViewById(R.id.date_from_button);
        to_btn = (Button) findViewById(R.id.date_to_button);
        doc_type = (SearchableSpinner) findViewById(R.id.document_type_spinner);
        doc_organ = (SearchableSpinner) findViewById(R.id.organization_spinner);
        doc_lang = (SearchableSpinner) findViewById(R.id.language_spinner);
        doc_shakl = (SearchableSpinner) findViewById(R.id.shakl_spinner);
        clear_btn = (Button) findViewById(R.id.clear_button);
        search_btn = (Button) findViewById(R.id.search_button);
        date_to_layout = (LinearLayout) findViewById(R.id.date_to_layout);
        date_from_text_view = (TextView) findViewById(R.id.data_from_text_view);

        // setting all listeners
        reg_chkb.setOnCheckedChangeListener(this);
        oraliq_chkb.setOnCheckedChangeListener(this);
        from_btn.setOnClickListener(this);
        to_btn.setOnClickListener(this);
        clear_btn.setOnClickListener(this);
        search_btn.setOnClickListener(this);

        // The adapter keeps a reference to the name list it is given, so the load callbacks refill
        // that same list and call notifyDataSetChanged instead of building a new adapter.
        adapterType =
                new ArrayAdapter(
                        getContext(),
                        R.layout.support_simple_spinner_dropdown_item,
                        getActDocumentTypeDatasName);
        doc_type.setAdapter(adapterType);

        adapterOrganisation =
                new ArrayAdapter(
                        getContext(), R.layout.support_simple_spinner_dropdown_item,
                        getOrganisationsDatasName);
        doc_organ.setAdapter(adapterOrganisation);

        adapterShakli =
                new ArrayAdapter(
                        getContext(), R.layout.support_simple_spinner_dropdown_item,
                        getActShakliDatasName);
        doc_shakl.setAdapter(adapterShakli);
    }

    @Override
    public void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);

        // Saves only the typed text, checkbox states, date texts and layout visibility; spinner
        // contents are not saved and are fetched again on restore.
        bundle.putString("num_act", num_act.getText().toString());
        bundle.putBoolean("reg_chkb", reg_chkb.isChecked());
        bundle.putString("name_act", name_act.getText().toString());
        bundle.putBoolean("oraliq_chkb", oraliq_chkb.isChecked());
        bundle.putString("from_btn", from_btn.getText().toString());
        bundle.putString("to_btn", to_btn.getText().toString());
        bundle.putInt("date_to_layout", date_to_layout.getVisibility());
        bundle.putString("date_from_text_view", date_from_text_view.getText().toString());
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);

        // A non-null bundle restores the saved inputs and then reloads; a null bundle only loads
        // the lists.
        if (bundle != null) {
            mosDatalarniUzlashtirish(bundle);
            Log.d(TAG, "onRestoreState: bundle");

        } else {
            Log.d(TAG, "onRestoreState: url");
            loadFromUrl();
        }
    }

    /**
     * Relies on onCreate having created the adapters and found the views. The lists are emptied
     * and the spinners refreshed first, so they show nothing stale until the new responses arrive.
     */
    private void mosDatalarniUzlashtirish(Bundle bundle) {
        getActDocumentTypeDatas.clear();
        getActDocumentTypeDatasName.clear();
        getActDocumentTypeDatasCode.clear();
        getActShakliDatas.clear();
        getActShakliDatasName.clear();
        getActShakliDatasCode.clear();
        getOrganisationsDatas.clear();
        getOrganisationsDatasName.clear();
        getOrganisationsDatasCode.clear();
        adapterType.notifyDataSetChanged();
        adapterOrganisation.notifyDataSetChanged();
        adapterShakli.notifyDataSetChanged();

        num_act.setText(bundle.getString("num_act"));
        // setChecked fires onCheckedChanged, which also sets the reg_chkb tag, the end-date layout
        // visibility and the from label; the saved visibility is then applied on top.
        reg_chkb.setChecked(bundle.getBoolean("reg_chkb"));
        name_act.setText(bundle.getString("name_act"));
        oraliq_chkb.setChecked(bundle.getBoolean("oraliq_chkb"));
        from_btn.setText(bundle.getString("from_btn"));
        to_btn.setText(bundle.getString("to_btn"));
        date_to_layout.setVisibility(bundle.getInt("date_to_layout"));
        date_from_text_view.setText(bundle.getString("date_from_text_view"));

        // loadFromUrl only enqueues the requests, so the dialog check that follows runs before any
        // response and closes the loading dialog at once.
        loadFromUrl();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The first three calls send network requests that report through dCound or eCound;
     * loadLanguage fills its list locally and does not count toward d_count.
     */
    private void loadFromUrl() {
        loadActShakli();
        loadActDocumentType();
        loadOrganization();
        loadLanguage();
    }

    private void loadActShakli() {
        // The short_lang string resource is passed to the server as the language of the returned
        // names.
        call1 = api1.getForms(getString(R.string.short_lang));
        call1.enqueue(new Callback<ArrayGetFormsModel>() {
            @Override
            public void onResponse(Call<ArrayGetFormsModel> call, Response<ArrayGetFormsModel> response) {
                // A missing body or a null model list counts as a failure, just like a network
                // error.
                if (response.body() != null && response.body().getModels() != null) {
                    getActShakliDatas.clear();
                    getActShakliDatas.addAll(response.body().getModels());
                    Log.e(TAG, "--> " + getActDocumentTypeDatas.toString());
                    getActShakliDatasName.clear();
                    getActShakliDatasCode.clear();
                    // Names and codes are appended in the same loop, so the two lists stay the
                    // same length and in the same order.
                    for (int i = 0; i < getActShakliDatas.size(); i++) {
                        getActShakliDatasName.add(getActShakliDatas.get(i).getName());
                        getActShakliDatasCode.add(getActShakliDatas.get(i).getCode());
                    }
                    adapterShakli.notifyDataSetChanged();
                    dCound();
                } else {
                    eCound();
                }
            }

            @Override
            public void onFailure(Call<ArrayGetFormsModel> call, Throwable t) {
                eCound();
            }
        });
    }

    private void loadActDocumentType() {
        call2 = api2.getActSort(getString(R.string.short_lang));
        call2.enqueue(new Callback<ArrayGetFormsModel>() {
            @Override
            public void onResponse(Call<ArrayGetFormsModel> call, Response<ArrayGetFormsModel> response) {
                if (response.body() != null && response.body().getModels() != null) {
                    Log.d(TAG, "onResponse: ");
                    getActDocumentTypeDatas.clear();
                    getActDocumentTypeDatas.addAll(response.body().getModels());
                    getActDocumentTypeDatasName.clear();
                    getActDocumentTypeDatasCode.clear();
                    // Same pattern as loadActShakli: replace the model list, then rebuild the name
                    // and code lists index by index.
                    for (int i = 0; i < getActDocumentTypeDatas.size(); i++) {
                        getActDocumentTypeDatasName.add(getActDocumentTypeDatas.get(i).getName());
                        getActDocumentTypeDatasCode.add(getActDocumentTypeDatas.get(i).getCode());
                    }
                    adapterType.notifyDataSetChanged();
                    dCound();
                } else {
                    eCound();
                }
            }

            @Override
            public void onFailure(Call<ArrayGetFormsModel> call, Throwable t) {
                eCound();
            }
        });
    }

    private void loadOrganization() {
        call3 = api3.getOrganisations(getString(R.string.short_lang));
        call3.enqueue(new Callback<ArrayGetFormsModel>() {
            @Override
            public void onResponse(Call<ArrayGetFormsModel> call, Response<ArrayGetFormsModel> response) {
                if (response.body() != null && response.body().getModels() != null) {
                    getOrganisationsDatas.clear();
                    getOrganisationsDatas.addAll(response.body().getModels());
                    getOrganisationsDatasName.clear();
                    getOrganisationsDatasCode.clear();
                    // Same pattern as the other loaders, here for the organisation spinner.
                    for (int i = 0; i < getOrganisationsDatas.size(); i++) {
                        getOrganisationsDatasName.add(getOrganisationsDatas.get(i).getName());
                        getOrganisationsDatasCode.add(getOrganisationsDatas.get(i).getCode());
                    }
                    adapterOrganisation.notifyDataSetChanged();
                    dCound();
                } else {
                    eCound();
                }
            }

            @Override
            public void onFailure(Call<ArrayGetFormsModel> call, Throwable t) {
                eCound();
            }
        });
    }

    private void loadLanguage() {
        // Clearing first keeps the list at exactly three entries when this runs again on restore.
        languages.clear();
        languages.add(getString(R.string.all));
        languages.add(getString(R.string.lang_rus));
        languages.add(getString(R.string.lang_uzb_2));
        ArrayAdapter adapter =
                new ArrayAdapter<String>(
                        getContext(),
                        R.layout.support_simple_spinner_dropdown_item,
                        languages);
        doc_lang.setAdapter(adapter);
    }

    // dismisses the loading dialog once all three lists have loaded
    private void dCound() {
        // Example: if the form and type lists succeed, d_count is 2; the organisation success
        // makes it 3, which dismisses the dialog and resets the counter for a later reload.
        d_count++;
        if (d_count == 3) {
            dialog.dismiss();
            d_count = 0;
        }
    }

    // on the first load error, cancels the remaining requests and closes the screen
    private void eCound() {
        // All three calls are assigned in loadFromUrl before Retrofit posts any callback to the
        // main thread, so call1 to call3 are set here. Cancelling an enqueued call makes Retrofit
        // report onFailure, which lands here again but is ignored because firstFailure is then
        // false.
        if (firstFailure) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (call1.isExecuted()) {
                call1.cancel();
            }
            if (call2.isExecuted()) {
                call2.cancel();
            }
            if (call3.isExecuted()) {
                call3.cancel();
            }
            firstFailure = false;

            // Finishes via BaseFragment, so one failed list closes the whole search screen.
            this.finish();

        }
    }

    @Override
    public void onClick(View view) {

        Util.closeSoftKeyboard(getActivity());
        // The picker is built on every click, even for search and clear, and opens on today's
        // date.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog =
                DatePickerDialog.newInstance(
                        this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setCancelText(getString(R.string.cansel));
        datePickerDialog.setOkText("Ok");
        // An English locale only affects the picker's own labels; onDateSet builds the date string
        // with plain numbers.
        datePickerDialog.setLocale(Locale.ENGLISH);
        datePickerDialog.setOnCancelListener(this);

        switch (view.getId()) {
            case R.id.search_button:
                if (Utils.isOnline(getContext())) {
                    String lang = "";
                    // Positions follow the order in loadLanguage: position 0 ("all") sends an
                    // empty string, position 1 (lang_rus) sends "1" and position 2 (lang_uzb_2)
                    // sends "3".
                    switch (doc_lang.getSelectedItemPosition()) {
                        case 0:
                            lang = "";
                            break;
                        case 1:
                            lang = "1";
                            break;
                        case 2:
                            lang = "3";
                            break;
                    }


                    String type = "";
                    // -1 is the spinner's no-selection position; any other position indexes the
                    // code list filled in step with that spinner's names.
                    if (doc_type.getSelectedItemPosition() != -1) {
                        type = getActDocumentTypeDatasCode.get(doc_type.getSelectedItemPosition()).toString();
                    }

                    String organization = "";
                    if (doc_organ.getSelectedItemPosition() != -1) {
                        organization = getOrganisationsDatasCode.get(doc_organ.getSelectedItemPosition()).toString();
                    }

                    String shakl = "";
                    if (doc_shakl.getSelectedItemPosition() != -1) {
                        shakl = getActShakliDatasCode.get(doc_shakl.getSelectedItemPosition()).toString();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("txts", name_act.getText().toString());
                    // The tag is set in onCheckedChanged to the Integer 1 when checked and an
                    // empty string when unchecked, so toString yields "1" or "".
                    bundle.putString("rb1", reg_chkb.getTag().toString());
                    bundle.putString("chk1", "");
                    bundle.putString("txtn", num_act.getText().toString());
                    bundle.putString("ddl1", shakl);
                    bundle.putString("ddl2", organization);
                    bundle.putString("ddl3", lang);
                    bundle.putString("ddl4", type);
                    // The date buttons' display text, in the d/m/yyyy form from onDateSet, is sent
                    // as is. It is empty when no date was picked or the picker was cancelled; the
                    // end date is sent only while the range option is on.
                    bundle.putString("dfr", from_btn.getText().toString());
                    bundle.putString("dto", oraliq_chkb.isChecked() ? to_btn.getText().toString() : "");
                    bundle.putString("ofr", "");
                    bundle.putString("oto", "");
                    // Asks for the first page, 25 items per page.
                    bundle.putString("pn", "1");
                    bundle.putString("ps", "25");

                    ResultFragment df = new ResultFragment();
                    df.setArguments(bundle);
                    startFragment(df);


                } else {
                    Toast.makeText(getContext(), "Offline", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.clear_button:
                // Emptying the date texts means dfr and dto are sent empty until a new date is
                // picked.
                from_btn.setText("");
                to_btn.setText("");
                num_act.setText("");
                name_act.setText("");
                reg_chkb.setChecked(false);
                // Unchecking fires onCheckedChanged, which hides the end-date layout and resets
                // the from label.
                oraliq_chkb.setChecked(false);

                // Position 0 selects each list's first entry; for languages that is "all", which
                // sends an empty language.
                doc_type.setSelection(0);
                doc_organ.setSelection(0);
                doc_lang.setSelection(0);
                doc_shakl.setSelection(0);
                break;
            case R.id.date_from_button:
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                // Remembered so the later onDateSet or onCancel callback knows which button to
                // update.
                dataView = (Button) view;

                break;
            case R.id.date_to_button:
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
                dataView = (Button) view;
                break;
            default:
                break;

        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so 1 is added: dayOfMonth 5 with monthOfYear 0 gives "5/1/"
        // followed by the year, with no zero padding.
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        dataView.setText(date);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Util.closeSoftKeyboard(getActivity());
        switch (buttonView.getId()) {
            case R.id.oraliq_chekbox:
                // Checked shows the end-date row and switches the start label to from1; unchecked
                // hides the row with INVISIBLE, which keeps its space in the layout.
                if (oraliq_chkb.isChecked()) {
                    date_to_layout.setVisibility(View.VISIBLE);
                    date_from_text_view.setText(getString(R.string.from1));
                } else {
                    date_to_layout.setVisibility(View.INVISIBLE);
                    date_from_text_view.setText(getString(R.string.from));

                }
                break;
            case R.id.registration_number_ministry_of_Justice_check_box:
                if (reg_chkb.isChecked()) {
                    // The tag is what the search click sends as rb1.
                    reg_chkb.setTag(1);
                } else {
                    reg_chkb.setTag("");
                }
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling the picker clears the button it was opened from, so that date is then sent
        // empty.
        dataView.setText("");
    }
}
