/*
 * Robolectric tests of the background screen: its switch stores enableimage, a picked picture
 * larger than the screen is saved to files/bg.png at the display's real size with newimage set,
 * and a non-image file, a missing file or a cancelled pick leave neither the file nor the flag.
 */
package com.branevan.light.edge.screenwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SetBackgroundActivityTest {
    private SharedPreferences prefs;
    private File saved;
    private Activity activity;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.packageName, 0);
        // The file the edge-light screen draws as its background picture.
        saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bg.png");
        activity = Robolectric.buildActivity(anjsoft_SetBackgroundActivity.class).setup().get();
    }

    /** Taps the picker and answers the chooser as the user's pick would. */
    private void pick(int resultCode, Intent picked) {
        activity.findViewById(R.id.layout_selectbg).performClick();
        // The picker must be launched for a result with request code 101 through an ACTION_CHOOSER
        // intent; both are checked before answering.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Feeds resultCode and picked back as if the chooser returned, which reaches the
        // activity's result handling.
        shadowOf(activity).receiveResult(chooser.intent, resultCode, picked);
    }

    @Test
    public void pickedPictureLargerThanTheScreenIsSavedScreenSized() throws Exception {
        activity.findViewById(R.id.switchImage).performClick();
        assertTrue(prefs.getBoolean("enableimage", false));

        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 1000x1500 makes the picture larger than the screen, so the saved file proves it was
            // resized.
            Bitmap.createBitmap(1000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Point screen = new Point();
        // getRealSize gives the full display size, which the saved bitmap must match exactly in
        // both dimensions.
        activity.getWindowManager().getDefaultDisplay().getRealSize(screen);
        Bitmap background = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(screen.x, background.getWidth());
        assertEquals(screen.y, background.getHeight());
        assertTrue(prefs.getBoolean("newimage", false));
    }

    @Test
    public void unreadablePictureOrCancelledPickWritesNothing() throws Exception {
        File notAPicture = new File(activity.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        // Non-image bytes, then a Uri to a file that was never written, then a cancel with null
        // data: three failure paths in one test.
        pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "gone.png"))));
        pick(Activity.RESULT_CANCELED, null);

        assertFalse(saved.exists());
        // contains rather than getBoolean, so even a stored false would fail the test.
        assertFalse(prefs.contains("newimage"));
    }
}
