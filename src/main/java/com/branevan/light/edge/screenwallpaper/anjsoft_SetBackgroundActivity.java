/*
 * Settings screen for the background image. A switch stores "enableimage", and tapping the select
 * area opens a system picker for images. The chosen image is cropped down to the display size if
 * it is larger, saved as bg.png in app storage, and "newimage" is set to true so that the border
 * activity's preference listener reloads it.
 */
package com.branevan.light.edge.screenwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class anjsoft_SetBackgroundActivity extends AppCompatActivity {

    private LinearLayout adContainer;
    SwitchCompat imageSwitch;
    public static Activity currentActivity;

    RelativeLayout selectLayout;

    SharedPreferences prefs;

    /**
     * Returns without touching bg.png when the image cannot be opened or decoded. The context must
     * be an Activity, because it is cast to reach the window manager. "newimage" is written only
     * after compress returns.
     */
    public static void saveBackground(Uri uri, Context context) {
        File outfile = new File(context.getFilesDir() + File.separator + "bg.png");


        Bitmap bitmap = null;

        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Nothing to save if the image could not be read
        if (bitmap == null) {
            return;
        }

        Point size = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealSize(size);

        int screenWidth = size.x;
        int screenHeight = size.y;

        Bitmap resizedBitmap = null;

        // If either side exceeds the screen, extractThumbnail scales and centre-crops to exactly
        // screen size; for example, 4000x3000 on a 1080x2340 display becomes 1080x2340. Smaller
        // images are kept as they are.
        if (screenWidth < bitmap.getWidth() || screenHeight < bitmap.getHeight()) {
           resizedBitmap  = ThumbnailUtils.extractThumbnail(bitmap, screenWidth, screenHeight);}
        else {
            resizedBitmap = bitmap;

        }

        try {
            FileOutputStream out = new FileOutputStream(outfile);

            // PNG is lossless, so the quality argument of 100 has no effect.
            resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            SharedPreferences prefs = context.getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
            prefs.edit().putBoolean("newimage", true).apply();

            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 matches the request code used by the picker launched from selectLayout.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    saveBackground(uri, this);
                    prefs.edit().putBoolean("com.anjsoft.light.edge.screenwallpaper", true).apply();
                }
            }
        }
    }

    private void closeScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.closeScreen();
    }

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
        setContentView(R.layout.anjsoft_activity_set_background);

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

        adContainer = findViewById(R.id.native_ad_container);

        prefs = getSharedPreferences(AppConstants.packageName, MODE_PRIVATE);


        imageSwitch = findViewById(R.id.switchImage);
        selectLayout = findViewById(R.id.layout_selectbg);

        // Set before the listener is attached, so this initial check writes nothing back.
        imageSwitch.setChecked(prefs.getBoolean("enableimage", false));
        imageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    prefs.edit().putBoolean("enableimage", false).apply();
                } else {
                    prefs.edit().putBoolean("enableimage", true).apply();
                }
            }
        });

        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select image"), 101);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the setting in case it changed while the screen was hidden; if the value
        // differs, the listener writes that same value back.
        imageSwitch.setChecked(prefs.getBoolean("enableimage", false));
    }
}
