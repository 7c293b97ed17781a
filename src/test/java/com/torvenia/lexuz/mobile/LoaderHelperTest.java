/*
 * Checks on a real RecyclerView in the activity that LoaderHelper starts one load once the last
 * visible row comes within the rest count of the end. It also checks that a loader row shows while
 * that load runs, that no second load starts meanwhile, and that none starts after finish.
 * Scrolling 10 pixels at a time pins down the exact position where the first load starts.
 */
package com.torvenia.lexuz.mobile;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvenia.lexuz.mobile.adapters.LawsAdapter;
import com.torvenia.lexuz.mobile.libs.utils.LoaderHelper;
import com.torvenia.lexuz.mobile.models.DocumentModel;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoaderHelperTest extends AppTest {

    private RecyclerView list;
    /**
     * Counts calls of the start-load listener; every assertion on loads compares against it.
     */
    private int loads;

    private void scroll(int dy) {
        list.scrollBy(0, dy);
        idle();
    }

    @Test
    public void oneLoadWithinRestCountOfTheEndShowingTheLoaderRowNoneWhileItRunsOrAfterFinish() {
        start();
        ArrayList<DocumentModel> models = new ArrayList<>();
        for (int i = 0; i < 40; i++) models.add(new DocumentModel());
        LawsAdapter adapter = new LawsAdapter(models);
        list = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        LoaderHelper helper = new LoaderHelper(adapter);
        helper.setRestCount(5);
        helper.setOnStartLoadListener(() -> loads++);
        helper.attachToRecyclerView(list);
        ((ViewGroup) activity.findViewById(R.id.fragment_surface)).addView(list);
        idle();

        int last;
        do {
            scroll(10);
            last = manager.findLastVisibleItemPosition();
            // With 40 rows and a rest count of 5, the load must start exactly when the last
            // visible position reaches 35 (40 − 5), and not before.
            assertEquals(last >= 35 ? 1 : 0, loads);
        } while (last < 35);
        scroll(100000);
        // 41 items: the 40 documents plus the loader row at position 40, whose first child is a
        // ProgressBar.
        assertEquals(41, adapter.getItemCount());
        assertTrue(((ViewGroup) list.findViewHolderForAdapterPosition(40).itemView).getChildAt(0) instanceof ProgressBar);
        // Scrolling away and back while the load still runs must not start another one.
        scroll(-300);
        scroll(300);
        assertEquals(1, loads);

        helper.finishLoad();
        idle();
        assertEquals(40, adapter.getItemCount());
        assertNull(list.findViewHolderForAdapterPosition(40));
        scroll(-300);
        scroll(300);
        assertEquals(2, loads);

        helper.finishLoad();
        // After finish, scrolling starts no load and the list keeps its 40 rows with no loader
        // row.
        helper.finish();
        scroll(-300);
        scroll(300);
        assertEquals(2, loads);
        assertEquals(40, adapter.getItemCount());
    }
}
