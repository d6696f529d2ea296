/*
 * Shows the home layout, records this activity in the shared static field, and gives three buttons
 * each a click listener that starts its own screen with an explicit intent from this activity.
 */
package com.branevan.light.edge.screenwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Home screen: opens the edge-light, settings and background screens.
 */
public class anjsoft_HomeActivity extends AppCompatActivity {
    /**
     * The last home screen created; the settings screen finishes it before it starts a new one.
     */
    public static Activity currentActivity;

    /**
     * Wires one button to one screen; findViewById returns null when the layout has no view with
     * resId, so a missing id fails here in onCreate.
     */
    private void openOnClick(int resId, final Class<? extends Activity> screen) {
        findViewById(resId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outer this is needed because inside the anonymous listener plain this is the
                // listener, not a Context.
                startActivity(new Intent(anjsoft_HomeActivity.this, screen));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anjsoft_activity_home);

        // Each new home screen overwrites the field, so it always names the most recently created
        // one.
        currentActivity = this;

        openOnClick(R.id.btn_edge_light, anjsoft_SampleActivity.class);
        openOnClick(R.id.btn_settings, anjsoft_SettingActivity.class);
        openOnClick(R.id.btn_background, anjsoft_SetBackgroundActivity.class);
    }
}
