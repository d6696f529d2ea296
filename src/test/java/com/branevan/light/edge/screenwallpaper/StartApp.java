/*
 * Runs as a JUnit test so that Robolectric supplies the Android runtime. The launcher class comes
 * from the package manager's launch intent rather than being named in code. Its decor view is
 * drawn into a bitmap of the same size.
 */
package com.branevan.light.edge.screenwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test: the app's start under Robolectric, its host here, run by the README's start
 * command. It starts the manifest's MAIN/LAUNCHER activity as Android would, then writes a PNG
 * of what the screen shows and prints its path.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when no activity is the launcher, and asSubclass
        // throws if the component is not an Activity, so either stops the run here.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();

        // setup() has already laid out the view, so its size is known; a zero width or height
        // makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory the build runs in.
        File png = new File("target/start/screen.png").getAbsoluteFile();
        // Creates target/start when it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The start screen is in " + png);
    }
}
