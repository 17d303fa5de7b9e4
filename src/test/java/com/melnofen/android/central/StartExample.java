/*
 * Runs as a Robolectric test with native graphics, so drawing the window produces real pixels. It
 * lays the springboard's decor view out at a fixed 480 by 800 size, draws it into a bitmap of the
 * same size and saves that as a PNG.
 */
package com.melnofen.android.central;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melnofen.android.central.activity.SpringboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: the launcher opens the app, the springboard's module labels are printed and
 * a picture of it is written to target/springboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        SpringboardActivity springboard = AppTestSupport.launchApp();
        System.out.println("Springboard modules: " + String.join(", ", AppStartTest.cellLabels(springboard)));
        View root = springboard.getWindow().getDecorView();
        // EXACTLY specs force the root to 480 by 800 whatever its content asks for. Measure and
        // layout must both run before draw, or the views would have no size to paint into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. The target folder must already
        // exist, or FileOutputStream throws FileNotFoundException.
        File png = new File("target/springboard.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
