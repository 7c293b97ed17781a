/*
 * Drives the app's start under Robolectric. SplashActivity is launched with the launcher's intent,
 * and the intent it starts is used to build MainActivity. The main screen's window is then drawn
 * into a PNG, and the toolbar title and the captions of six tiles are printed.
 */
package com.torvenia.lexuz.mobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: launches SplashActivity as the launcher does, follows it to MainActivity,
 * saves a picture of the screen and prints its title and the tiles' captions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume, so SplashActivity's onCreate has already started
        // MainActivity and finished by the time get() returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Robolectric records started activities instead of launching them, and this recorded
        // intent is what builds MainActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        View screen = main.getWindow().getDecorView();
        // The NATIVE graphics mode makes draw() produce real pixels. The bitmap takes the decor
        // view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream throws if the target
        // folder does not exist.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Screen: " + main.toolbar.getTitle());
        for (int id : new int[]{R.id.constitution, R.id.law, R.id.search, R.id.calendar, R.id.newsFeed, R.id.codec}) {
            // Each id names a view inside a tile, and the tile's second child is its caption.
            ViewGroup tile = (ViewGroup) main.findViewById(id).getParent();
            System.out.println("Tile: " + ((TextView) tile.getChildAt(1)).getText());
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
