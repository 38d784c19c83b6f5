/*
 * Robolectric launches HomeActivity at a fixed phone size and native graphics after the two
 * StandIns setup calls. It then polls until a populated list is on screen, and only after that
 * does it read the screen's texts and draw the laid-out decor view into a PNG.
 */
package com.ralberex.mediotiempo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralberex.mediotiempo.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): does the host's part and launches HomeActivity as the launcher would, waits
 * for the football home, then prints what the screen shows and saves target/start.png.
 * Run it by name: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "es-rMX-w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Both calls come before the activity is built, because setup() drives it through create,
        // start and resume, where it may already need them.
        StandIns.contentServer();
        StandIns.installPlayServices();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The condition is polled, so the test blocks until the list has an adapter and at least
        // one laid-out row; texts read earlier could show an empty screen.
        StandIns.idleUntil("the football home's news list", () -> {
            RecyclerView list = StandIns.first(home.getWindow().getDecorView(), RecyclerView.class, true);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        });

        View screen = home.getWindow().getDecorView();
        System.out.println("== The screen shows:");
        for (String text : StandIns.shownTexts(home)) System.out.println("  " + text);

        // The size comes from the laid-out decor view: at 360x640 dp and xhdpi's factor of two
        // that is about 720 by 1280 pixels, drawn in full.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // Try-with-resources closes the stream even when compress throws; PNG is lossless, so the
        // quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
    }

}
