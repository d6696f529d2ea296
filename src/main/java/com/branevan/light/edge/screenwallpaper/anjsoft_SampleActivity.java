/*
 * Draws an animated coloured border that follows the screen's rounded corners, and optionally a
 * notch, onto a full-screen SurfaceView, with an optional background image behind it. onCreate
 * loads settings and starts the loop. surfaceChanged sizes the paints, outline path and sweep
 * gradient to the surface. frameRunner then keeps re-posting drawFrame on the main-thread Handler,
 * and each frame blends lock-screen and normal thickness, spins the gradient and masks everything
 * outside the outline with black. A preference listener rebuilds the path or gradient, updates
 * thickness and speed, or reloads bg.png when settings change.
 */
package com.branevan.light.edge.screenwallpaper;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;

import java.io.File;

public class anjsoft_SampleActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * Assigned in onCreate; being static, it keeps the last created instance until another
     * onCreate replaces it.
     */
    public static Activity currentActivity;
    ColorMatrix colorMatrix;
    ColorMatrixColorFilter colorFilter;
    Bitmap background;
    /**
     * True while the keyguard restricts input, as set by checkKeyguard; while true,
     * animationProgress returns 0, so the lock-screen thickness is drawn.
     */
    boolean locked;
    ColorMatrix matrixDelta;
    /**
     * In landscape these hold the surface's height and width swapped, so the path is always built
     * in portrait coordinates and the canvas is rotated instead.
     */
    int screenWidth;
    int screenHeight;
    // SurfaceView
    SurfaceView surfaceView;
    SurfaceHolder holder;
    Handler handler;
    // Colours
    int color1, color2, color3, color4;
    // Gradient
    SweepGradient gradient;
    Path outerPath;
    Path clipPath;
    // Paints
    Paint strokePaint;
    Paint fillPaint;
    Paint imagePaint;
    Canvas canvas;

    float lockScreenThickness;
    float thickness;
    float animationSpeed;
    float rotation;

    /**
     * Set in setAnimating only; when true, animationProgress skips timing and returns 1.
     */
    boolean settled;

    /**
     * Nanotime when checkKeyguard saw the lock clear, or 0 when setAnimating starts already
     * unlocked; showTime is the nanotime of the last setAnimating(true).
     */
    long startTime;
    long showTime;

    boolean running;
    boolean landscape;

    // Prefs
    SharedPreferences prefs;
    SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    Runnable backgroundLoader = new Runnable() {
        @Override
        public void run() {
            loadBackground();
        }
    };



    /**
     * The null positions array spreads the four colours evenly round the centre. It replaces
     * strokePaint's shader, so strokePaint must exist first; surfaceChanged makes a new
     * strokePaint and therefore calls this again.
     */
    private void updateGradient() {
        gradient = new SweepGradient(screenWidth / 2, screenHeight / 2, new int[]{color1, color2, color3, color4}, null);
        strokePaint.setShader(gradient);
    }

    /**
     * Returns the 0..1 weight that drawFrame uses to move from lock-screen thickness to normal
     * thickness.
     */
    private float animationProgress() {
        if (locked) {
            return 0;
        } else if (settled) {
            return 1;
        } else {
            long animationTime;
            float animationDuration;

            // Nanoseconds: an unlock seen within 200 ms of showTime gets the 120 ms animation. For
            // example, 60 ms after such an unlock the result is 0.5, while with the 500 ms
            // duration it is 0.12.
            if ((startTime - showTime) < 200000000) {
                // Just turned screen on - quicker animation
                animationDuration = 120f;
                animationTime = (System.nanoTime() - startTime) / 1000000;
            } else {
                // regular show
                animationDuration = 500f;
                animationTime = (System.nanoTime() - startTime) / 1000000;
            }

            return Math.min(1.0f, animationTime / animationDuration);
        }
    }

    /**
     * Traces a closed outline starting at the right end of the top edge, then running left along
     * the top, down the left side, along the bottom and up the right side, with quadratic corners
     * sized by the curve prefs. clipPath copies it with inverse even-odd fill, so filling clipPath
     * paints everything outside the outline.
     */
    private void buildPath() {
        float height;
        float curveTopSize;
        float curveBottomSize;
        float notchHeight;
        float notchWidth;
        float notchBottomRadius;
        float notchTopRadius;

        curveTopSize = prefs.getInt("curvetop", 70);
        curveBottomSize = prefs.getInt("curvebottom", 70);
        notchHeight = prefs.getInt("notchheight", 50);
        // The stored value is doubled, so the default 100 gives a notch 200 units wide.
        notchWidth = prefs.getInt("notchwidth", 100) * 2;
        notchTopRadius = prefs.getInt("notchradiustop", 40);
        notchBottomRadius = prefs.getInt("notchradiusbottom", 0);

        // The +2 and the -1 start offsets put the outline one unit beyond each screen edge.
        float right = screenWidth + 2;
        height = screenHeight + 2;

        // Example: width 1080 gives right 1082; with curvetop 70 the straight top run is 942, and
        // a 200-wide notch leaves an inset of 371 on each side.
        float maxCurveTopWidth = right - (curveTopSize + curveTopSize);
        float notchInsetWidth = (maxCurveTopWidth - notchWidth) / 2;
        // Read but not used
        prefs.getInt("notchfullnessbottom", 25);
        float maxCurveBottomWidth = right - (curveBottomSize + curveBottomSize);
        outerPath = new Path();

        // Top right
        outerPath.moveTo(right - 1, -1 + curveTopSize);
        // Ends on the top edge at y = -1, curveTopSize to the left of the start.
        outerPath.rQuadTo(0, -curveTopSize, -curveTopSize, -curveTopSize);

        // Top left
        if (!landscape && prefs.getBoolean("enablenotch", false)) {

            // Out to notch
            outerPath.rLineTo(notchTopRadius - notchInsetWidth, 0);

            // Top right of notch
            outerPath.rQuadTo(-notchTopRadius, 0, -notchTopRadius, notchTopRadius);

            // Right side down
            outerPath.rLineTo(0, notchHeight - notchTopRadius - notchBottomRadius);

            // Bottom
            outerPath.rLineTo(-notchWidth + notchBottomRadius + notchBottomRadius, 0);

            // Left side up
            outerPath.rLineTo(0, -notchHeight + notchTopRadius + notchBottomRadius);

            // Top left of notch
            outerPath.rQuadTo(0, -notchTopRadius, -notchTopRadius, -notchTopRadius);

            // Out from notch
            outerPath.rLineTo(notchTopRadius - notchInsetWidth, 0);

            outerPath.rQuadTo(-curveTopSize, 0, -curveTopSize, curveTopSize);
            // The straight sides are shortened by both corner sizes, so the vertical run still
            // spans screenHeight + 2 and ends one unit below the screen.
            height -= curveTopSize + curveBottomSize;
            outerPath.rLineTo(0, height);
            outerPath.rQuadTo(0, curveBottomSize, curveBottomSize, curveBottomSize);
            outerPath.rLineTo(maxCurveBottomWidth, 0);
            outerPath.rQuadTo(curveBottomSize, 0, curveBottomSize, -curveBottomSize);
            outerPath.rLineTo(0, -height);
            outerPath.close();

            clipPath = new Path(outerPath);
            clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            return;
        }

        outerPath.rLineTo(-maxCurveTopWidth, 0);
        outerPath.rQuadTo(-curveTopSize, 0, -curveTopSize, curveTopSize);
        height -= curveTopSize + curveBottomSize;
        outerPath.rLineTo(0, height);
        outerPath.rQuadTo(0, curveBottomSize, curveBottomSize, curveBottomSize);
        outerPath.rLineTo(maxCurveBottomWidth, 0);
        outerPath.rQuadTo(curveBottomSize, 0, curveBottomSize, -curveBottomSize);
        outerPath.rLineTo(0, -height);
        outerPath.close();

        clipPath = new Path(outerPath);
        clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    }

    /**
     * Geometry keys rebuild the path, and thickness and speed keys only update their field. Colour
     * keys, and any key not matched, including newimage when it is false, fall through to
     * updateGradient.
     */
    class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        final anjsoft_SampleActivity activity;

        public PrefsChangeListener(anjsoft_SampleActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if (key.equals("enablenotch") || key.equals("curvetop") || key.equals("curvebottom") || key.equals("notchwidth") || key.equals("notchheight") || key.equals("notchradiustop") || key.equals("notchradiusbottom") || key.equals("notchfullnessbottom")) {
                synchronized (this) {
                    buildPath();
                }
                return;
            } else if (key.equals("newimage") && activity.prefs.getBoolean("newimage", false)) {
                // Resetting the flag makes a later save, which writes true again, a real change
                // that notifies this listener. The reset itself calls back here with the value
                // false and only rebuilds the gradient.
                activity.prefs.edit().putBoolean("newimage", false).apply();
                // Load new image
                activity.handler.removeCallbacks(backgroundLoader);
                activity.handler.post(backgroundLoader);
                return;
            } else if (key.equals("thiknesssize")) {
                thickness = prefs.getInt("thiknesssize", 20);
                return;
            } else if (key.equals("bordersizelockscreen")) {
                lockScreenThickness = prefs.getInt("bordersizelockscreen", 20);
                return;
            } else if (key.equals("animationspeed")) {
                animationSpeed = prefs.getInt("animationspeed", 10);
                return;
            } else if (key.equals("color.1")) {
                color1 = prefs.getInt("color.1", Color.argb(255, 236, 243, 27));
            } else if (key.equals("color.2")) {
                color2 = prefs.getInt("color.2", Color.argb(255, 42, 146, 65));
            } else if (key.equals("color.3")) {
                color3 = prefs.getInt("color.3", Color.argb(255, 180, 6, 183));
            } else if (key.equals("color.4")) {
                color4 = prefs.getInt("color.4", Color.argb(255, 38, 36, 122));
            }

            // Rebuild the gradient with the current colours
            updateGradient();
        }
    }

    /**
     * drawFrame re-posts this at the end of each frame, which keeps the render loop running.
     */
    Runnable frameRunner = new Runnable() {
        @Override
        public void run() {
            drawFrame();
        }
    };

    private void exit() {
        finish();
    }

    /**
     * When enabling while unlocked, settled skips the thickness animation. When locked, settled
     * stays false, so the animation plays once checkKeyguard records the unlock in startTime. When
     * disabling, pending frames are removed and running=false stops drawFrame from re-posting.
     */
    public final void setAnimating(boolean isAnimating) {
        running = isAnimating;
        if (isAnimating) {
            showTime = System.nanoTime();
            checkKeyguard();
            settled = !locked;
            if (settled) {
                startTime = 0;
            }
            handler.post(frameRunner);
        } else {
            handler.removeCallbacks(frameRunner);
        }
    }

    /**
     * Leaves background null when bg.png is absent or cannot be decoded, and drawFrame then skips
     * the image.
     */
    public void loadBackground() {
        Context context = getApplicationContext();
        File infile = new File(context.getFilesDir() + File.separator + "bg.png");
        if (infile.exists()) {
            background = BitmapFactory.decodeFile(context.getFilesDir() + File.separator + "bg.png");
        } else {
            background = null;
        }
    }

    public void drawFrame() {
        try {
            if (running) {
                checkKeyguard();
                // Example: lock-screen thickness 20, normal thickness 40 and progress 0.5 give 30.
                float thickness = this.lockScreenThickness
                        + ((this.thickness - this.lockScreenThickness)
                        * animationProgress());

                canvas = holder.getSurface().lockHardwareCanvas();

                if (landscape) {
                    // Rotate canvas 90 degrees
                    Matrix matrix = new Matrix();
                    // Rotating by -90 and then shifting down by screenWidth maps portrait point
                    // (x, y) to (y, screenWidth - x), which fits the landscape surface.
                    matrix.preRotate(-90);
                    matrix.postTranslate(0, screenWidth);
                    canvas.setMatrix(matrix);
                }

                // Measured from 300 ms after showTime and clamped to 0..1000. The border therefore
                // stays at width 0 for the first 300 ms, then grows over one second, briefly
                // passing full width before it settles at full width.
                int millis = (int) ((System.nanoTime() - (showTime + 300000000)) / 1000000);
                int elapsed = Math.max(Math.min(millis, 1000), 0);
                OvershootInterpolator interpolation = new OvershootInterpolator();

                thickness = thickness * interpolation.getInterpolation(elapsed / 1000f);

                // The surface keeps earlier contents, so each frame starts from fully transparent.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                if (background != null) {
                    if (prefs.getBoolean("enableimage", false)) {
                        // Centres the bitmap; the offsets go negative when the image is larger
                        // than the screen.
                        float left = (screenWidth - background.getWidth()) / 2;
                        float top = (screenHeight - background.getHeight()) / 2;

                        colorMatrix.postConcat(new ColorMatrix(matrixDelta));
                        imagePaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                        canvas.drawBitmap(background, left, top, imagePaint);
                    }
                }

                // The gradient turns millis / (21 - speed)^1.3 degrees. For example, speed 10
                // gives a divisor of about 22.6, or about 44 degrees per second, and speed 20
                // gives 1 degree per millisecond.
                rotation = (float) (millis / Math.pow(21f - animationSpeed, 1.3));

                Matrix matrix = new Matrix();
                matrix.preRotate(rotation, screenWidth / 2, screenHeight / 2);
                gradient.setLocalMatrix(matrix);

                strokePaint.setStrokeWidth(thickness);
                // A stroke width of 0 draws a one-pixel hairline, so near-zero widths are not
                // drawn at all.
                if (thickness > 0.001f) {
                    canvas.drawPath(outerPath, strokePaint);

                }
                // Drawn after the stroke, so the black mask hides the outer half of the stroke and
                // any image beyond the rounded corners.
                canvas.drawPath(clipPath, fillPaint);
                holder.getSurface().unlockCanvasAndPost(canvas);
                // Reached only when every step succeeded; an exception is caught below and no
                // further frame is posted.
                handler.post(frameRunner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the change from locked to unlocked sets startTime, which starts the thickness animation
     * from that moment.
     */
    public void checkKeyguard() {
        if (((KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
            locked = true;
        } else if (locked) {
            locked = false;
            startTime = System.nanoTime();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.exit();
    }

    /**
     * Read-modify-write of the window flags: sets the given bits when on and clears them
     * otherwise, leaving other flags unchanged.
     */
    public static void setWindowFlag(Activity activity, int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anjsoft_activity_sample);

        // KitKat gets a translucent status bar. Lollipop and later clear that flag and use a
        // transparent status bar colour instead, while the layout flags let content draw behind
        // it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            Window w = getWindow();
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        currentActivity = this;

        try {
            surfaceView = findViewById(R.id.surfaceView);
            holder = surfaceView.getHolder();
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // Read preferences
            prefs = getSharedPreferences(AppConstants.packageName, MODE_PRIVATE);

            // Register a listener
            prefsListener = new PrefsChangeListener(this);
            prefs.registerOnSharedPreferenceChangeListener(prefsListener);

            // Read control variables from preferences
            thickness = prefs.getInt("thiknesssize", 20);
            lockScreenThickness = prefs.getInt("bordersizelockscreen", 20);
            animationSpeed = prefs.getInt("animationspeed", 20);

            color1 = prefs.getInt("color.1", Color.argb(255, 236, 243, 27));
            color2 = prefs.getInt("color.2", Color.argb(255, 42, 146, 65));
            color3 = prefs.getInt("color.3", Color.argb(255, 180, 6, 183));
            color4 = prefs.getInt("color.4", Color.argb(255, 38, 36, 122));

            // Must exist before updateGradient at the end of this block, which sets its shader.
            strokePaint = new Paint();
            handler = new Handler();

            // The first frame is only posted here; it runs after onCreate returns, so buildPath
            // and updateGradient below finish first.
            setAnimating(true);
            buildPath();
            updateGradient();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Let the window extend outside the screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Keeps screenWidth and screenHeight in portrait terms to match the rotated canvas used by
        // drawFrame.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = height;
            screenHeight = width;
            landscape = true;
        } else {
            screenWidth = width;
            screenHeight = height;
            landscape = false;
        }

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.black));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.white));

        imagePaint = new Paint();
        imagePaint.setColor(getResources().getColor(R.color.white));

        // Starts as the identity, so the image is drawn with its colours unchanged.
        colorMatrix = new ColorMatrix();
        matrixDelta = new ColorMatrix();
        colorMatrix.postConcat(matrixDelta);
        colorFilter = new ColorMatrixColorFilter(colorMatrix);
        imagePaint.setColorFilter(colorFilter);

        // Re-run because the paints and size above are new; the background is reloaded as well, so
        // the current bg.png is used.
        updateGradient();
        buildPath();
        handler.post(backgroundLoader);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The loop continues while running stays true; surfaceDestroyed only removes the frame
        // that is already queued.
        handler.post(frameRunner);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        handler.removeCallbacks(frameRunner);
    }

}
