/*
 * Robolectric tests of the settings screen. A swatch click opens a ColorPickerDialog tagged
 * default_color, and the chosen colour reaches both prefs and the swatch. Seek bars save on every
 * move and restore on reopening. The notch switch saves its state and shows or hides the notch
 * bars.
 */
package com.branevan.light.edge.screenwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.packageName, 0);
    }

    private static Activity open() {
        return Robolectric.buildActivity(anjsoft_SettingActivity.class).setup().get();
    }

    @Test
    public void colourChosenInThePickerReachesTheSwatchAndPrefs() {
        Activity activity = open();
        // The test expects the choice made from txt_color1 to be stored under color.2.
        activity.findViewById(R.id.txt_color1).performClick();
        // Runs the fragment transaction that shows the dialog, so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerDialog picker = (ColorPickerDialog) activity.getFragmentManager().findFragmentByTag("default_color");
        AlertDialog dialog = (AlertDialog) picker.getDialog();

        GridView presets = dialog.findViewById(com.jaredrummler.android.colorpicker.R.id.gridView);
        // Builds the adapter's view for preset 3 and clicks its colour panel, as a tap on that
        // preset would.
        View preset = presets.getAdapter().getView(3, null, presets);
        preset.findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_color_panel_view).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the callbacks posted by the positive button run before prefs and the swatch are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Reading the expected colour from the adapter keeps the test independent of the library's
        // preset values.
        int chosen = (Integer) presets.getAdapter().getItem(3);
        assertEquals(chosen, prefs.getInt("color.2", 0));
        GradientDrawable swatch = (GradientDrawable) activity.findViewById(R.id.txt_color1).getBackground();
        // The swatch background must be a GradientDrawable; its colour state list's default colour
        // is the one shown.
        assertEquals(chosen, swatch.getColor().getDefaultColor());
    }

    @Test
    public void barsAreSavedAsTheyMoveAndShownOnReopening() {
        Activity activity = open();
        ((SeekBar) activity.findViewById(R.id.ThicknessSize)).setProgress(33);
        ((SeekBar) activity.findViewById(R.id.seekBarNotchHeight)).setProgress(77);
        // setProgress fires the change listener with no touch, so the values are saved at once.
        assertEquals(33, prefs.getInt("thiknesssize", 0));
        assertEquals(77, prefs.getInt("notchheight", 0));

        // A second activity reads prefs anew, proving the bars are restored from storage rather
        // than kept in memory.
        Activity reopened = open();
        assertEquals(33, ((SeekBar) reopened.findViewById(R.id.ThicknessSize)).getProgress());
        assertEquals(77, ((SeekBar) reopened.findViewById(R.id.seekBarNotchHeight)).getProgress());
    }

    @Test
    public void notchSwitchSavesAndShowsTheNotchBarsBothWays() {
        Activity activity = open();
        View notchBars = activity.findViewById(R.id.notchsetting_layout);
        SwitchCompat notch = activity.findViewById(R.id.switchNotch);
        // With enablenotch unset, the notch bars start hidden.
        assertEquals(View.GONE, notchBars.getVisibility());

        notch.performClick();
        assertTrue(prefs.getBoolean("enablenotch", false));
        assertEquals(View.VISIBLE, notchBars.getVisibility());
        Activity reopened = open();
        assertTrue(((SwitchCompat) reopened.findViewById(R.id.switchNotch)).isChecked());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.notchsetting_layout).getVisibility());

        // Clicks the first activity's switch again, so this tests turning the notch off.
        notch.performClick();
        assertFalse(prefs.getBoolean("enablenotch", true));
        assertEquals(View.GONE, notchBars.getVisibility());
    }
}
