/*
 * Shows the saved favourite documents in a list and opens a tapped one in a WebViewFragment.
 * onCreate finds the views, builds the FavouriteAdapter and registers this fragment as its click
 * listener, so taps come back through onItemClick. The options menu's delete action asks for
 * confirmation, then empties the favourites in the DBHelper database and hands the adapter a fresh
 * query result. adapter.cancel() is called both when the fragment pauses and when its view is
 * destroyed.
 */
package com.torvenia.lexuz.mobile.framents;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.adapters.FavouriteAdapter;
import com.torvenia.lexuz.mobile.databases.DBHelper;
import com.torvenia.lexuz.mobile.dialogs.ConfirmDialog;
import com.torvenia.lexuz.mobile.dialogs.DialogEvent;
import com.torvenia.lexuz.mobile.models.DocumentModel;
import com.torvenia.lexuz.mobile.utils.Interfaces;

public class FavouriteFragment extends BaseFragment implements Interfaces.OnFavouriteItemClick {

    private RecyclerView list;
    private FavouriteAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    public FavouriteFragment() {
        super(R.layout.fragment_laws_list);
    }

    @Override
    public void onCreate() {
        list = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        setTitle(getString(R.string.favourites_s));
        adapter = new FavouriteAdapter(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));

        list.setAdapter(adapter);
        // Taps on adapter rows arrive in onItemClick below with the row's DocumentModel.
        adapter.setListener(this);
        // Without this flag the host does not call onCreateOptionsMenu, and the delete action
        // never appears.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.favourite_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Only the delete item is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.delete) {
            ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setTitle(getResources().getString(R.string.warning));
            dialog.setMessage(getResources().getString(R.string.delete_all));
            dialog.setOnClickListerner(new DialogEvent.DialogOnClickListener() {
                @Override
                public void onPositiveClick() {

                    // The deletion must run before the re-query on the next line, so that the
                    // adapter receives the now-empty favourites result.
                    DBHelper.getHelper().deleteFavorites();

                    adapter.changeCursor(DBHelper.getHelper().getFavourite());

                    Toast.makeText(getContext(), getResources().getString(R.string.deleted_all), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNegativeClick() {

                }

            });
            dialog.show();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(DocumentModel model) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        // basisEffectiveDate and effectiveDate both receive the model's effective date.
        bundle.putString("basisEffectiveDate", model.getEffectiveDate());
        bundle.putString("statusId", "" + model.getStatusId());
        // A pdfFile of 0 is sent as an empty string, and any other number as its decimal text; for
        // example 0 gives "" and 1234 gives "1234".
        bundle.putString("pdfFile", model.getPdfFile() == 0 ? "" : "" + model.getPdfFile());
        // actBody and displayNameForm are always sent empty from this screen.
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
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is cancelled here as well as in onPause, so cancel() runs on both lifecycle
        // paths.
        adapter.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.cancel();

    }
}
