/*
 * Runs the whole app under Robolectric on a 360×640 dp xhdpi screen with native graphics. Driver
 * starts the in-process server and points panda.baseUrl at it, launches Splash, and steps the main
 * looper for panda.seconds. The test then prints the class and visible texts of the front activity
 * and of any dialog over it, and renders both into one PNG.
 */
package com.pridatra.panda;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pridatra.panda.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: the server stand-in in-process, Splash launched as Android launches it, the app left to run
 * for panda.seconds (default 8), then the screen in front printed and drawn to target/apprun.png.
 * Run with: mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        Driver app = new Driver();
        System.out.println("server stand-in at " + app.server.baseUrl());
        app.launch(Splash.class);
        // Long.getLong reads a system property, so -Dpanda.seconds=20 gives twenty seconds of app
        // clock, which Driver.run splits into 50 ms steps.
        app.run(Long.getLong("panda.seconds", 8) * 1000);
        Activity top = app.top();
        System.out.println("activity: " + (top == null ? "none" : top.getClass().getName()));
        if (top == null) return;
        System.out.println(Driver.texts(top.getWindow().getDecorView()));
        Dialog dialog = app.dialog();
        if (dialog != null) {
            System.out.println("dialog: " + dialog.getClass().getName());
            System.out.println(Driver.texts(dialog.getWindow().getDecorView()));
        }
        View decor = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            // The two windows are separate view trees, so the activity is dimmed first and the
            // dialog is then drawn centred by translating the canvas.
            canvas.drawColor(0x99000000);
            canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        try (OutputStream os = new FileOutputStream("target/apprun.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: target/apprun.png");
        app.close();
    }
}
