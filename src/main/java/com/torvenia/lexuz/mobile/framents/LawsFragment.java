/*
 * Pages through the acts of one year, taken from the POSITION argument, and appends each page to
 * the list shown by LawsAdapter. LoaderHelper calls runCall when more items are needed. runCall
 * first shows a LawsSelectableDialog, whose choice sets the language parameter, and then enqueues
 * a search for page lastId with this fragment as the callback. onResponse appends the page and
 * advances lastId, and it stops the loader once a page comes back short. onSaveState and
 * onRestoreState carry the year, page counter, finish flag, scroll position and loaded models
 * across recreation; with no saved bundle a first load starts instead.
 */
package com.torvenia.lexuz.mobile.framents;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvenia.lexuz.mobile.DownloadTask;
import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.adapters.LawsAdapter;
import com.torvenia.lexuz.mobile.dialogs.LawsSelectableDialog;
import com.torvenia.lexuz.mobile.libs.utils.LoaderHelper;
import com.torvenia.lexuz.mobile.libs.utils.Utils;
import com.torvenia.lexuz.mobile.models.ArrayOfLEXDocument;
import com.torvenia.lexuz.mobile.models.DocumentModel;
import com.torvenia.lexuz.mobile.retrofit.ApiClient;
import com.torvenia.lexuz.mobile.retrofit.ApiInterface;
import com.torvenia.lexuz.mobile.utils.Constants;
import com.torvenia.lexuz.mobile.utils.Interfaces;

import java.util.ArrayList;
import java.util.Collection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LawsFragment extends BaseFragment implements Callback<ArrayOfLEXDocument>, Interfaces.OnListItemClickListener, Interfaces.OnDowloandFileClickListener {

    private RecyclerView list;
    private LawsAdapter adapter;
    private ApiInterface apiInterface;
    private Call<ArrayOfLEXDocument> call;
    private ImageView myResultLayout;
    private ArrayList<DocumentModel> models;
    private LinearLayoutManager manager;
    private LoaderHelper loaderHelper;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 1-based number of the next page to request; it is incremented only after a successful
     * response body.
     */
    private int lastId = 1;
    /**
     * The year whose acts are listed, copied from the POSITION argument.
     */
    private int position;

    public LawsFragment() {
        super(R.layout.fragment_list);
    }

    @Override
    public void onCreate() {
        // POSITION must be present in the arguments; LawsListFragment puts the tapped year there.
        // The title then reads as the laws string followed by " - " and the year.
        position = getArguments().getInt("POSITION");
        setTitle(getString(R.string.laws) + " - " + position);
        list = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        myResultLayout = (ImageView) findViewById(R.id.myResultLayout);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        models = new ArrayList<>();
        manager = new LinearLayoutManager(getContext());
        adapter = new LawsAdapter(models);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        refreshLayout.setOnRefreshListener(() -> {
            // A pull re-runs the search only when a call exists, has not executed yet, and
            // position equals 1. Otherwise the spinner is simply stopped.
            if (call != null && !(call.isExecuted()) && position == 1) {
                call.cancel();
                runCall();
            } else {
                refreshLayout.setRefreshing(false);
            }
        });
        loaderHelper = new LoaderHelper(adapter);
        // The loader is configured with a rest count of 10.
        loaderHelper.setRestCount(10);
        // Each load the loader starts goes through runCall, so the language dialog is shown before
        // every page request.
        loaderHelper.setOnStartLoadListener(this::runCall);
        loaderHelper.attachToRecyclerView(list);
        adapter.setOnListItemClickListener(this);
        adapter.setOnDowloandFileClickListener(this);
    }

    @Override
    public void onResponse(@NonNull Call<ArrayOfLEXDocument> call, @NonNull Response<ArrayOfLEXDocument> response) {
        refreshLayout.setRefreshing(false);
        // After the first response the refresh gesture is disabled, so further pages come only
        // from the loader.
        refreshLayout.setEnabled(false);
        myResultLayout.setVisibility(View.INVISIBLE);
        if (response.body() != null) {
            if (response.body().getModels() != null) {
                models.addAll(response.body().getModels());
            }
            // The page counter advances even when the body has no model list.
            lastId += 1;
            loaderHelper.finishLoad();
            // a page shorter than the requested 150 items is the last one
            if (response.body().getModels() != null && response.body().getModels().size() < Constants.PAGE_SIZE) {
                loaderHelper.finish();
            }
        } else {
            // An error status leaves lastId, so the next scroll asks for the same page again.
            loaderHelper.finishLoad();
        }
    }

    @Override
    public void onFailure(@NonNull Call<ArrayOfLEXDocument> call, @NonNull Throwable e) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        loaderHelper.finishLoad();
        if (models == null || models.isEmpty()) {
            myResultLayout.setVisibility(View.VISIBLE);
        }
        if (!Utils.isOnline(getContext().getApplicationContext())) {
            Toast.makeText(getContext().getApplicationContext(), getContext().getResources().getString(R.string.offline), Toast.LENGTH_SHORT).show();
        }
    }

    private void runCall() {
        LawsSelectableDialog dialog = new LawsSelectableDialog(getContext());
        dialog.setListener(result -> {
            Bundle bundle = new Bundle();
            if(result == 0)
                bundle.putInt("lang",0);
            if(result == 1)
                bundle.putInt("lang",1);
            if(result == 2)
                bundle.putInt("lang",2);
            if(result == 3)
                bundle.putInt("lang",3);
            if(result == 4)
                bundle.putInt("lang",4);
            else
                bundle.putInt("lang",5);
            // Choices 1 to 4 are sent as their own digit; -1, 0 and any other value send an empty
            // language. For example, choice 2 gives "2" and choice 7 gives "".
            String lang;
            if(result == - 1)
                lang = "";
            else if(result == 0)
                lang = "";
            else if(result == 1)
                lang =  "1";
            else if(result == 2)
                lang = "2";
            else if(result == 3)
                lang = "3";
            else if(result == 4)
                lang = "4";
            else
                lang = "";
            if (Utils.isOnline(getContext())) {
                // A previous call that has already executed is cancelled before the field is
                // overwritten with the new one.
                if(call !=null && call.isExecuted()) {
                    call.cancel();
                }
                // The date range spans the whole year; for example, position 2005 requests
                // "01.01.2005" to "31.12.2005". The request asks for page lastId with
                // Constants.PAGE_SIZE items, and the other arguments are fixed.
                call = apiInterface.getSearchAct("", "", "", "", "3968", "", ""+lang, "01.01." + position, "31.12." + position, "" + lastId, "" + Constants.PAGE_SIZE);
                call.enqueue(this);
            } else Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_SHORT).show();

        });
        dialog.show();

    }

    private void loadFromUrl() {
        // The spinner is started and the gesture enabled before the dialog appears, so a first
        // load shows progress at once.
        refreshLayout.setRefreshing(true);
        refreshLayout.setEnabled(true);
        runCall();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (call != null && call.isExecuted()) call.cancel();

    }

    @Override
    public void onItemClick(int result) {
        WebViewFragment fragment = new WebViewFragment();
        // result is a position in models, which is the same list the adapter displays.
        fragment.setArguments(DocumentModel.getBundle(models.get(result)));
        startFragment(fragment);
    }

    @Override
    public void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        bundle.putInt("POSITION", position);
        bundle.putInt("LAST_ID", lastId);
        // The finish flag is saved so that a restored screen does not request pages beyond the
        // last one.
        bundle.putBoolean("FINISH", loaderHelper.isFinish());
        bundle.putInt("LIST_POSITION", manager.findFirstVisibleItemPosition());
        // The whole loaded list goes into the bundle, so restoring needs no network call.
        bundle.putSerializable("MODEL", models);
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        if (bundle != null) {
            position = bundle.getInt("POSITION");
            lastId = bundle.getInt("LAST_ID");
            boolean finish = bundle.getBoolean("FINISH");
            if (finish)
                loaderHelper.finish();
            // Clearing first keeps restored models from being appended after any already held.
            models.clear();
            models.addAll((Collection<DocumentModel>) bundle.getSerializable("MODEL"));
            adapter.notifyDataSetChanged();
            manager.scrollToPosition(bundle.getInt("LIST_POSITION"));
        } else {
            // No saved bundle means a fresh start, which triggers the first page load.
            loadFromUrl();
        }
    }

    @Override
    public void onDowloandClick(DocumentModel model) {
        if (Utils.isOnline(getContext())) {
            final String file = ""+model.getPdfFile();
            String[] files = {file+".doc",file+".docx",file+".pdf"};
            // Downloads through Pages/GetPDF.aspx with the document's pdfFile number as the file
            // parameter; for example, 1234 requests "...Pages/GetPDF.aspx?file=1234". The same
            // number, as text, is given to DownloadTask.
            new DownloadTask(getContext(),""+model.getPdfFile()).execute(ApiClient.getBaseUrl() + "Pages/GetPDF.aspx?file="+model.getPdfFile());
        } else Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_SHORT).show();
    }
}
