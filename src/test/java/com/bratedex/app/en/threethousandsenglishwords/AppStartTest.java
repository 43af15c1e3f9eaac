package com.bratedex.app.en.threethousandsenglishwords;

import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: the manifest's launcher activity, opened as the home screen opens it. Its
 * window is written to target/launcher.png.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherStartsAndDraws() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        View root = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch)
                .setup().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The toolbar is drawn at the top, above the white page.
        assertNotEquals(bitmap.getPixel(5, 5), bitmap.getPixel(5, root.getHeight() - 5));
    }
}
