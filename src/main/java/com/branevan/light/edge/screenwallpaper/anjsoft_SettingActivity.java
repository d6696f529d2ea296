/*
 * Settings screen that loads edge-light options from SharedPreferences into views and writes each
 * change straight back. onCreate first styles the status bar and then opens the preferences file
 * named by AppConstants.packageName. It then paints four color swatches, binds four seek bars
 * through loadSeekBar and two notch seek bars through loadNotchSeekBar, and wires the notch switch
 * and the color pickers. Every listener saves with apply(), so values persist as they change and
 * leaving the screen needs no save step. Pressing back finishes any home activity recorded in
 * anjsoft_HomeActivity.currentActivity and starts a new one.
 */
package com.branevan.light.edge.screenwallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

public class anjsoft_SettingActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate to the most recently created settings activity.
     */
    public static Activity instance;
    TextView colorSwatch1;
    TextView colorSwatch2;
    TextView colorSwatch3;
    TextView colorSwatch4;
    /**
     * One background per swatch. The pickers later cast getBackground() back to GradientDrawable,
     * and that cast depends on onCreate installing these drawables.
     */
    GradientDrawable colorDrawable1;
    GradientDrawable colorDrawable2;
    GradientDrawable colorDrawable3;
    GradientDrawable colorDrawable4;
    /**
     * Read from prefs only in onCreate. A picker result updates the drawable and the stored value
     * but not these fields.
     */
    int colorValue1;
    int colorValue2;
    int colorValue3;
    int colorValue4;
    /**
     * Mirrors both the switch state and the "enablenotch" preference.
     */
    boolean notchEnabled;
    /**
     * Each loadNotchSeekBar call overwrites this field, so after onCreate it holds the height bar.
     */
    SeekBar notchSeekBar;
    /**
     * Container for the notch size controls. It is visible only while the notch switch is on.
     */
    RelativeLayout notchSettingLayout;
    /**
     * Must be assigned before loadSeekBar or loadNotchSeekBar runs, because both read from it.
     */
    SharedPreferences prefs;
    /**
     * Shared by all four color pickers as their starting color, so a picker opens at the last
     * color chosen in any swatch, not at its own swatch's color. It is yellow until the first pick.
     */
    int selectedColor = Color.YELLOW;
    /**
     * Each loadSeekBar call overwrites this field, so after onCreate it refers to the Curve_Top
     * bar. Each listener saves under its own captured key and does not use this field.
     */
    SeekBar seekBar;
    SwitchCompat notchSwitch;

    /**
     * Binds one seek bar to an int preference. The initial progress is the stored value or a
     * default for that bar: 70 for each curve, 10 for thickness and 20 for animation speed. Each
     * later change is written back under the same key. An id outside these four cases keeps its
     * layout progress but still gets the saving listener.
     */
    private void loadSeekBar(int resId, final String key) {
        this.seekBar = findViewById(resId);
        switch (resId) {
            case R.id.Curve_Bottom:
                this.seekBar.setProgress(this.prefs.getInt(key, 70));
                break;
            case R.id.Curve_Top:
                this.seekBar.setProgress(this.prefs.getInt(key, 70));
                break;
            case R.id.ThicknessSize:
                this.seekBar.setProgress(this.prefs.getInt(key, 10));
                break;
            case R.id.animation_Speed:
                this.seekBar.setProgress(this.prefs.getInt(key, 20));
                break;
        }
        // The listener is attached after setProgress, so restoring the saved value does not write
        // it back.
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic changes are saved too. apply() updates the
                // in-memory preferences at once and writes them to disk in the background.
                anjsoft_SettingActivity.this.prefs.edit().putInt(key, progress).apply();
            }
        });
    }

    /**
     * Same binding as loadSeekBar, but it always calls setProgress. The defaults are 100 for
     * width, 50 for height and 0 for any other id. For example, with no stored "notchwidth" value
     * the width bar starts at 100.
     */
    private void loadNotchSeekBar(int resId, final String key) {
        int defaultValue;
        this.notchSeekBar = findViewById(resId);
        switch (resId) {
            case R.id.seekBarNotchHeight:
                defaultValue = 50;
                break;
            case R.id.seekBarNotchWidth:
                defaultValue = 100;
                break;
            default:
                defaultValue = 0;
                break;
        }
        this.notchSeekBar.setProgress(this.prefs.getInt(key, defaultValue));
        this.notchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                anjsoft_SettingActivity.this.prefs.edit().putInt(key, progress).apply();
            }
        });
    }

    /**
     * Finishes any home activity still recorded, starts a new home activity, then finishes this
     * screen.
     */
    private void returnToHome() {
        if (anjsoft_HomeActivity.currentActivity != null) {
            anjsoft_HomeActivity.currentActivity.finish();
        }
        startActivity(new Intent(this, anjsoft_HomeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, and returnToHome then brings up the home screen.
        super.onBackPressed();
        returnToHome();
    }

    /**
     * Sets or clears only the given bits in the window's layout flags and reapplies the
     * attributes, leaving all other flags as they were. For example, passing
     * FLAG_TRANSLUCENT_STATUS with on false clears just that bit.
     */
    public static void setWindowFlag(Activity activity, int bits, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById call below, which all look up views in this layout.
        setContentView(R.layout.anjsoft_activity_setting);
        // The flag is set only on API 19–20. On API 21 and later it is cleared and the status bar
        // color is set to fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the content lay out behind the status bar. Combined with the transparent bar
            // color below, this draws content edge to edge.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        instance = this;
        this.prefs = getSharedPreferences(AppConstants.packageName, MODE_PRIVATE);
        this.notchSwitch = findViewById(R.id.switchNotch);
        this.notchSettingLayout = findViewById(R.id.notchsetting_layout);
        // Each swatch gets a fresh drawable so that recoloring one swatch leaves the others
        // unchanged.
        this.colorDrawable1 = new GradientDrawable();
        this.colorDrawable2 = new GradientDrawable();
        this.colorDrawable3 = new GradientDrawable();
        this.colorDrawable4 = new GradientDrawable();
        this.colorSwatch1 = findViewById(R.id.txt_color);
        // Colors are stored as packed ARGB ints. Each swatch falls back to its own opaque default
        // when its key is absent.
        this.colorValue1 = this.prefs.getInt("color.1", Color.argb(255, 236, 243, 27));
        this.colorDrawable1.setColor(this.colorValue1);
        this.colorSwatch1.setBackground(this.colorDrawable1);
        this.colorSwatch2 = findViewById(R.id.txt_color1);
        this.colorValue2 = this.prefs.getInt("color.2", Color.argb(255, 42, 146, 65));
        this.colorDrawable2.setColor(this.colorValue2);
        this.colorSwatch2.setBackground(this.colorDrawable2);
        this.colorSwatch3 = findViewById(R.id.txt_color2);
        this.colorValue3 = this.prefs.getInt("color.3", Color.argb(255, 180, 6, 183));
        this.colorDrawable3.setColor(this.colorValue3);
        this.colorSwatch3.setBackground(this.colorDrawable3);
        this.colorSwatch4 = findViewById(R.id.txt_color3);
        this.colorValue4 = this.prefs.getInt("color.4", Color.argb(255, 38, 36, 122));
        this.colorDrawable4.setColor(this.colorValue4);
        this.colorSwatch4.setBackground(this.colorDrawable4);
        // Each key given here is the key that bar's listener saves under.
        loadSeekBar(R.id.animation_Speed, "animationspeed");
        loadSeekBar(R.id.ThicknessSize, "thiknesssize");
        loadSeekBar(R.id.Curve_Bottom, "curvebottom");
        loadSeekBar(R.id.Curve_Top, "curvetop");
        loadNotchSeekBar(R.id.seekBarNotchWidth, "notchwidth");
        loadNotchSeekBar(R.id.seekBarNotchHeight, "notchheight");
        // In either branch below, the switch ends up checked exactly when notchEnabled is true. A
        // true result here means the key is stored, so the true default in the first branch is
        // never used.
        this.notchEnabled = this.prefs.getBoolean("enablenotch", false);
        if (this.notchEnabled) {
            this.notchSwitch.setChecked(this.prefs.getBoolean("enablenotch", true));
            this.notchSettingLayout.setVisibility(View.VISIBLE);
        } else {
            this.notchSwitch.setChecked(this.prefs.getBoolean("enablenotch", false));
            this.notchSettingLayout.setVisibility(View.GONE);
        }
        // Attached after setChecked, so restoring the saved state does not trigger the listener.
        this.notchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both paths store isChecked. They differ only in whether the notch controls are
                // shown or hidden.
                anjsoft_SettingActivity.this.notchEnabled = isChecked;
                if (anjsoft_SettingActivity.this.notchEnabled) {
                    anjsoft_SettingActivity.this.prefs.edit().putBoolean("enablenotch", anjsoft_SettingActivity.this.notchEnabled).apply();
                    anjsoft_SettingActivity.this.notchSettingLayout.setVisibility(View.VISIBLE);
                    return;
                }
                anjsoft_SettingActivity.this.prefs.edit().putBoolean("enablenotch", anjsoft_SettingActivity.this.notchEnabled).apply();
                anjsoft_SettingActivity.this.notchSettingLayout.setVisibility(View.GONE);
            }
        });
        // Opens a color picker that starts at the shared selectedColor. A pick updates
        // selectedColor, recolors this swatch and stores the color under "color.1". Dismissing the
        // picker without a pick changes nothing.
        this.colorSwatch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder().setColor(anjsoft_SettingActivity.this.selectedColor).create();
                colorPickerDialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onDialogDismissed(int dialogId) {
                    }

                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        anjsoft_SettingActivity.this.selectedColor = color;
                        ((GradientDrawable) anjsoft_SettingActivity.this.colorSwatch1.getBackground()).setColor(anjsoft_SettingActivity.this.selectedColor);
                        // Uses the same key onCreate reads, so the swatch reopens with this color.
                        anjsoft_SettingActivity.this.prefs.edit().putInt("color.1", anjsoft_SettingActivity.this.selectedColor).apply();
                    }
                });
                // All four pickers use the same tag and are shown through the framework
                // FragmentManager returned by getFragmentManager().
                colorPickerDialog.show(anjsoft_SettingActivity.this.getFragmentManager(), "default_color");
            }
        });
        // Same as the first swatch, but saves under "color.2".
        this.colorSwatch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder().setColor(anjsoft_SettingActivity.this.selectedColor).create();
                colorPickerDialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onDialogDismissed(int dialogId) {
                    }

                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        anjsoft_SettingActivity.this.selectedColor = color;
                        ((GradientDrawable) anjsoft_SettingActivity.this.colorSwatch2.getBackground()).setColor(anjsoft_SettingActivity.this.selectedColor);
                        anjsoft_SettingActivity.this.prefs.edit().putInt("color.2", anjsoft_SettingActivity.this.selectedColor).apply();
                    }
                });
                colorPickerDialog.show(anjsoft_SettingActivity.this.getFragmentManager(), "default_color");
            }
        });
        // Same as the first swatch, but saves under "color.3".
        this.colorSwatch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder().setColor(anjsoft_SettingActivity.this.selectedColor).create();
                colorPickerDialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onDialogDismissed(int dialogId) {
                    }

                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        anjsoft_SettingActivity.this.selectedColor = color;
                        ((GradientDrawable) anjsoft_SettingActivity.this.colorSwatch3.getBackground()).setColor(anjsoft_SettingActivity.this.selectedColor);
                        anjsoft_SettingActivity.this.prefs.edit().putInt("color.3", anjsoft_SettingActivity.this.selectedColor).apply();
                    }
                });
                colorPickerDialog.show(anjsoft_SettingActivity.this.getFragmentManager(), "default_color");
            }
        });
        // Same as the first swatch, but saves under "color.4".
        this.colorSwatch4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder().setColor(anjsoft_SettingActivity.this.selectedColor).create();
                colorPickerDialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onDialogDismissed(int dialogId) {
                    }

                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        anjsoft_SettingActivity.this.selectedColor = color;
                        ((GradientDrawable) anjsoft_SettingActivity.this.colorSwatch4.getBackground()).setColor(anjsoft_SettingActivity.this.selectedColor);
                        anjsoft_SettingActivity.this.prefs.edit().putInt("color.4", anjsoft_SettingActivity.this.selectedColor).apply();
                    }
                });
                colorPickerDialog.show(anjsoft_SettingActivity.this.getFragmentManager(), "default_color");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
