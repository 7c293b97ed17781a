/*
 * Lists acts from a fixed search: pages of results are fetched from the API, passed to
 * DBHelper.setCodec, and shown by CodecAdapter from the cursor DBHelper.getCodec returns. onCreate
 * picks the starting page from Constants.CODEC_LAST_ID, or else from the adapter's item count, and
 * calls onRefresh. Scrolling to the bottom calls onLoading, which pages by an id kept in Settings
 * instead. lastId is copied back to Constants.CODEC_LAST_ID when the view is destroyed, so a new
 * instance resumes from it. Tapping a row opens WebViewFragment, and the download button hands the
 * pdf file to DownloadTask.
 */
package com.torvenia.lexuz.mobile.framents;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvenia.lexuz.mobile.DownloadTask;
import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.adapters.CodecAdapter;
import com.torvenia.lexuz.mobile.adapters.CursorRecycleViewAdapter;
import com.torvenia.lexuz.mobile.databases.DBHelper;
import com.torvenia.lexuz.mobile.dialogs.LawsSelectableDialog;
import com.torvenia.lexuz.mobile.libs.utils.Utils;
import com.torvenia.lexuz.mobile.models.ArrayOfLEXDocument;
import com.torvenia.lexuz.mobile.models.DocumentModel;
import com.torvenia.lexuz.mobile.retrofit.ApiClient;
import com.torvenia.lexuz.mobile.retrofit.ApiInterface;
import com.torvenia.lexuz.mobile.settings.Settings;
import com.torvenia.lexuz.mobile.utils.Constants;
import com.torvenia.lexuz.mobile.utils.Interfaces;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CodecFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, CursorRecycleViewAdapter.OnItemClickListener, Interfaces.LoaderListener, Interfaces.OnDowloandFileClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView       list;
    private FrameLayout        loading;

    private CodecAdapter adapter;
    private String lang = "";

    /**
     * True while an onLoading request is in flight; both callbacks clear it, so at most one scroll
     * request runs at a time.
     */
    private boolean waiting;

    private static String Log_TAG = "test:";

    /**
     * Page number sent by onRefresh; it starts at 1 and grows by one with each refresh that
     * returns models.
     */
    private int lastId = 1;

    public CodecFragment ()
    {
        super(R.layout.fragment_codec);
    }


    @Override
    public void onCreate ()
    {
        list = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        loading = (FrameLayout) findViewById(R.id.loading);

        setTitle(getString(R.string.codecs));

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLACK, Color.YELLOW);

        adapter = new CodecAdapter(getContext());

        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);

        // The spinner stays until the first onRefresh callback clears it.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnTouchListener(this);

        adapter.setListener(this);
        list.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled (RecyclerView recyclerView, int dx, int dy)
            {
                // Scrolling down to the end of the list asks for the next page.
                if(dy > 0 && !recyclerView.canScrollVertically(1))
                {
                    onLoading();
                }
            }
        });

        if(Constants.CODEC_LAST_ID > 0)
        {
            lastId = Constants.CODEC_LAST_ID;
        }
        else
        {
            // Derives a page from the adapter's current item count, e.g. 45 items with a page size
            // of 20 give 2; fewer items than one page give 0, which is raised to 1.
            lastId = adapter.getItemCount() / Constants.PAGE_SIZE;

            if(lastId == 0)
            {
                lastId = 1;
            }
        }

        onRefresh();

        adapter.setOnDowloandFileClickListener(this);
    }

    /**
     * Shows the language dialog; positions 1 to 4 set lang to that digit, and any other position
     * leaves it empty.
     */
    private void Runcall(){
        LawsSelectableDialog dialog = new LawsSelectableDialog(getContext());

        dialog.setListener((position) -> {
            Bundle bundle = new Bundle();
            if (position == 0){
                bundle.putInt("lang",0);
            }
            if (position == 1){
                bundle.putInt("lang",1);
            }
            if (position == 2){
                bundle.putInt("lang",2);
            }
            if (position == 3){
                bundle.putInt("lang",3);
            }
            if (position == 4){
                bundle.putInt("lang",4);
            }
            else{
                bundle.putInt("lang",5);
            }

            lang = "";

            switch (position)
            {
                case 1 :
                    lang = "1";
                    break;

                case 2 :
                    lang = "2";
                    break;

                case 3 :
                    lang = "3";
                    break;

                case 4 :
                    lang = "4";
                    break;

                case 5 :
                    lang = "";
                    break;
            }

        });

        dialog.show();
    }


    @Override
    public void onRefresh ()
    {
        // Requests page lastId; only a response with models advances lastId, hands the rows to
        // DBHelper and swaps in a fresh cursor read back from the database.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<ArrayOfLEXDocument> arrayOfLEXDocumentCall;

        // The filter arguments match onLoading's request; only the page value differs.
        arrayOfLEXDocumentCall = apiInterface.getSearchAct("", "", "", "", "3964", "", "2", "", "", "" + lastId, "" + Constants.PAGE_SIZE);

        arrayOfLEXDocumentCall.enqueue(new Callback<ArrayOfLEXDocument>()
        {
            @Override
            public void onResponse (Call<ArrayOfLEXDocument> call, Response<ArrayOfLEXDocument> response)
            {
                if(response.body() != null && response.body().getModels() != null)
                {
                    Log.e(Log_TAG, "0 "+response.body().getModels().toString());
                    lastId++;

                    DBHelper.getHelper().setCodec(response.body().getModels());

                    adapter.changeCursor(DBHelper.getHelper().getCodec());
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // A null body or model list shows the not-found message and leaves lastId
                    // unchanged, so the same page is asked for next time.
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.not_found_news), Toast.LENGTH_SHORT).show();
                }

                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure (Call<ArrayOfLEXDocument> call, Throwable t)
            {
                refreshLayout.setRefreshing(false);

                // Failures while online show no message.
                if(!Utils.isOnline(getContext()))
                {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.offline), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onTouch (View view, MotionEvent motionEvent)
    {
        if(!refreshLayout.isRefreshing())
        {
            refreshLayout.setRefreshing(false);
        }

        // Returning false leaves the touch unconsumed, so the refresh layout still handles it.
        return false;
    }

    @Override
    public void onItemClick (View view, int position, Cursor cursor)
    {
        WebViewFragment fragment = new WebViewFragment();

        Bundle bundle = new Bundle();

        // The cursor is moved to the clicked position before the model is read, since it may be on
        // any row.
        cursor.moveToPosition(position);

        DocumentModel model = DocumentModel.getDocumentModel(cursor);

        bundle.putString("basisEffectiveDate", model.getEffectiveDate());
        bundle.putString("statusId", "" + model.getStatusId());
        // A pdfFile of 0 is passed as an empty string; any other number is passed as its digits.
        bundle.putString("pdfFile", model.getPdfFile() == 0 ? "" : "" + model.getPdfFile());
        bundle.putString("actBody", "");
        bundle.putString("lactId", "" + model.getLactId());
        bundle.putString("title", model.getTitle());
        bundle.putString("lactNumber", "" + model.getLactNumber());
        bundle.putString("displayNameForm", "");
        bundle.putString("acceptanceDate", model.getAcceptanceDate());
        bundle.putString("effectiveDate", model.getEffectiveDate());
        bundle.putString("obsoleteDate", model.getObsoleteDate());

        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    @Override
    public void onLoading ()
    {
        // Extra scroll events during a request are ignored until its callback clears the flag.
        if(waiting)
        {
            return;
        }

        waiting = true;

        loading.setVisibility(View.VISIBLE);

        ApiInterface apiInterface;

        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<ArrayOfLEXDocument> arrayOfLEXDocumentCall;

        // Pages by the id kept in Settings rather than lastId, so the scroll and refresh counters
        // advance separately.
        final int id = Settings.getSettings().getLastCodecId();

        arrayOfLEXDocumentCall = apiInterface.getSearchAct("", "", "", "", "3964", "", "2", "", "", "" + id, "" + Constants.PAGE_SIZE);

        arrayOfLEXDocumentCall.enqueue(new Callback<ArrayOfLEXDocument>()
        {
            @Override
            public void onResponse (Call<ArrayOfLEXDocument> call, Response<ArrayOfLEXDocument> response)
            {

                refreshLayout.setRefreshing(false);
                loading.setVisibility(View.GONE);

                if(response.body() != null && response.body().getModels() != null)
                {
                    // Only a page that returns models moves the stored id on, so a failed or empty
                    // page is requested again on the next scroll.
                    Settings.getSettings().setLastCodecId(id + 1);

                    DBHelper.getHelper().setCodec(response.body().getModels());
                    adapter.changeCursor(DBHelper.getHelper().getCodec());
                }
                else
                {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.not_found_news), Toast.LENGTH_SHORT).show();
                }

                adapter.notifyDataSetChanged();

                waiting = false;
            }

            @Override
            public void onFailure (Call<ArrayOfLEXDocument> call, Throwable t)
            {
                refreshLayout.setRefreshing(false);
                // Failure hides the loader with INVISIBLE, which keeps its space, while success
                // uses GONE.
                loading.setVisibility(View.INVISIBLE);
                waiting = false;

                adapter.notifyDataSetChanged();

                if(!Utils.isOnline(getContext()))
                {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.offline), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView ()
    {
        // Keeps the refresh page in a static field, so the next instance's onCreate resumes from
        // it instead of recounting.
        Constants.CODEC_LAST_ID = lastId;

        super.onDestroyView();
    }

    @Override
    public void onDowloandClick(DocumentModel model) {

            if(Utils.isOnline(getContext()))
            {

                // The file number serves both as the query value in the URL and as the name given
                // to DownloadTask.
                String downloadPath = ApiClient.getBaseUrl() + "Pages/GetPDF.aspx?file=" + model.getPdfFile();

                String file_name_ex = "" + model.getPdfFile();
                String[] exes = {file_name_ex + ".doc",file_name_ex + ".docx",file_name_ex + ".pdf"};

                new DownloadTask(getContext(), file_name_ex).execute(downloadPath);
            }
            else
            {
                Toast.makeText(getContext(), getString(R.string.offline),Toast.LENGTH_SHORT).show();
            }

    }
}
