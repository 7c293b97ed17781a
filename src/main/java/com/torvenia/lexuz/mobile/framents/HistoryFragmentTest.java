/*
 * Builds a date-grouped list of recently viewed documents and opens a tapped one in a
 * WebViewFragment. getLoadData reads every history row from DBHelper into historyModels, putting a
 * DATE_TYPE header before the first row of each run of equal dates. onCreate calls it before the
 * MultiViewTypeAdapter is built on that same list, so the adapter starts with the loaded rows. A
 * tap passes a position in historyModels, and only pdfFile, lactId and title are sent to the
 * viewer.
 */
package com.torvenia.lexuz.mobile.framents;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.adapters.MultiViewTypeAdapter;
import com.torvenia.lexuz.mobile.databases.DBHelper;
import com.torvenia.lexuz.mobile.models.HistoryData2;
import com.torvenia.lexuz.mobile.models.HistoryModel;
import com.torvenia.lexuz.mobile.utils.Interfaces;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragmentTest extends BaseFragment implements Interfaces.OnListItemClickListener {

    private RecyclerView list;
    private MultiViewTypeAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Flat list shown by the adapter, holding header and item entries in display order.
     */
    List<HistoryModel> historyModels = new ArrayList<>();
    private ArrayList arrayList;
    String TAG = "salom";

    public HistoryFragmentTest() {
        super(R.layout.fragment_laws_list);
    }

    @Override
    public void onCreate() {
        list = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        setTitle(getString(R.string.last_seen));
        getLoadData();
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setItemAnimator(new DefaultItemAnimator());
        adapter = new MultiViewTypeAdapter(historyModels, getContext());
        list.setAdapter(adapter);
        adapter.setOnListItemClickListener(this);

    }

    /**
     * Rebuilds historyModels from scratch; clearing first keeps a second call from duplicating
     * rows.
     */
    public void getLoadData() {
        historyModels.clear();
        arrayList = new ArrayList();
        String date="";
        Cursor cursor = DBHelper.getHelper().getHistory();
        // With no rows, a toast is shown and the list stays empty; the cursor is still closed
        // below.
        if (cursor.getCount() > 0) {
            int i = 1;
            cursor.moveToFirst();

            // i counts rows from 1 to getCount(), and each pass reads the current row and then
            // advances the cursor once.
            while (i <= cursor.getCount()) {

               HistoryData2 historyData2=new HistoryData2(
                        cursor.getString(cursor.getColumnIndex("titles")),
                        cursor.getString(cursor.getColumnIndex("date")),
                        cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getString(cursor.getColumnIndex("time")),
                        cursor.getString(cursor.getColumnIndex("lact_id")),
                        cursor.getString(cursor.getColumnIndex("pdf_file"))
                );
                // The first row always gets a header, because there is no earlier date to compare
                // it with.
                if (i == 1) {
                    historyModels.add(new HistoryModel(HistoryModel.DATE_TYPE, historyData2));
                    historyModels.add(new HistoryModel(HistoryModel.ITEM_TYPE, historyData2));
                    date=historyData2.getDate();
                    cursor.moveToNext();
                } else {
                    // Only consecutive rows are merged, so grouping depends on the cursor's order.
                    // For example, dates A, A, B give header A, item, item, header B, item, but A,
                    // B, A would give three headers.
                    if ((date).equals(historyData2.getDate()))
                        historyModels.add(new HistoryModel(HistoryModel.ITEM_TYPE, historyData2));
                    else {
                        historyModels.add(new HistoryModel(HistoryModel.DATE_TYPE, historyData2));
                        historyModels.add(new HistoryModel(HistoryModel.ITEM_TYPE, historyData2));
                        date=historyData2.getDate();
                    }
                    cursor.moveToNext();
                }
                i++;
            }
        } else
            Toast.makeText(getContext(), getString(R.string.result_not_found), Toast.LENGTH_SHORT).show();
        // Closed on both the empty and the non-empty path.
        cursor.close();
    }

    @Override
    public void onItemClick(int result) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("basisEffectiveDate", "");
        bundle.putString("statusId", "");
        // result indexes historyModels with header entries included. A header holds the same
        // HistoryData2 as the item after it, so either position resolves to that document.
        bundle.putString("pdfFile", "" + historyModels.get(result).getHistoryData().getPdfFile());
        bundle.putString("actBody", "");
        bundle.putString("lactId", "" + historyModels.get(result).getHistoryData().getLactId());
        bundle.putString("title", historyModels.get(result).getHistoryData().getTitle());
        bundle.putString("lactNumber", "");
        bundle.putString("displayNameForm", "");
        bundle.putString("acceptanceDate", "");
        bundle.putString("effectiveDate", "");
        bundle.putString("obsoleteDate", "");
        fragment.setArguments(bundle);
        startFragment(fragment);
    }
}
