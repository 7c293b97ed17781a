/*
 * Home screen fragment: it asks for the INTERNET permission on creation, wires six tiles to open
 * other fragments, and offers a language menu. The laws, search, calendar and news tiles go
 * through start(), which opens them only when Utils.isOnline reports a connection. The
 * constitution and codec tiles open without that check. Picking a language stores it in Settings
 * and relaunches SplashActivity. The firstLaunch flag is kept across saved state, so
 * onCreateAnimator skips the entry animation only on a fresh creation.
 */
package com.torvenia.lexuz.mobile.framents;

import android.Manifest;
import android.animation.Animator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.SplashActivity;
import com.torvenia.lexuz.mobile.libs.utils.Utils;
import com.torvenia.lexuz.mobile.settings.Settings;

public class MainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code sent with both INTERNET permission requests below, the one made from the dialog
     * and the direct one.
     */
    private int STORAGE_INTERNET_CODE = 1;
    /**
     * True only until the first onCreateAnimator call after a fresh creation; it is saved under
     * FIRST so a restored fragment keeps the value it had.
     */
    private boolean firstLaunch;

    public MainFragment() {
        super(R.layout.fragment_main);
    }


    /**
     * When the platform says a rationale should be shown, a dialog comes first and the request is
     * made only if the user presses ok; cancel just closes the dialog and no request goes out.
     * Otherwise the request is made at once.
     */
    private void requestInternetPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.INTERNET)) {
            new AlertDialog.Builder(getContext())
                    .setTitle("Permission needed")
                    .setMessage("This permission is needed because of this and that")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.INTERNET}, STORAGE_INTERNET_CODE);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();

        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.INTERNET}, STORAGE_INTERNET_CODE);
        }
    }

    @Override
    public void onCreate() {
        setTitle(R.string.main_title);
        setHasOptionsMenu(true);
        // The permission is asked for on every onCreate call, before the tiles are wired.
        requestInternetPermission();
        loadViews();
    }



    private void loadViews() {
        findViewById(R.id.constitution).setOnClickListener(this);
        findViewById(R.id.law).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.calendar).setOnClickListener(this);
        findViewById(R.id.newsFeed).setOnClickListener(this);
        findViewById(R.id.codec).setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_language, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maps menu items to codes as written: uzb gives "uk", rus gives "ru", krill gives "uz".
        // Any other item leaves null, which is still passed to setLanguage.
        String language = null;
        if (item.getItemId() == R.id.uzb) {
            language = "uk";
        } else if (item.getItemId() == R.id.rus) {
            language = "ru";
        } else if (item.getItemId() == R.id.krill) {
            language = "uz";
        }
        Settings.getSettings().setLanguage(language);
        // After saving, SplashActivity is started and the current activity finished. True is
        // returned for every item, including ones that matched no language.
        startActivity(new Intent(getContext(), SplashActivity.class));
        getActivity().finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.constitution) {
            // The constitution opens from fixed arguments rather than a fetched model, without the
            // online check that start() applies. It uses the same keys that
            // NewsCalendarFragment.onItemClick fills from a DocumentModel.
            WebViewFragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("basisEffectiveDate", "30.08.2017");
            bundle.putString("statusId", "" + 1185);
            bundle.putString("pdfFile", "" + "");
            bundle.putString("actBody", "" + "");
            bundle.putString("lactId", "" + 20596);
            bundle.putString("title", "Конституция");
            bundle.putString("lactNumber", "" + "");
            bundle.putString("displayNameForm", "N/A");
            bundle.putString("acceptanceDate", "08.12.1992");
            bundle.putString("effectiveDate", "08.12.1992");
            bundle.putString("obsoleteDate", "");
            fragment.setArguments(bundle);
            startFragment(fragment);

        } else if (id == R.id.law) {
            start(LawsListFragment.class);

        } else if (id == R.id.search) {
            start(SearchFragment.class);

        } else if (id == R.id.calendar) {
            start(CalendarFragment.class);

        } else if (id == R.id.newsFeed) {
            start(NewsFragment.class);

        } else if (id == R.id.codec) {
            // Codec opens directly, skipping the connectivity check used for the laws, search,
            // calendar and news screens.
            startFragment(CodecFragment.class);
        }
    }

    /**
     * Opens the given fragment class only when Utils.isOnline is true; offline, it shows the
     * offline toast and stays on this screen.
     */
    private void start(Class<? extends BaseFragment> c) {
        if (Utils.isOnline(getContext())) {
            startFragment(c);
        } else {
            Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putBoolean("FIRST", firstLaunch);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // No saved state means a fresh creation, so the first animator is suppressed. After a
        // restore the saved flag is used, which is false once an animator has been asked for.
        if (savedInstanceState != null) {
            firstLaunch = savedInstanceState.getBoolean("FIRST");
        } else {
            firstLaunch = true;
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // On a fresh creation the first call returns null, so no transition animator runs; later
        // calls get the base class's one.
        if (firstLaunch) {
            firstLaunch = false;
            return null;
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }
}
