/*
 * Robolectric tests that drive the edge-light screen by hand and read its pixels. setUp seeds the
 * prefs with thickness 12, animation speed 0 and four green colours. open() builds the activity
 * and swaps in a fake surface that draws into a 360x720 bitmap. drawFrame() backdates showTime,
 * draws one frame and cancels the repost. Each test then checks bitmap pixels for the edges, the
 * notch, the lock-screen width and the background picture.
 */
package com.branevan.light.edge.screenwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.Surface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {
    /**
     * JUnit makes a new instance per test, so each test starts from a fresh bitmap whose pixels
     * are all zero, i.e. transparent; TRANSPARENT in an assertion therefore means nothing was
     * drawn there.
     */
    private final Bitmap screen = Bitmap.createBitmap(360, 720, Bitmap.Config.ARGB_8888);
    private SharedPreferences prefs;
    private anjsoft_SampleActivity activity;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.packageName, 0);
        // With thickness 12, x=2, x=357 and y=2 lie inside the band and x=340 outside it. Green
        // everywhere means any mix of the four colours still reads as pure green. commit() writes
        // before the activity is built.
        prefs.edit().putInt("thiknesssize", 12).putInt("animationspeed", 0).putInt("color.1", Color.GREEN)
                .putInt("color.2", Color.GREEN).putInt("color.3", Color.GREEN).putInt("color.4", Color.GREEN).commit();
    }

    /** Opens the screen, then gives it a 360x720 surface that draws into screen, as a display would. */
    private void open() {
        activity = Robolectric.buildActivity(anjsoft_SampleActivity.class).setup().get();
        final Surface surface = new Surface() {
            @Override
            public Canvas lockHardwareCanvas() {
                // Each lock wraps the same bitmap, so every frame lands in screen and later frames
                // paint over earlier ones.
                return new Canvas(screen);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }
        };
        activity.holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        // surfaceChanged is called directly with the test size, in place of the callback a real
        // display would send.
        activity.surfaceChanged(activity.holder, PixelFormat.RGBA_8888, 360, 720);
        // Runs whatever setup posted to the main looper before any pixel is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the frame 2 s after the start, then stops the loop, which drawFrame reposts at once. */
    private void drawFrame() {
        // 2000000000 ns is 2 s, so the frame is drawn as if the screen had been showing for two
        // seconds.
        activity.showTime = System.nanoTime() - 2000000000L;
        activity.drawFrame();
        // Without this, the idle() in drawsThePictureAndFollowsChangedPrefs would also draw repost
        // frames.
        activity.handler.removeCallbacks(activity.frameRunner);
    }

    /**
     * A solid colour means every pixel of the picture, however scaled, has that colour.
     */
    private static void writePicture(File file, int color) throws Exception {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void drawsTheEdgesInTheChosenColoursAndBlackOutside() {
        open();
        drawFrame();
        assertEquals(Color.GREEN, screen.getPixel(357, 360));
        assertEquals(Color.GREEN, screen.getPixel(2, 360));
        assertEquals(Color.GREEN, screen.getPixel(180, 2));
        assertEquals(Color.TRANSPARENT, screen.getPixel(340, 360));
        assertEquals(Color.TRANSPARENT, screen.getPixel(180, 360));
        // The corner lies outside the outline, which is painted black, while the band's inside
        // stays transparent.
        assertEquals(Color.BLACK, screen.getPixel(0, 0));
    }

    @Test
    public void notchKeepsBothSideEdgesAtTheScreensEdges() {
        prefs.edit().putBoolean("enablenotch", true).commit();
        open();
        drawFrame();
        assertEquals(Color.GREEN, screen.getPixel(357, 360));
        assertEquals(Color.GREEN, screen.getPixel(2, 360));
        assertEquals(Color.TRANSPARENT, screen.getPixel(340, 360));
        // Inside the notch is outside the outline; its bottom edge is lit.
        assertEquals(Color.BLACK, screen.getPixel(180, 20));
        assertEquals(Color.GREEN, screen.getPixel(180, 49));
    }

    @Test
    public void lockScreenDrawsTheSavedLockScreenWidth() {
        prefs.edit().putInt("bordersizelockscreen", 40).commit();
        // Makes KeyguardManager report restricted input mode, so the screen treats the display as
        // locked.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        open();
        drawFrame();
        // x=345 is 14 px in from the right edge, past the 12 px thickness, so green there shows
        // the width of 40 was used.
        assertEquals(Color.GREEN, screen.getPixel(345, 360));
    }

    @Test
    public void drawsThePictureAndFollowsChangedPrefs() throws Exception {
        // This is the same bg.png that the background screen saves.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bg.png");
        writePicture(picture, Color.BLUE);
        prefs.edit().putBoolean("enableimage", true).commit();
        open();
        drawFrame();
        assertEquals(Color.BLUE, screen.getPixel(180, 360));

        writePicture(picture, Color.MAGENTA);
        // newimage asks for the picture to be read again; idle delivers the pref change before the
        // next frame.
        prefs.edit().putBoolean("newimage", true).commit();
        shadowOf(Looper.getMainLooper()).idle();
        prefs.edit().putInt("color.1", Color.RED).commit();
        drawFrame();
        assertEquals(Color.MAGENTA, screen.getPixel(180, 360));
        // The screen clears newimage once it has reloaded, so a stale flag would fail here.
        assertFalse(prefs.getBoolean("newimage", true));
        boolean red = false;
        // Any pixel in the right-edge column may carry color.1, so the whole column is scanned; a
        // red channel above 200 tolerates blending with green.
        for (int y = 0; y < 720; y++) {
            red |= Color.red(screen.getPixel(357, y)) > 200;
        }
        assertTrue("color.1 shows on the right edge", red);
    }
}
