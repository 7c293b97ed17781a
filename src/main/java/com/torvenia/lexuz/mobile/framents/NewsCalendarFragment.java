/*
 * Lists the documents of one date, taken from the "date" and "lang" arguments and fetched page by
 * page with getSearchActExt, with that date passed as both range bounds. onRefresh loads the first
 * page only while the list is empty, and scrolling to the bottom calls onLoading for each next
 * page. Both paths advance lastId on success and set finish once a page comes back shorter than
 * PAGE_SIZE. The waiting and finish flags stop overlapping or needless page requests, and the
 * single call field lets onPause and onDestroyView cancel whatever is in flight. Tapping an item
 * opens WebViewFragment with that document's fields, and the download button hands the document's
 * file id to DownloadTask.
 */
package com.torvenia.lexuz.mobile.framents;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvenia.lexuz.mobile.DownloadTask;
import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.adapters.LawsAdapter;
import com.torvenia.lexuz.mobile.libs.utils.Utils;
import com.torvenia.lexuz.mobile.models.ArrayOfLEXDocument;
import com.torvenia.lexuz.mobile.models.DocumentModel;
import com.torvenia.lexuz.mobile.retrofit.ApiClient;
import com.torvenia.lexuz.mobile.retrofit.ApiInterface;
import com.torvenia.lexuz.mobile.utils.Constants;
import com.torvenia.lexuz.mobile.utils.Interfaces;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsCalendarFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, Interfaces.LoaderListener, Interfaces.OnListItemClickListener, Interfaces.OnDowloandFileClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView list;
    private LawsAdapter adapter;
    private ArrayList<DocumentModel> models;
    private FrameLayout loading;
    /**
     * True while an onLoading request is in flight; it is cleared in both of its callbacks and in
     * onResume, so a cancelled request does not block later pages.
     */
    private boolean waiting;
    /**
     * Set once a page returns fewer than PAGE_SIZE items; after that onLoading does nothing.
     */
    private boolean finish = false;
    /**
     * Page number sent with the next request, starting at 1 and raised by one after each page that
     * has a model list. For example, the first page sends "1" and the next scroll sends "2".
     */
    private int lastId = 1;
    private String date;
    /**
     * The most recent request, from either onRefresh or onLoading; each new request replaces it.
     */
    private Call<ArrayOfLEXDocument> call;
    /**
     * Set when onPause cancels a page still loading, so that onResume asks for it again.
     */
    private boolean resume;
    private ImageView resultLayout;
    /**
     * Language code read from the "lang" int argument and sent as its decimal text in every
     * request.
     */
    private int lang;
    public NewsCalendarFragment() {
        super(R.layout.fragment_codec);
    }

    @Override
    public void onCreate() {
        list = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        loading = (FrameLayout) findViewById(R.id.loading);
        resultLayout = (ImageView) findViewById(R.id.myResultLayout);
        models = new ArrayList<>();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLACK, Color.YELLOW);
        adapter = new LawsAdapter(models);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // The spinner is shown from the start; a restore with saved items, or the end of the first
        // request, turns it off.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnTouchListener(this);
        adapter.setOnListItemClickListener(this);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down to the end of the list asks for the next page.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) onLoading();
            }
        });
        // Arguments must be present; a null Bundle would throw here, and a missing "lang" reads as
        // 0.
        Bundle arguments = getArguments();
        date = arguments.getString("date");
        lang = arguments.getInt("lang");
        setTitle(date);
        adapter.setOnDowloandFileClickListener(this);
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Only the loaded documents go into the bundle; lastId, finish and waiting are not
        // written.
        outState.putSerializable("MODEL", models);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        // Uses models, adapter and refreshLayout, so it depends on onCreate having set them. A
        // saved list is shown as it is with the spinner off; with no saved state the first page is
        // fetched.
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            models.clear();
            models.addAll((ArrayList<DocumentModel>) savedInstanceState.getSerializable("MODEL"));
            adapter.notifyDataSetChanged();
            refreshLayout.setRefreshing(false);
        } else {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // With a non-empty list, pull-to-refresh only stops the spinner: no request is made and
        // the existing items are kept. Only an empty list triggers a request for page lastId.
        if (models.size() > 0) {
            refreshLayout.setRefreshing(false);
        } else {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // Blank strings leave the other filters empty, and the date fills both the start and
            // end of the range.
            call = apiInterface.getSearchActExt("", "", "", "", "", "",
                    lang + "", "",
                    "", "",
                    date, date,
                    lastId + "", "" + Constants.PAGE_SIZE);
            call.enqueue(new Callback<ArrayOfLEXDocument>() {
                @Override
                public void onResponse(Call<ArrayOfLEXDocument> call, Response<ArrayOfLEXDocument> response) {
                    // A body without a model list counts as no results: a toast is shown and
                    // lastId stays the same.
                    if (response.body() != null && null != response.body().getModels()) {
                        lastId++;
                        // A short page marks the end, for example 7 items when PAGE_SIZE is 20, so
                        // later scrolls stop asking.
                        if (response.body().getModels().size() < Constants.PAGE_SIZE) {
                            finish = true;
                        }
                        models.addAll(response.body().getModels());
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.not_found_news), Toast.LENGTH_SHORT).show();
                    }
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ArrayOfLEXDocument> call, Throwable t) {
                    refreshLayout.setRefreshing(false);
                    // The not-found image appears only when nothing has been loaded. With items
                    // already on screen, a failure is reported at most by the offline toast.
                    if (models == null || models.isEmpty()) {
                        resultLayout.setImageResource(R.drawable.not_found_internet);
                        resultLayout.setVisibility(View.VISIBLE);
                    }
                    if (!Utils.isOnline(getContext().getApplicationContext())) {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.offline), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns false, so the touch is not consumed and still reaches the refresh layout.
        if (!refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
        return false;
    }

    @Override
    public void onLoading() {
        // Guards against a second request while one is pending and against asking past the last
        // page, since scroll events can call this many times.
        if (!waiting && !finish) {
            waiting = true;
            loading.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            call = apiInterface.getSearchActExt("", "", "", "", "", "",
                    lang + "", "",
                    "", "",
                    date, date,
                    lastId + "", "" + Constants.PAGE_SIZE);
            call.enqueue(new Callback<ArrayOfLEXDocument>() {
                @Override
                public void onResponse(Call<ArrayOfLEXDocument> call, Response<ArrayOfLEXDocument> response) {
                    if (response.body() != null && null != response.body().getModels()) {
                        lastId++;
                        if (response.body().getModels().size() < Constants.PAGE_SIZE) {
                            finish = true;
                        }
                        models.addAll(response.body().getModels());
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.not_found_news), Toast.LENGTH_SHORT).show();
                    }
                    // Cleared on every response so the next scroll to the bottom can ask again. On
                    // a body without models lastId is unchanged, so the same page is asked for
                    // again.
                    waiting = false;
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<ArrayOfLEXDocument> call, Throwable t) {
                    // A failure keeps lastId, so the next scroll to the bottom retries the same
                    // page.
                    waiting = false;

                    loading.setVisibility(View.GONE);
                    t.printStackTrace();
                    if (!Utils.isOnline(getContext())) {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.offline), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        super.onDestroyView();
        if (call != null) {
            // Records whether a request was in progress before it is cancelled, either the
            // first-page spinner or a next-page load.
            resume = refreshLayout.isRefreshing() || waiting;
            call.cancel();
            call = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // waiting is reset so onLoading is not blocked by the cancelled request. An empty list
        // repeats the first-page request; otherwise the next page is requested.
        if (resume) {
            resume = false;
            waiting = false;
            if (models.isEmpty()) onRefresh();
            else onLoading();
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
    public void onItemClick(int position) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        // basisEffectiveDate reuses the effective date; actBody and displayNameForm are always
        // blank here.
        bundle.putString("basisEffectiveDate", models.get(position).getEffectiveDate());
        bundle.putString("statusId", models.get(position).getStatusId() + "");
        // A pdfFile of 0 is passed as an empty string and any other value as its digits, e.g. 0
        // gives "" and 512 gives "512".
        bundle.putString("pdfFile", models.get(position).getPdfFile() == 0 ? "" : "" + models.get(position).getPdfFile());
        bundle.putString("actBody", "");
        bundle.putString("lactId", "" + models.get(position).getLactId());
        bundle.putString("title", models.get(position).getTitle());
        bundle.putString("lactNumber", models.get(position).getLactNumber());
        bundle.putString("displayNameForm", "");
        bundle.putString("acceptanceDate", models.get(position).getAcceptanceDate());
        bundle.putString("effectiveDate", models.get(position).getEffectiveDate());
        bundle.putString("obsoleteDate", models.get(position).getObsoleteDate());
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    @Override
    public void onDowloandClick(DocumentModel documentModel) {
        // An offline tap shows a toast and starts nothing. Online, the file id goes into the
        // GetPDF.aspx query under the base URL (id 512 gives ...GetPDF.aspx?file=512) and also to
        // DownloadTask as its second argument.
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
