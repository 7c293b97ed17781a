/*
 * Shows one legal document as HTML in a fast-scroll WebView, with a floating action menu,
 * find-in-page search, a language switch and a table-of-contents dialog. The text comes from a
 * local file named by DBHelper, or from the server through Retrofit, after which it is saved
 * through DBHelper. Before loading, each render prepends a theme or zoom prefix from
 * SettingsWebView to the stored body in content. documentModel holds the current document's id,
 * title and file name, and most methods read it. onCreate must run hasArgument, which sets
 * documentModel, before loadFabModel and the toolbar title read it.
 */
package com.torvenia.lexuz.mobile.framents;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.clans.fab.Label;
import com.torvenia.lexuz.mobile.DownloadTask;
import com.torvenia.lexuz.mobile.MainActivity;
import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.adapters.CodecAdapter;
import com.torvenia.lexuz.mobile.databases.DBHelper;
import com.torvenia.lexuz.mobile.libs.utils.Utils;
import com.torvenia.lexuz.mobile.models.ArrayLEXContentModel;
import com.torvenia.lexuz.mobile.models.ArraySearchByIdModel;
import com.torvenia.lexuz.mobile.models.LEXContentModel;
import com.torvenia.lexuz.mobile.models.SearchByIdModel;
import com.torvenia.lexuz.mobile.models.SettingsWebView;
import com.torvenia.lexuz.mobile.models.WebViewMenuModel;
import com.torvenia.lexuz.mobile.retrofit.ApiClient;
import com.torvenia.lexuz.mobile.retrofit.ApiInterface;
import com.torvenia.lexuz.mobile.widgets.FastScrollDelegate;
import com.torvenia.lexuz.mobile.widgets.FastScrollWebView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the WebView's touch listener, so vertical swipes show or hide the floating menu
 * and two-finger touches show the text-size buttons.
 */
public class WebViewFragment extends BaseFragment implements View.OnTouchListener {
    /**
     * Source of the HTML prefixes for the current theme and zoom. Each render concatenates one of
     * them with content.
     */
    private SettingsWebView settingsWebView;
    /**
     * Only the document body, without any prefix, so the page can be rebuilt whenever the theme or
     * zoom changes.
     */
    private String content;
    /**
     * Actions for the floating menu, rebuilt by loadFabModel. Each model's id becomes the button
     * tag that handleClick switches on.
     */
    private List<WebViewMenuModel> modelList;
    private FastScrollWebView webView;
    /**
     * Every model from the last server reply. Only the first one supplies the shown text.
     */
    private ArrayList<SearchByIdModel> document;
    private ApiInterface apiInterface;
    /**
     * Second client used only for the contents request, whose call is kept separately in call2.
     */
    private ApiInterface apiInterface2;
    private SearchByIdModel documentModel;
    private ProgressDialog dialog;
    private Handler handler;
    /**
     * True while the text-size buttons are visible. It stops a second tap or pinch from scheduling
     * another show.
     */
    private boolean isFabTextSizeShowing = false;
    /**
     * Pending requests are kept so onPause and onDestroyView can cancel them.
     */
    private Call<ArraySearchByIdModel> call;
    private Call<ArrayLEXContentModel> call2;

    private com.google.android.material.floatingactionbutton.FloatingActionButton fab_text_large;
    private com.google.android.material.floatingactionbutton.FloatingActionButton fab_text_small;
    private FloatingActionMenu materialDesignFAM;

    /**
     * Milliseconds the text-size buttons stay visible after they were last shown or tapped.
     */
    private final static int ANIM_TIME = 4_000;
    /**
     * Pixels a touch must travel on one axis before determination treats it as a swipe.
     */
    static final int MIN_DISTANCE = 150;
    private String TAG = "test: ";
    private Button btnNext;
    private Button btnPrev;
    private SearchView searchView;
    private TextView searchStats;
    private String searchQuery;
    private Toolbar toolbar;
    /**
     * Square size for the search navigation buttons, derived from the toolbar height in onCreate.
     */
    private ViewGroup.LayoutParams navButtonsParams;
    /**
     * Contents entries from the server. Their labels fill the contents dialog and are searched for
     * in the page.
     */
    private List<LEXContentModel> rightMenuModel = new ArrayList<>();
    private MenuItem action_right_menu;
    private MenuItem action_lang;
    private MenuItem searchItem;
    /**
     * Title of the language menu item. When it equals "Ру", the dialogs use their first title and
     * button text.
     */
    private String LANGUAGE = "Ўзб";
    /**
     * Language code from the latest choice in the language dialog, copied onto the menu item's
     * title.
     */
    private String LANGUAGE_LastID = "Ўзб";
    private boolean kutish;
    private CodecAdapter adapter;
    private ImageView empty_imageview;

    /**
     * Shows the scroll position as a whole percentage on the fast-scroll indicator. For example,
     * scrollPercent 0.426 gives (int) 42.6 = 42, so the text is "42%", because the cast truncates.
     */
    FastScrollDelegate.OnFastScrollListener percentFastScrollListener = new FastScrollDelegate.OnFastScrollListener() {
        @Override
        public void onFastScrolled(View view, FastScrollDelegate delegate, int touchDeltaY, int viewScrollDeltaY, float scrollPercent) {
            int percent = (int) (100 * scrollPercent);
            delegate.setIndicatorText(percent + "%");
            Log.d("OnFastScrollListener", "onFastScrolled "
                    + "touchDeltaY->" + touchDeltaY
                    + " viewScrollDeltaY->" + viewScrollDeltaY
                    + " scrollPercent->" + scrollPercent);
        }

        @Override
        public void onFastScrollStart(View view, FastScrollDelegate delegate) {
            Toast.makeText(getContext(), "onFastScrollStart", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFastScrollEnd(View view, FastScrollDelegate delegate) {
            Toast.makeText(getContext(), "onFastScrollEnd", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Touch start and end points. onTouch records them and determination compares them.
     */
    private float oldX = 0;
    private float newX = 0;

    private float oldY = 0;
    private float newY = 0;

    public WebViewFragment() {
        super(R.layout.fragment_webview);
    }

    /**
     * Wires the views, then loads the document. Both API clients come from the same
     * ApiClient.getClient() factory. The later steps need toolbar and documentModel to be set
     * first.
     */
    @Override
    public void onCreate() {
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface2 = ApiClient.getClient().create(ApiInterface.class);
        // The theme flag is static, so every new fragment starts in day theme, and the value is
        // shared with any other reader of SettingsWebView.
        SettingsWebView.isThemeDay = true;
        settingsWebView = new SettingsWebView();
        adapter = new CodecAdapter(getContext());
        empty_imageview = (ImageView) findViewById(R.id.empty_imageview);
        empty_imageview.setVisibility(View.INVISIBLE);
        webView = (FastScrollWebView) findViewById(R.id.webview);
        webView.getDelegate().setThumbDrawable(ContextCompat.getDrawable(getContext(), R.drawable.webview_thumb));
        webView.getDelegate().setThumbDynamicHeight(false);
        webView.getDelegate().setThumbSize(15, 32);
        webView.getDelegate().setOnFastScrollListener(percentFastScrollListener);
        materialDesignFAM = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        materialDesignFAM.setMenuButtonColorNormal(R.color.colorAccent);
        materialDesignFAM.setMenuButtonColorPressed(this.getResources().getColor(R.color.colorPressed));
        materialDesignFAM.setMenuButtonColorRipple(this.getResources().getColor(R.color.colorRipple));

        fab_text_large = (com.google.android.material.floatingactionbutton.FloatingActionButton) findViewById(R.id.fab_text_large);
        fab_text_small = (com.google.android.material.floatingactionbutton.FloatingActionButton) findViewById(R.id.fab_text_small);

        // Borrows the activity's toolbar, so the fragment's context must be a MainActivity.
        toolbar = ((MainActivity) this.getContext()).toolbar;

        // Two thirds of the toolbar height on each side. For example, a 168 px toolbar gives 112
        // by 112 buttons.
        navButtonsParams = new ViewGroup.LayoutParams(toolbar.getHeight() * 2 / 3, toolbar.getHeight() * 2 / 3);

        btnNext = new Button(this.getContext());
        btnNext.setBackgroundResource(R.drawable.ic_expand_more_black);
        btnPrev = new Button(this.getContext());
        btnPrev.setBackgroundResource(R.drawable.ic_expand_less_black);
        searchStats = new TextView(this.getContext());
        document = new ArrayList<>();
        setHasOptionsMenu(true);
        // Sets documentModel and shows the text. loadFabModel and the title line below depend on
        // that model.
        hasArgument();
        loadFabModel();
        addFloatActionButtonToFloatActionMenu();
        toolbar.setTitle(documentModel.getTitle());
        webView.setOnTouchListener(this);
        webView.setWebViewClient(new MyWebViewClient());
    }


    FloatingActionButton getFloatingActionButtonByTitle(String title) {
        FloatingActionButton floatingActionButton = null;
        WebViewMenuModel model = null;
        for (int i = 0; i < modelList.size(); i++) {
            if (modelList.get(i).getTitle().equals(title)) {
                model = modelList.get(i);
            }
        }
        if (model != null) {
            floatingActionButton = new FloatingActionButton(getContext());
            floatingActionButton.setImageResource(model.getImageId());
            floatingActionButton.setLabelText(model.getTitle());
            floatingActionButton.setTag(model.getId());
            floatingActionButton.setMinimumHeight(12);
            floatingActionButton.setMinimumWidth(12);
            floatingActionButton.setButtonSize(FloatingActionButton.SIZE_MINI);
            floatingActionButton.setColorPressedResId(R.color.colorAlfa);
            floatingActionButton.setColorNormal(this.getResources().getColor(R.color.colorAccent));
            floatingActionButton.setColorPressed(this.getResources().getColor(R.color.colorPressed));
            floatingActionButton.setColorRipple(this.getResources().getColor(R.color.colorRipple));
            floatingActionButton.setShadowColor(this.getResources().getColor(R.color.colorTransparent));
            floatingActionButton.setOnClickListener(handleClick);
            floatingActionButton.setLabelVisibility(View.INVISIBLE);
            floatingActionButton.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ));
        }
        return floatingActionButton;
    }

    /**
     * Removes any old buttons first, so calling this again after loadFabModel does not duplicate
     * them. It then adds one mini button per model, in list order, each tagged with its model id.
     */
    private void addFloatActionButtonToFloatActionMenu() {
        if (materialDesignFAM.getChildCount() > 0) {
            materialDesignFAM.removeAllMenuButtons();
        }
        for (int i = 0; i < modelList.size(); i++) {
            FloatingActionButton floatingActionButton = new FloatingActionButton(getContext());
            floatingActionButton.setImageResource(modelList.get(i).getImageId());
            floatingActionButton.setLabelText(modelList.get(i).getTitle());
            floatingActionButton.setTag(modelList.get(i).getId());
            floatingActionButton.setMinimumHeight(12);
            floatingActionButton.setMinimumWidth(12);
            floatingActionButton.setButtonSize(FloatingActionButton.SIZE_MINI);
            floatingActionButton.setColorPressedResId(R.color.colorAlfa);


            floatingActionButton.setColorNormal(this.getResources().getColor(R.color.colorAccent));
            floatingActionButton.setColorPressed(this.getResources().getColor(R.color.colorPressed));
            floatingActionButton.setColorRipple(this.getResources().getColor(R.color.colorRipple));
            floatingActionButton.setShadowColor(this.getResources().getColor(R.color.colorTransparent));
            floatingActionButton.setOnClickListener(handleClick);
            floatingActionButton.setLabelVisibility(View.INVISIBLE);
            floatingActionButton.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ));
            materialDesignFAM.addMenuButton(floatingActionButton);
        }
        materialDesignFAM.setMenuButtonColorNormal(this.getResources().getColor(R.color.colorAccent));
    }

    /**
     * Maps a label text back to an action id. The day-theme title maps to 0 because the theme
     * button's label switches between the night and day titles, while its model keeps only the
     * night title. Returns -1 for unknown text, and handleClick ignores that value.
     */
    private int getTagByTitle(String title) {
        Log.e("LOG", title);
        if (getString(R.string.day_theme).equals(title)) {
            return 0;
        } else {
            for (int i = 0; i < modelList.size(); i++) {
                if (modelList.get(i).getTitle().equals(title))
                    return modelList.get(i).getId();
            }
        }
        return -1;
    }

    /**
     * Fades in the two text-size buttons and hides them after ANIM_TIME. Each tap reloads the page
     * at the new zoom and restarts the countdown.
     */
    private void textSizeFabVisibility() {
        isFabTextSizeShowing = true;
        handler = new Handler();
        // This scheduled hide is the one the click handlers below cancel and replace.
        handler.postDelayed(() -> {
            animateViewVisibility(fab_text_large, View.INVISIBLE);
            animateViewVisibility(fab_text_small, View.INVISIBLE);
            isFabTextSizeShowing = false;
        }, ANIM_TIME);

        animateViewVisibility(fab_text_large, View.VISIBLE);
        animateViewVisibility(fab_text_small, View.VISIBLE);

        fab_text_large.setOnClickListener(view1 -> {
            // The zoom prefix is recomputed and the whole page is reloaded with the same body.
            setUrl(settingsWebView.setZoomOut() + content);
            // Clears every pending callback on this handler, so only the newest 4-second hide
            // runs.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                animateViewVisibility(fab_text_large, View.INVISIBLE);
                animateViewVisibility(fab_text_small, View.INVISIBLE);
                isFabTextSizeShowing = false;
            }, ANIM_TIME);
        });

        fab_text_small.setOnClickListener(view1 -> {
            setUrl(settingsWebView.setZoomIn() + content);
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                animateViewVisibility(fab_text_large, View.INVISIBLE);
                animateViewVisibility(fab_text_small, View.INVISIBLE);
                isFabTextSizeShowing = false;
            }, ANIM_TIME);
        });
    }


    /**
     * Runs a floating-menu action. The tag comes from the tapped button or, for a tapped label,
     * from its text.
     */
    private View.OnClickListener handleClick = new View.OnClickListener() {
        public void onClick(View v) {
            FloatingActionButton fabFromFab;
            int tag;
            try {
                // The cast throws for a label, which takes the catch path below. A button whose
                // tag is not an Integer also throws there.
                FloatingActionButton fab = (FloatingActionButton) v;
                fabFromFab = fab;
                tag = (Integer) fab.getTag();
            } catch (Throwable e) {
                // a click on a label: resolve the tag and the button by the label's title
                Label label;
                try {
                    label = (Label) v;
                    tag = getTagByTitle(label.getText().toString());
                } catch (ClassCastException ex) {
                    Toast.makeText(WebViewFragment.this.getContext(), "Пожалюста, нажмите на иконку!2", Toast.LENGTH_SHORT).show();
                    return;
                } catch (Throwable es) {
                    Toast.makeText(WebViewFragment.this.getContext(), "Пожалюста, нажмите на иконку!3", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // First takes a detached copy, then prefers the attached menu button with the
                    // same label text, so later changes to the label and icon show on screen.
                    fabFromFab = getFloatingActionButtonByTitle(label.getText().toString());
                    try {
                        for (int i = 0; i < materialDesignFAM.getChildCount(); i++) {
                            FloatingActionButton button = (FloatingActionButton) materialDesignFAM.getChildAt(i);
                            if (label.getText().toString().equals(button.getLabelText())) {
                                fabFromFab = button;
                            }
                        }
                    } catch (Throwable ex) {
                        // A menu child that is not a FloatingActionButton makes the cast throw.
                        // The detached copy is then used instead.
                        fabFromFab = getFloatingActionButtonByTitle(label.getText().toString());
                    }
                } catch (Throwable ex) {
                    Toast.makeText(WebViewFragment.this.getContext(), "Пожалюста, нажмите на иконку!1", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Theme toggle: flip the static flag, re-render, then relabel the button so it offers
            // the other theme.
            if (tag == 0) {
                SettingsWebView.isThemeDay = !SettingsWebView.isThemeDay;
                setUrl(settingsWebView.getTheme() + content);
                if (fabFromFab != null) {
                    fabFromFab.setLabelText(SettingsWebView.isThemeDay ? getString(R.string.night_theme) : getString(R.string.day_theme));
                    fabFromFab.setImageResource(SettingsWebView.isThemeDay ? R.drawable.ic_night : R.drawable.ic_day);
                } else {
                    if (fabFromFab == null) {
                        Toast.makeText(WebViewFragment.this.getContext(), "Пожалюста, нажмите на иконку!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(WebViewFragment.this.getContext(), "btn ->not null", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (tag == 1) {
                // Save: only offered when the document has a file name. The file is fetched from
                // the server's GetPDF page by DownloadTask.
                if (Utils.isOnline(getContext())) {
                    String fileName = documentModel.getPdfFile();
                    String[] fileNames = {fileName + ".doc", fileName + ".docx", fileName + ".pdf"};
                    new DownloadTask(WebViewFragment.this.getContext(), documentModel.getPdfFile()).execute(ApiClient.getBaseUrl() + "Pages/GetPDF.aspx?file=" + documentModel.getPdfFile());
                } else {
                    Toast.makeText(getContext(), getString(R.string.offline),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (tag == 2) {
                // Favourite: stores the flag, then removes the button. loadFabModel also leaves it
                // out once the document is a favourite.
                DBHelper.getHelper().setFavourite(documentModel.getLactId(), true);
                if (fabFromFab != null) {
                    materialDesignFAM.removeMenuButton(fabFromFab);
                } else {
                    Toast.makeText(WebViewFragment.this.getContext(), "Пожалюста, нажмите на иконку!5", Toast.LENGTH_SHORT).show();
                }
            } else if (tag == 3) {
                // Shares a page link built from the document id.
                Utils.shareText(getContext(),
                        "https://lex.uz/pages/getpage.aspx?lact_id="
                                + documentModel.getLactId());
            } else if (tag == 4) {
                if (!isFabTextSizeShowing)
                    textSizeFabVisibility();
            } else if (tag == 5) {
                // Scrolls back to the top by animating the WebView's scrollY to 0 over 2 seconds.
                ObjectAnimator animator = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0);
                animator.setDuration(2000);
                animator.start();
            } else if (tag == 6) {//yangilash
                if (Utils.isOnline(getContext())) {
                    // Refresh: reloads the document from the server and saves the fresh copy.
                    LoadArgumentResultFromServer();
                } else {
                    Toast.makeText(getContext(), getString(R.string.offline),
                            Toast.LENGTH_SHORT).show();
                }
            }
            // Every click that gets past the early returns closes the menu with animation.
            materialDesignFAM.close(true);
        }
    };

    /**
     * Fades a view in or out over one second. It first cancels any running fade and clears its
     * listener, so the end listener of an earlier fade-out cannot hide a view that has just been
     * shown.
     */
    public static void animateViewVisibility(final View view, final int visibility) {
        view.animate().cancel();
        view.animate().setListener(null);

        if (visibility == View.VISIBLE) {
            view.animate().setDuration(1000).alpha(1f).start();
            // For showing, the view becomes visible at once so the fade to full opacity can be
            // seen.
            view.setVisibility(View.VISIBLE);
        } else {
            view.animate()
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // For hiding, visibility changes only after the fade to transparent
                            // ends.
                            view.setVisibility(visibility);
                        }
                    })
                    .setDuration(1000)
                    .alpha(0f)
                    .start();
        }
    }


    /**
     * Rebuilds the action list in menu order. Ids are 0 theme, 1 save, 4 text size, 2 favourite, 3
     * share, 5 top and 6 refresh. Save appears only when there is a file name, and favourite only
     * when the document is not yet a favourite.
     */
    private void loadFabModel() {
        if (modelList == null) {
            modelList = new ArrayList<>();
        }
        modelList.clear();
        modelList.add(new WebViewMenuModel(0, getString(R.string.night_theme), R.drawable.ic_night));
        if (documentModel.getPdfFile() != null && !documentModel.getPdfFile().equals(""))
            modelList.add(new WebViewMenuModel(1, getString(R.string.save), R.drawable.ic_save));
        modelList.add(new WebViewMenuModel(4, getString(R.string.text_size), R.drawable.ic_text_size_plus));
        if (!DBHelper.getHelper().isFavourite(documentModel.getLactId()))
            modelList.add(new WebViewMenuModel(2, getString(R.string.favourites), R.drawable.ic_fovoure_off));
        modelList.add(new WebViewMenuModel(3, getString(R.string.share), R.drawable.ic_share));
        modelList.add(new WebViewMenuModel(5, getString(R.string.tepaga), R.drawable.ic_up_arrow_white));
        modelList.add(new WebViewMenuModel(6, getString(R.string.yangilash), R.drawable.ic_vector_name_update_icon));
    }

    /**
     * Takes the document from the fragment arguments, records it in history, then shows it.
     */
    private void hasArgument() {
        documentModel = SearchByIdModel.getInstance(getArguments());
        DBHelper.getHelper().setHistory(documentModel.getTitle(), documentModel.getLactId(), documentModel.getPdfFile());
        showResult();
    }

    /**
     * Shows the locally saved text when it exists. If online, it then fetches the contents list.
     * With no local text it loads from the server, but only when online. Offline with nothing
     * saved, nothing is loaded.
     */
    private void showResult() {
        toolbar.setTitle(documentModel.getTitle());
        content = null;
        try {
            // readFile returns null when DBHelper has no file name for the id. A read error also
            // leaves content null, and both cases lead to the server path.
            content = readFile(DBHelper.getHelper().getContentByLactId(documentModel.getLactId()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (content != null && content.length() > 0) {
            setUrl(settingsWebView.getTheme() + content);
            if (Utils.isOnline(getContext()))
                getRightMenuDatas();
        } else {
            if (Utils.isOnline(getContext())) {
                LoadArgumentResultFromServer();
            }
        }
        langMenuVisibility();
    }

    /**
     * Fetches the document by its current id. On success it renders the body, saves everything
     * through DBHelper and requests the contents list.
     */
    private void LoadArgumentResultFromServer() {
        dialog = new ProgressDialog(getContext());
        dialog.setMessage(getString(R.string.dialog_loading_title));
        // The dialog cannot be dismissed by the user. On success it is closed in onPageFinished
        // after setUrl loads the page, and in the other outcomes here.
        dialog.setCancelable(false);
        dialog.show();

        Log.d(TAG, "LoadArgumentResultFromServer: getSearchActById : " + documentModel.getLactId());
        call = apiInterface.getSearchActById(documentModel.getLactId());

        call.enqueue(new Callback<ArraySearchByIdModel>() {
            @Override
            public void onResponse(Call<ArraySearchByIdModel> call, Response<ArraySearchByIdModel> response) {
                Log.d(TAG, "onResponse: ");
                if (response.body() == null) {
                    notFoundResult();
                    dialog.cancel();
                    return;
                }
                if (response.body().getModels() != null) {
                    // The first returned model replaces the fields of documentModel, so the title
                    // and later requests use the server's values.
                    documentModel.setModel(response.body().getModels().get(0));
                    toolbar.setTitle(documentModel.getTitle());

                    document.clear();
                    document.addAll(response.body().getModels());
                    content = document.get(0).getActBody();
                    // Cuts off everything before the "<body>" tag and keeps the tag, so the prefix
                    // from settingsWebView can come first.
                    content = content.substring(content.indexOf("<body>"));

                    setUrl(settingsWebView.getTheme() + content);
                    // Saving here lets the next showResult read this document from the local file.
                    DBHelper.getHelper().setContentsAndTitles(response.body().getModels());
                    langMenuVisibility();
                    getRightMenuDatas();
                } else {
                    notFoundResult();
                    dialog.cancel();
                }

            }

            @Override
            public void onFailure(Call<ArraySearchByIdModel> call, Throwable t) {
                dialog.cancel();
                Log.d(TAG, "onFailure: ");
                notFoundResult();
            }
        });
    }

    /**
     * Reads a file in the app's files directory and joins its lines with "\n", adding one after
     * every line. For example, "a\r\nb" comes back as "a\nb\n". A null or empty name returns null.
     */
    String readFile(String fileName) throws IOException {
        if (fileName == null || fileName.length() == 0) return null;
        BufferedReader reader = new BufferedReader(
                new FileReader(getContext().getFilesDir() + "/" + fileName));

        String line;
        StringBuilder stringBuilder = new StringBuilder();
        String ls = "\n";

        try {
            line = reader.readLine();
            while (line != null) {
                stringBuilder.append(line);
                stringBuilder.append(ls);
                line = reader.readLine();
            }
            return stringBuilder.toString();
        } finally {
            // Runs on success and on a failed read, so the reader is closed in both cases.
            reader.close();
        }

    }

    /**
     * Replaces the page with an image and hides the menus. Tapping the image downloads the
     * document's file when online. The null checks are needed because the options menu may not
     * have been created yet.
     */
    private void notFoundResult() {
        if (action_right_menu != null)
            action_right_menu.setVisible(false);
        if (action_lang != null)
            action_lang.setVisible(false);
        if (searchItem != null)
            searchItem.setVisible(false);
        materialDesignFAM.hideMenuButton(true);
        // The file icon is shown when a file name exists, otherwise the not-found image.
        if (documentModel.getPdfFile() != null && !documentModel.getPdfFile().equals(""))
            empty_imageview.setBackgroundResource(R.drawable.icon_pdf);
        else
            empty_imageview.setBackgroundResource(R.drawable.result_not_found);
        webView.setVisibility(View.INVISIBLE);
        empty_imageview.setVisibility(View.VISIBLE);
        empty_imageview.setOnClickListener((view) -> {
            if (Utils.isOnline(getContext())) {
                String fileName = documentModel.getPdfFile();
                String[] fileNames = {fileName + ".doc", fileName + ".docx", fileName + ".pdf"};
                new DownloadTask(getContext(), documentModel.getPdfFile()).execute(ApiClient.getBaseUrl() + "Pages/GetPDF.aspx?file=" + documentModel.getPdfFile());
            } else {
                Toast.makeText(getContext(), getString(R.string.offline),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Despite its name, this takes HTML markup, not an address, and loads it as UTF-8 with no base
     * URL.
     */
    public void setUrl(String url) {
        langMenuVisibility();
        webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
    }

    /**
     * Shows the language item only for the four ids that showLanguageDialog switches between. It
     * does nothing before the menu exists.
     */
    private void langMenuVisibility() {
        if (action_lang != null) {
            if (documentModel.getLactId().equals("20596") ||
                    documentModel.getLactId().equals("35869") ||
                    documentModel.getLactId().equals("4032775") ||
                    documentModel.getLactId().equals("-20596")) {
                action_lang.setVisible(true);
            } else {
                action_lang.setVisible(false);
                Log.d(TAG, "langMenuVisibility: langMenuVisibility() -> Filter --------------------------200------------------------------" );
            }
        }
    }

    /**
     * Requests the contents list for the current id. The list is cleared first so entries from an
     * earlier document do not pile up. The menu item stays hidden unless a non-empty list arrives.
     * Failures leave it hidden.
     */
    public void getRightMenuDatas() {
        Log.d(TAG, "getRightMenuDatas: lact_id = " + documentModel.getLactId());
        rightMenuModel.clear();
        if (action_right_menu != null) {
            action_right_menu.setVisible(false);
        }
        call2 = apiInterface2.getContent(documentModel.getLactId());
        call2.enqueue(new Callback<ArrayLEXContentModel>() {
            @Override
            public void onResponse(Call<ArrayLEXContentModel> call, Response<ArrayLEXContentModel> response) {
                if (response.body() == null) {
                    return;
                }
                if (response.body().getModels() != null) {
                    rightMenuModel.addAll(response.body().getModels());
                    Log.d(TAG, "onResponse: right menu size = " + rightMenuModel.size());
                    if (rightMenuModel.size() > 0 && action_right_menu != null) {
                        action_right_menu.setVisible(true);
                        langMenuVisibility();
                    }
                }

            }

            @Override
            public void onFailure(Call<ArrayLEXContentModel> call, Throwable t) {
            }
        });
    }

    /**
     * Returning false lets the WebView still scroll and zoom on the same events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // determination runs on every single-pointer event. Between DOWN and UP, new
                    // equals old, so the deltas are zero and nothing happens until UP brings the
                    // real end point.
                    oldX = event.getX();
                    oldY = event.getY();
                    // A new touch has not moved yet; the previous touch's end point is dropped.
                    newX = oldX;
                    newY = oldY;
                    break;
                case MotionEvent.ACTION_UP:
                    newX = event.getX();
                    newY = event.getY();
                    break;
            }
            determination(oldX, newX, oldY, newY);
        } else if (event.getPointerCount() == 2) {
            // A second finger, as in a pinch, shows the text-size buttons unless they are already
            // showing.
            if (!isFabTextSizeShowing)
                textSizeFabVisibility();
        }
        return false;
    }

    /**
     * Classifies a finished touch. For example, DOWN at y=400 and UP at y=600 gives deltaY 200,
     * which is over 150 and larger than deltaX, so the menu is shown. UP at y=200 gives -200, so
     * the menu is hidden.
     */
    private void determination(float oldX, float newX, float oldY, float newY) {
        float deltaX = newX - oldX;
        float deltaY = newY - oldY;
        if (Math.abs(deltaX) > MIN_DISTANCE && Math.abs(deltaX) > Math.abs(deltaY)) {
            // horizontal swipes are ignored
        } else if (Math.abs(deltaY) > MIN_DISTANCE && Math.abs(deltaY) > Math.abs(deltaX)) {
            if (newY > oldY) {
                materialDesignFAM.showMenu(true);
            } else {
                materialDesignFAM.hideMenu(true);
            }
        }
    }

    //********************************** Menu ***********************************
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Builds the toolbar menu and fits the search navigation into the SearchView. The first
        // child of the SearchView must be a LinearLayout.
        inflater.inflate(R.menu.new_menu, menu);
        action_right_menu = menu.findItem(R.id.action_right_menu);
        searchItem = menu.findItem(R.id.action_search);
        action_lang = menu.findItem(R.id.action_language);
        // The item starts titled "Ру", and LANGUAGE copies it, which decides the dialog wording
        // until the title changes.
        action_lang.setTitle("Ру");
        LANGUAGE = action_lang.getTitle().toString();
        searchView = (SearchView) searchItem.getActionView();
        ((LinearLayout) searchView.getChildAt(0)).addView(searchStats);
        ((LinearLayout) searchView.getChildAt(0)).addView(btnPrev, navButtonsParams);
        ((LinearLayout) searchView.getChildAt(0)).addView(btnNext, navButtonsParams);
        ((LinearLayout) searchView.getChildAt(0)).setGravity(Gravity.BOTTOM);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke runs a new find-in-page. An empty query clears the highlights.
                searchQuery = newText;
                if (!newText.equals("")) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        //noinspection deprecation
                        webView.findAll(searchQuery);
                        try {
                            // Calls a WebView method through reflection. Any exception is
                            // swallowed, so the search still runs when that method is not there.
                            Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
                            m.invoke(webView, true);
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    webView.clearMatches();
                }
                // False leaves the keystroke to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        searchView.setOnCloseListener(() -> {
            return false;
        });

        // While the search field is attached, the language and contents items are hidden to make
        // room. When it is detached, they are restored.
        searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (action_lang != null) {
                    action_lang.setVisible(false);
                }
                if (action_right_menu != null) {
                    action_right_menu.setVisible(false);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Language visibility is recomputed for the current id. The contents item is made
                // visible without checking its list.
                langMenuVisibility();
                if (action_right_menu != null) {
                    action_right_menu.setVisible(true);
                }
            }
        });


        // Next and previous only move between matches for a non-blank query. findNext(true) goes
        // forward and findNext(false) goes back.
        btnNext.setOnClickListener(view -> {
            if (searchQuery != null && searchQuery.trim().length() != 0) {
                webView.findNext(true);
            }
        });

        btnPrev.setOnClickListener(view -> {
            if (searchQuery != null && searchQuery.trim().length() != 0) {
                webView.findNext(false);
            }
        });

    }

    /**
     * Contents opens only when a list was fetched. Language shows its dialog, which returns at
     * once.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == action_right_menu) {
            if (rightMenuModel.size() > 0) {
                showRightDialog();
            }
        } else if (item == action_lang) {
            showLanguageDialog();
            // These lines run before the user chooses, so the title takes the code from the
            // previous choice. The current id is then re-shown and the menu rebuilt.
            item.setTitle(LANGUAGE_LastID);
            showResult();
            LANGUAGE = item.getTitle().toString();
            loadFabModel();
            addFloatActionButtonToFloatActionMenu();
        }
        // False returns the item to normal menu processing.
        return false;
    }

    /**
     * Each option points documentModel at a fixed id and re-shows it, then searches the page for
     * the option's own text. The dialog's title and cancel text depend on LANGUAGE.
     */
    private void showLanguageDialog() {
        final String[] consLanguageModel = {"Русский", "English", "Ўзбекча", "O'zbekcha"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(LANGUAGE.equals("Ру") ? "Тилни танглан!" : "Выберите язык!").setItems(consLanguageModel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (Build.VERSION.SDK_INT >= 16) {
                    switch (consLanguageModel[item]) {
                        case "English":
                            LANGUAGE_LastID = "En";
                            documentModel.setLactId("4032775");
                            showResult();
                            break;
                        case "Русский":
                            LANGUAGE_LastID = "Ру";
                            documentModel.setLactId("35869");
                            showResult();
                            break;
                        case "Ўзбекча":
                            LANGUAGE_LastID = "Ўзб";
                            documentModel.setLactId("20596");
                            showResult();
                            break;
                        case "O'zbekcha":
                            LANGUAGE_LastID = "Uzb";
                            documentModel.setLactId("-20596");
                            showResult();
                            break;
                    }
                    // Runs for every option, right after showResult starts the new load.
                    webView.findAllAsync(consLanguageModel[item]);
                }
            }
        });
        builder.setNegativeButton(LANGUAGE.equals("Ру") ? "Инкор қилиш" : "Отмена", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // find the list view and set its divider
        AlertDialog dialog = builder.create();
        ListView listView = dialog.getListView();
        listView.setDivider(new ColorDrawable(Color.BLUE));
        listView.setDividerHeight(1);

        dialog.show();
    }

    /**
     * Lists the fetched contents labels. Picking one searches the page for that label's text.
     */
    private void showRightDialog() {
        // Built when the dialog opens, so the array matches rightMenuModel at that moment.
        final String[] rightMenuModelName = new String[rightMenuModel.size()];
        for (int i = 0; i < rightMenuModel.size(); i++) {
            rightMenuModelName[i] = rightMenuModel.get(i).getLbl();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(LANGUAGE.equals("Ру") ? "Мундарижа" : "Оглавление").setItems(rightMenuModelName, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (Build.VERSION.SDK_INT >= 16) {
                    webView.findAllAsync(rightMenuModelName[item]);
                }
            }
        });
        builder.setNegativeButton(LANGUAGE.equals("Ру") ? "Инкор қилиш" : "Отмена", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        // find the list view and set its divider
        AlertDialog dialog = builder.create();
        ListView listView = dialog.getListView();
        listView.setDivider(new ColorDrawable(Color.BLUE));
        listView.setDividerHeight(1);

        dialog.show();
    }

    /**
     * Cancels both pending requests and clears the fields, so onDestroyView finds nothing left to
     * cancel.
     */
    @Override
    public void onPause() {

        super.onPause();
        super.onDestroyView();

        if (call != null) {
            call.cancel();
            call = null;
        }
        if (call2 != null) {
            call2.cancel();
            call2 = null;
        }

    }

    /**
     * Cancels any request still pending when the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (call2 != null) {
            call2.cancel();
            call2 = null;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * When online, a tapped link with a lact_id query parameter is handled in place. That id
         * becomes the current document, and returning true stops the WebView from navigating.
         * Otherwise false lets the WebView load the link itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (Utils.isOnline(getContext()) && Uri.parse(url).getQueryParameter("lact_id") != null) {
                Uri uri = Uri.parse(url);
                documentModel.setLactId(uri.getQueryParameter("lact_id"));
                Log.d(TAG, "shouldOverrideUrlLoading: " + url);
                // The new id is already set, so this loads the linked document and updates the
                // language item for it.
                LoadArgumentResultFromServer();
                langMenuVisibility();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }

        /**
         * Creates a dialog only when the field is still null. The field keeps a cancelled dialog,
         * so once any dialog exists this adds no new one.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (dialog == null) {
                dialog = new ProgressDialog(getContext());
                dialog.setMessage(getString(R.string.dialog_loading_title));
                dialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            // Closes whichever dialog the field holds, including the one from
            // LoadArgumentResultFromServer, once the page finishes.
            if (dialog != null) {
                dialog.cancel();
            }

            // Runs again after each load because the id may have changed through a link or the
            // language dialog.
            langMenuVisibility();
        }
    }


}
