/*
 * Shows paged search results for a query whose parameters arrive as fragment arguments, and lets
 * the user open or download each document. onCreate wires the list, adapter, swipe refresh and
 * LoaderHelper. onRestoreState then either rebuilds the list from saved state or starts the first
 * request through loadFromUrl. Every request goes through runCall, which reads the argument bundle
 * and the shared lastId page counter. Retrofit answers in onResponse or onFailure, and these
 * append models, advance lastId, and tell LoaderHelper whether paging is done.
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
import java.util.Collection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own Retrofit callback and as the adapter's click and download listener, so all
 * results and taps come back here.
 */
public class ResultFragment extends BaseFragment implements Callback<ArrayOfLEXDocument>,
    Interfaces.OnListItemClickListener, Interfaces.OnDowloandFileClickListener {

  private RecyclerView list;
  private LinearLayoutManager manager;
  private SwipeRefreshLayout refreshLayout;
  private LawsAdapter adapter;
  private ImageView myResultLayout;

  private LoaderHelper loaderHelper;
  private ArrayList<DocumentModel> models;

  /**
   * Page number sent to the server; it starts at 1 and rises by one after each response that has a
   * body, so after two good pages it is 3.
   */
  private int lastId = 1;
  private ApiInterface apiInterface;
  private Call<ArrayOfLEXDocument> call;
  /**
   * Holds the search arguments; runCall reads string values from it by fixed keys such as "txts"
   * and "ddl1".
   */
  private Bundle bundle = null;

  public ResultFragment() {
    super(R.layout.fragment_list);
  }

  @Override
  public void onCreate() {
    if (getArguments() == null) {
      Toast.makeText(getContext(), getString(R.string.result_not_found), Toast.LENGTH_SHORT)
          .show();
      finish();
    }

    bundle = getArguments();
    if (bundle == null) {
      Toast.makeText(getContext(), getString(R.string.result_not_found), Toast.LENGTH_SHORT)
          .show();
      finish();
    }
    setTitle(getString(R.string.search_result));

    list = (RecyclerView) findViewById(R.id.list);
    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
    myResultLayout = (ImageView) findViewById(R.id.myResultLayout);
    refreshLayout.setColorSchemeResources(
        android.R.color.holo_blue_bright,
        android.R.color.holo_green_light,
        android.R.color.holo_orange_light,
        android.R.color.holo_red_light);
    models = new ArrayList<DocumentModel>();
    manager = new LinearLayoutManager(getContext());
    adapter = new LawsAdapter(models);
    list.setLayoutManager(manager);
    list.setAdapter(adapter);
    apiInterface = ApiClient.getClient()
        .create(ApiInterface.class);
    // A swipe re-sends the request only when the current call has not yet been executed; otherwise
    // it just stops the spinner.
    refreshLayout.setOnRefreshListener(() -> {
      if (call != null && !call.isExecuted()) {
        call.cancel();
        runCall();
      } else {
        refreshLayout.setRefreshing(false);
      }
    });

    // LoaderHelper gets the adapter and uses runCall as its start-load callback, so its page loads
    // share the same request path and onResponse handling.
    loaderHelper = new LoaderHelper(adapter);
    loaderHelper.setRestCount(10);
    loaderHelper.setOnStartLoadListener(this::runCall);
    loaderHelper.attachToRecyclerView(list);
    adapter.setOnListItemClickListener(this);
    adapter.setOnDowloandFileClickListener(this);
  }

  /**
   * Saves the page counter, the finished flag, the first visible row and the loaded models, so a
   * restore can rebuild the list without a new request.
   */
  @Override
  public void onSaveState(Bundle bundle) {
    super.onSaveState(bundle);
    bundle.putInt("LAST_ID", lastId);
    bundle.putBoolean("FINISH", loaderHelper.isFinish());
    bundle.putInt("LIST_POSITION", manager.findFirstVisibleItemPosition());
    bundle.putSerializable("result_model", models);
  }

  /**
   * A null bundle means there is no saved state, so the first page is fetched; otherwise the saved
   * list and scroll position are put back.
   */
  @Override
  public void onRestoreState(Bundle bundle) {
    super.onRestoreState(bundle);
    if (bundle != null) {
      lastId = bundle.getInt("LAST_ID");
      if (bundle.getBoolean("FINISH")) {
        loaderHelper.finish();
      }
      models.clear();
      models.addAll((Collection<? extends DocumentModel>) bundle.getSerializable("result_model"));
      adapter.notifyDataSetChanged();
      manager.scrollToPosition(bundle.getInt("LIST_POSITION"));
    } else {
      loadFromUrl();
    }
  }

  /**
   * Swipe refresh is switched off after any response, so later pages come only through
   * LoaderHelper.
   */
  @Override
  public void onResponse(Call<ArrayOfLEXDocument> call, Response<ArrayOfLEXDocument> response) {
    refreshLayout.setRefreshing(false);
    refreshLayout.setEnabled(false);
    myResultLayout.setVisibility(View.INVISIBLE);

    // With a body, the models are appended even when a page is short. For example, 20 models
    // against a larger PAGE_SIZE are added and then paging is marked finished.
    if (response.body() != null) {
      if ((response.body().getModels() != null)) {
        models.addAll(response.body().getModels());
      }
      lastId++;

      loaderHelper.finishLoad();

      // A page shorter than the requested size means there is nothing more to load
      if ((response.body().getModels() != null)) {
        if (response.body().getModels().size() < Constants.PAGE_SIZE) {
          loaderHelper.finish();
        }
      }

      // An empty list after a response with a body means the search found nothing, so the fragment
      // closes.
      if (models.size() == 0) {
        Toast.makeText(getContext().getApplicationContext(), getString(R.string.not_found_news),
            Toast.LENGTH_SHORT).show();
        finish();
      }
    } else {
      // An error status leaves lastId, so the next scroll asks for the same page again.
      loaderHelper.finishLoad();
      Toast.makeText(getContext().getApplicationContext(), getString(R.string.not_found_news),
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * A network failure keeps lastId, shows the empty-state image, and adds an offline notice when
   * there is no connection.
   */
  @Override
  public void onFailure(Call<ArrayOfLEXDocument> call, Throwable t) {
    refreshLayout.setRefreshing(false);
    refreshLayout.setEnabled(false);

    loaderHelper.finishLoad();

    myResultLayout.setVisibility(View.VISIBLE);

    Toast.makeText(getContext().getApplicationContext(), getString(R.string.not_found_news),
        Toast.LENGTH_SHORT).show();

    if (models == null || models.isEmpty()) {
      myResultLayout.setVisibility(View.VISIBLE);
      Toast.makeText(getContext().getApplicationContext(), getString(R.string.not_found_news),
          Toast.LENGTH_SHORT).show();
    }

    if (!Utils.isOnline(getContext().getApplicationContext())) {
      Toast.makeText(getContext().getApplicationContext(),
          getContext().getResources().getString(R.string.offline), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Cancels an executed call before building a new one, so the call field always refers to the
   * latest request.
   */
  private void runCall() {
    if (call != null && call.isExecuted()) {
      call.cancel();
    }

    // The request asks for page lastId with 150 items per page.
    call = apiInterface.getSearchActExt(bundle.getString("txts"),
        bundle.getString("rb1"),
        bundle.getString("chk1"),
        bundle.getString("txtn"),
        bundle.getString("ddl1"),
        bundle.getString("ddl2"),
        bundle.getString("ddl3"),
        bundle.getString("ddl4"),
        bundle.getString("dfr"),
        bundle.getString("dto"),
        bundle.getString("ofr"),
        bundle.getString("oto"),
        "" + lastId,
        "" + Constants.PAGE_SIZE);
    call.enqueue(this);
  }

  /**
   * Shows the spinner for the first load, then sends the same request as later pages.
   */
  private void loadFromUrl() {
    refreshLayout.setRefreshing(true);
    refreshLayout.setEnabled(true);
    runCall();
  }

  /**
   * Cancels an executed request when the view is torn down.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (call != null && call.isExecuted()) {
      call.cancel();
    }
  }

  /**
   * The position indexes models, the same list the adapter shows, and the document's bundle is
   * passed on to the web view.
   */
  @Override
  public void onItemClick(int position) {
    WebViewFragment f = new WebViewFragment();
    f.setArguments(DocumentModel.getBundle(models.get(position)));
    startFragment(f);
  }

  /**
   * Downloads only when online. The URL is the API base URL plus the GetPDF page with the
   * document's file value as the query.
   */
  @Override public void onDowloandClick(DocumentModel documentModel) {
    if(Utils.isOnline(getContext())){
      String name = documentModel.getPdfFile()+"";
      String[] urlsFile = new String[]{
          name+".doc",
          name+".docx",
          name+".pdf"
      } ;
      DownloadTask d = new DownloadTask(getContext(), documentModel.getPdfFile()+"");
      d.execute(ApiClient.getBaseUrl() + "Pages/GetPDF.aspx?file=" + documentModel.getPdfFile());
    }else{
      Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_SHORT).show();
    }
  }
}
