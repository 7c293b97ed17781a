/*
 * Fetches the list of years that have laws and shows them in a three-column grid; tapping a year
 * opens LawsFragment for that year. One getYears call is created in onCreate. loadFromUrl enqueues
 * it when there is no saved state, and a pull-to-refresh enqueues it only if it has not run yet. A
 * response replaces the grid contents in reversed order. Saved state keeps the first visible
 * position and the year list, so a restore skips the request.
 */
package com.torvenia.lexuz.mobile.framents;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.adapters.LawsListAdapter;
import com.torvenia.lexuz.mobile.libs.utils.Utils;
import com.torvenia.lexuz.mobile.models.ArrayOfLEXYear;
import com.torvenia.lexuz.mobile.retrofit.ApiClient;
import com.torvenia.lexuz.mobile.retrofit.ApiInterface;
import com.torvenia.lexuz.mobile.utils.Interfaces;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LawsListFragment extends BaseFragment implements Callback<ArrayOfLEXYear>, Interfaces.OnItemClickListener {
    private RecyclerView list;
    private LawsListAdapter adapter;
    private Call<ArrayOfLEXYear> call;
    private ArrayList<ArrayOfLEXYear.LEXYears> years;
    private ImageView myResultLayout;
    private SwipeRefreshLayout refreshLayout;
    private GridLayoutManager manager;

    public LawsListFragment() {
        super(R.layout.fragment_list);
    }

    @Override
    public void onCreate() {
        setTitle(R.string.laws);
        list = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        myResultLayout = (ImageView) findViewById(R.id.myResultLayout);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        years = new ArrayList<>();
        // Three years per row.
        manager = new GridLayoutManager(getContext(), 3);
        adapter = new LawsListAdapter(years);
        adapter.setListener(this);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // A Retrofit Call can be executed only once. The refresh listener therefore checks
        // isExecuted before enqueueing this same object.
        call = apiInterface.getYears();
        refreshLayout.setOnRefreshListener(() -> {
            if (call != null && !(call.isExecuted()))
                call.enqueue(this);
        });
    }

    @Override
    public void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        bundle.putInt("POSITION", manager.findFirstVisibleItemPosition());
        bundle.putSerializable("MODEL", years);
    }

    @Override
    public void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        if (bundle != null) {
            years.clear();
            years.addAll((Collection<ArrayOfLEXYear.LEXYears>) bundle.getSerializable("MODEL"));
            adapter.notifyDataSetChanged();
            manager.scrollToPosition(bundle.getInt("POSITION"));
        } else {
            loadFromUrl();
        }
    }

    private void loadFromUrl() {
        refreshLayout.setRefreshing(true);
        refreshLayout.setEnabled(true);
        // Enqueues the call created in onCreate; after this, the refresh guard above no longer
        // enqueues it.
        call.enqueue(this);
    }

    @Override
    public void onResponse(@NonNull Call<ArrayOfLEXYear> call, @NonNull Response<ArrayOfLEXYear> response) {
        refreshLayout.setRefreshing(false);
        // Once a result arrives, pull-to-refresh is switched off.
        refreshLayout.setEnabled(false);
        myResultLayout.setVisibility(View.INVISIBLE);
        // A missing body or year list leaves the current years unchanged and shows a not-found
        // toast.
        if (response.body() != null && response.body().getYears() != null) {
            // Replaces the contents rather than appending to them, so a repeated response cannot
            // duplicate years.
            years.clear();
            years.addAll(response.body().getYears());
            // newest years first
            Collections.reverse(years);
            adapter.notifyDataSetChanged();
        } else
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.not_found_news), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(@NonNull Call<ArrayOfLEXYear> call, @NonNull Throwable e) {
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(false);
        // Years are left as they were on failure; the placeholder image appears only when none are
        // loaded.
        adapter.notifyDataSetChanged();
        if (years == null || years.isEmpty())
            myResultLayout.setVisibility(View.VISIBLE);
        if (!Utils.isOnline(getContext().getApplicationContext()))
            Toast.makeText(getContext().getApplicationContext(), getContext().getResources().getString(R.string.offline), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (call != null) {
            call.cancel();
            // Setting the field to null makes the refresh listener's null check skip any later
            // enqueue.
            call = null;
        }
    }

    @Override
    public void onItemClick(ArrayOfLEXYear.LEXYears years) {
        LawsFragment fragment = new LawsFragment();
        Bundle bundle = new Bundle();
        // The year number becomes the POSITION that LawsFragment reads in its onCreate and uses as
        // its date range.
        bundle.putInt("POSITION",years.getYear());
        fragment.setArguments(bundle);
        startFragment(fragment);
    }
}
