/*
 * Shows the latest documents, asking getSearchAct for everything from 01.01.1989 up to today's
 * date, one page of PAGE_SIZE per request. The fragment is itself the Retrofit callback.
 * LoaderHelper calls runCall when the list needs more, and onResponse appends the items, advances
 * lastId and tells the helper the load has ended or, on a short page, that paging is over.
 * Pull-to-refresh is enabled only around a load started by loadFromUrl, and both callbacks disable
 * it. The call field is shared so onPause and onDestroyView can cancel the request in flight, and
 * onSaveState keeps the page number, finish state, scroll position and items for a restore.
 */
package com.torvenia.lexuz.mobile.framents;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvenia.lexuz.mobile.DownloadTask;
import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.adapters.LawsAdapter;
import com.torvenia.lexuz.mobile.libs.utils.LoaderHelper;
import com.torvenia.lexuz.mobile.libs.utils.Utils;
import com.torvenia.lexuz.mobile.models.ArrayOfLEXDocument;
import com.torvenia.lexuz.mobile.models.DocumentModel;
import com.torvenia.lexuz.mobile.retrofit.ApiClient;
import com.torvenia.lexuz.mobile.retrofit.ApiInterface;
import com.torvenia.lexuz.mobile.utils.Constants;
import com.torvenia.lexuz.mobile.utils.Interfaces;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends BaseFragment implements Interfaces.OnListItemClickListener, Callback<ArrayOfLEXDocument>, Interfaces.OnDowloandFileClickListener {
    private SwipeRefreshLayout refreshLayout;
    private ImageView myResultLayout;
    private ImageView resultLayout;
    private RecyclerView list;
    private LawsAdapter adapter;
    private ArrayList<DocumentModel> models;
    private ApiInterface apiInterface;
    /**
     * Today's date text from Utils.longDateTimeToString; it is fixed in onCreate and used as the
     * upper bound of every request.
     */
    private String today;
    private LinearLayoutManager manager;
    private LoaderHelper loaderHelper;
    /**
     * Next page to request, starting at 1; it is raised after every response with a body,
     * including one whose model list is null.
     */
    private int lastId = 1;
    private Call<ArrayOfLEXDocument> call;
    /**
     * Set when onPause cancels a page still loading, so that onResume asks for it again.
     */
    private boolean resume;

    public NewsFragment() {
        super(R.layout.fragment_codec);

    }

    @Override
    public void onCreate() {
        setTitle(getString(R.string.news));
        today = Utils.longDateTimeToString(Calendar.getInstance().getTimeInMillis());
        list= (RecyclerView) findViewById(R.id.list);
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        myResultLayout = (ImageView) findViewById(R.id.myResultLayout);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        models = new ArrayList<>();
        manager = new LinearLayoutManager(getContext());
        adapter = new LawsAdapter(models);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        refreshLayout.setOnRefreshListener(() -> {
            // With no call yet, or one already enqueued, a pull only stops the spinner. A call not
            // yet executed is cancelled and replaced by a fresh one for the same page.
            if (call == null || call.isExecuted()) {
                refreshLayout.setRefreshing(false);
            } else {
                call.cancel();
                runCall();
            }
        });
        loaderHelper = new LoaderHelper(adapter);
        loaderHelper.setRestCount(10);
        // LoaderHelper starts each next page through runCall; it is built on the same adapter the
        // list shows.
        loaderHelper.setOnStartLoadListener(() -> runCall());
        loaderHelper.attachToRecyclerView(list);
        adapter.setOnListItemClickListener(this);
        adapter.setOnDowloandFileClickListener(this);
    }

    private void runCall() {
        // An already executed previous call is cancelled before the field points at the new
        // request.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        call = apiInterface.getSearchAct("", "", "", "", "", "", "", "01.01.1989", today + "", lastId + "", "" + Constants.PAGE_SIZE);
        call.enqueue(this);
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putInt("LAST_ID", lastId);
        outState.putBoolean("FINISH", loaderHelper.isFinish());
        // Position of the first visible row, used by onRestoreState to scroll back there.
        outState.putInt("LIST_POSITION", manager.findFirstVisibleItemPosition());
        outState.putSerializable("result_model", models);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // With saved state, paging resumes from the saved lastId and finish flag, and the old
        // items are shown without a request. With none, the first page is loaded.
        if (savedInstanceState != null) {
            lastId = savedInstanceState.getInt("LAST_ID");
            if (savedInstanceState.getBoolean("FINISH")) {
                loaderHelper.finish();
            }
            models.clear();
            models.addAll((ArrayList<DocumentModel>) savedInstanceState.getSerializable("result_model"));
            adapter.notifyDataSetChanged();
            manager.scrollToPosition(savedInstanceState.getInt("LIST_POSITION"));
        } else {
            loadFromUrl();
        }
    }

    @Override
    public void onItemClick(int position) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(DocumentModel.getBundle(models.get(position)));
        startFragment(fragment);
    }

    @Override
    public void onResponse(Call<ArrayOfLEXDocument> call, Response<ArrayOfLEXDocument> response) {
        // Any response, whether a success or an error status, stops the spinner, disables
        // pull-to-refresh and hides the not-found image.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        myResultLayout.setVisibility(View.INVISIBLE);
        if (response.body() != null) {
            if (response.body().getModels() != null)
                models.addAll(response.body().getModels());
            lastId++;
            loaderHelper.finishLoad();
            // A page shorter than PAGE_SIZE ends paging, for example 5 items when PAGE_SIZE is 20;
            // a null model list leaves paging open.
            if (response.body().getModels() != null && response.body().getModels().size() < Constants.PAGE_SIZE) {
                loaderHelper.finish();
            }
        } else {
            // An error status leaves lastId, so the next scroll asks for the same page again.
            loaderHelper.finishLoad();
        }
    }

    @Override
    public void onFailure(Call<ArrayOfLEXDocument> call, Throwable t) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        loaderHelper.finishLoad();
        // The not-found image is shown only if the list is still empty, and the offline toast only
        // when Utils.isOnline is false.
        if (models == null || models.isEmpty()) {
            myResultLayout.setVisibility(View.VISIBLE);
        }
        if (!Utils.isOnline(getContext().getApplicationContext())) {
            Toast.makeText(getContext().getApplicationContext(), getContext().getResources().getString(R.string.offline), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadFromUrl() {
        refreshLayout.setRefreshing(true);
        refreshLayout.setEnabled(true);
        runCall();
    }

    @Override
    public void onPause() {
        super.onPause();
        super.onDestroyView();
        if (call != null) {
            // Decides whether to reload on resume: true if the first-page spinner was on or the
            // adapter reports a page loading.
            resume = refreshLayout.isRefreshing() || adapter.isLoading();
            call.cancel();
            call = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resume) {
            resume = false;
            // Reloading goes through loadFromUrl, so the spinner comes back and the page for the
            // current lastId is asked for again.
            loadFromUrl();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (call != null) {
            call.cancel();
            call = null;
        }
    }


    @Override
    public void onDowloandClick(DocumentModel documentModel) {
        // An offline tap only shows a toast. Online, the document's pdfFile value becomes the file
        // query of the GetPDF.aspx URL and is also the second argument given to DownloadTask.
        if (Utils.isOnline(getContext())) {
            String id = documentModel.getPdfFile() + "";
            String[] names = {id + ".doc", id + ".docx", id + ".pdf"};
            String url = ApiClient.getBaseUrl() + "Pages/GetPDF.aspx?file=" + documentModel.getPdfFile();
            new DownloadTask(getContext(), documentModel.getPdfFile() + "").execute(url);
        }
        else {
            Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_SHORT).show();
        }
    }
}
