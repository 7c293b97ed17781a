/*
 * Builds the screen once per activity. The toolbar becomes the action bar, and a fresh
 * FragmentController is bound to this activity and handed to AppController. MainFragment is then
 * pushed as the bottom of the stack. The two menu items push FavouriteFragment or
 * HistoryFragmentTest through that same controller, and back pops fragments until only one is
 * left. The controller is destroyed both on creation and on destruction, so a controller from an
 * earlier activity is not reused.
 */
package com.torvenia.lexuz.mobile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvenia.lexuz.mobile.controllers.AppController;
import com.torvenia.lexuz.mobile.controllers.FragmentController;
import com.torvenia.lexuz.mobile.framents.FavouriteFragment;
import com.torvenia.lexuz.mobile.framents.HistoryFragmentTest;
import com.torvenia.lexuz.mobile.framents.MainFragment;

/**
 * Host activity: the toolbar as action bar and one fragment surface that FragmentController fills.
 */
public class MainActivity extends AppCompatActivity {

    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A controller still bound to an activity that a language restart finished is dropped.
        FragmentController.destroy();
        FragmentController controller = FragmentController.getController(this);
        // The surface is set before the first add, which places MainFragment into that container.
        controller.setFragmentSurface(R.id.fragment_surface);
        // Other screens reach the controller through AppController, the same way the menu and back
        // handlers here do.
        AppController.getController().setFragmentManager(controller);
        controller.add(new MainFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.favourites) {
            AppController.getController().getFragmentManager().add(new FavouriteFragment());
            return true;
        } else if (item.getItemId() == R.id.last_seen) {
            AppController.getController().getFragmentManager().add(new HistoryFragmentTest());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        FragmentController controller = AppController.getController().getFragmentManager();
        // When MainFragment is alone on the stack, back closes the activity instead of emptying
        // the stack.
        if (controller.getSize() > 1) {
            controller.pop();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the singleton bound to this activity, which would otherwise keep holding it after
        // it is gone.
        FragmentController.destroy();
    }
}
