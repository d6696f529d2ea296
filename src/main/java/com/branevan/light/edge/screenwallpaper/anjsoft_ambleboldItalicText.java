/*
 * Provides a TextView whose three constructors each load the Roboto-Regular asset as its typeface
 * and request the bold style.
 */
package com.branevan.light.edge.screenwallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint({"AppCompatCustomView"})
public class anjsoft_ambleboldItalicText extends TextView {
    public anjsoft_ambleboldItalicText(Context context) {
        super(context);
        applyFont();
    }

    public anjsoft_ambleboldItalicText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public anjsoft_ambleboldItalicText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public void applyFont() {
        // The bold style is applied on top of the regular font file. The asset name is written
        // inline rather than read from AppConstants.fontFileName.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf"), Typeface.BOLD);
    }
}
