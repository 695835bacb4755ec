/*
 * Builds a text span that measures and draws text in the font chosen in
 * SettingsPrefs.getFontChoice. The one-argument constructor resolves the typeface and a text size.
 * The two-argument constructor resolves the typeface, applies a matching activity theme and writes
 * the font's resource path into the static fontPath, but leaves textSize at 0. applySpan wraps
 * text in a fresh one-argument span, whose update methods then give the paint the same typeface
 * and size.
 */
package com.dalrivio.taqseedFree;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.core.content.res.ResourcesCompat;

import com.dalrivio.R;
import com.dalrivio.taqseedFree.Settings.SettingsPrefs;

public class CustomTypefaceSpan extends MetricAffectingSpan {

    public Typeface typeface;
    public float textSize;

    public Context context;
    public Activity activity;

    public int fontResId;
    /**
     * Static, so every instance sees the path written by the latest two-argument constructor; a
     * choice outside the four named fonts also stores the Cairo path.
     */
    public static String fontPath;
    String fontName;


    public CustomTypefaceSpan(Context context) {
        this.context = context;
        fontName = SettingsPrefs.getFontChoice(context);
        if (fontName.equals("Cairo")) {
            fontResId = R.font.cairo_semi_bold;

        } else if (fontName.equals("Changa")) {
            fontResId = R.font.changa_extra_light;

        } else if (fontName.equals("Tajawal")) {
            fontResId = R.font.tajawal;

        } else if (fontName.equals("Arial")) {
            fontResId = R.font.arial;

        }
        // Only the name "default" keeps the platform typeface; every other name loads whatever
        // resource id fontResId holds.
        if (!fontName.equals("default")) {
            typeface = ResourcesCompat.getFont(context, fontResId);
        } else {
            typeface = Typeface.DEFAULT;
        }

        int deviceSize = context.getResources().getDimensionPixelSize(R.dimen.size_text_medium);
        // Scales the medium text dimension by the system scaledDensity over the context density.
        // E.g. 32 px with scaledDensity 2.6 at 320 dpi gives (int)83.2 = 83, then 83 / 2.0 = 41.5
        // px.
        textSize = (int) (deviceSize * Resources.getSystem().getDisplayMetrics().scaledDensity) / (context.getResources().getDisplayMetrics().densityDpi / 160f);


    }

    public CustomTypefaceSpan(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        fontName = SettingsPrefs.getFontChoice(context);
        if (fontName.equals("Cairo")) {
            fontResId = R.font.cairo_semi_bold;
            // setTheme only affects views inflated after it, so this constructor has to run before
            // the activity sets its content view.
            activity.setTheme(R.style.cairo_semi_bold);
            fontPath = "res/font/cairo_semi_bold.otf";

        } else if (fontName.equals("Changa")) {
            fontResId = R.font.changa_extra_light;
            activity.setTheme(R.style.changa_extra_light);
            fontPath = "res/font/changa_extra_light.ttf";


        } else if (fontName.equals("Tajawal")) {
            fontResId = R.font.tajawal;
            activity.setTheme(R.style.tajawal);
            fontPath = "res/font/tajawal.otf";

        } else if (fontName.equals("Arial")) {
            fontResId = R.font.arial;
            activity.setTheme(R.style.arial);
            fontPath = "res/font/arial.ttf";
        } else {
            activity.setTheme(R.style.none);
            fontPath = "res/font/cairo_semi_bold.otf";
        }
        if (!fontName.equals("default")) {
            typeface = ResourcesCompat.getFont(context, fontResId);

        } else {
            typeface = Typeface.DEFAULT;
        }


    }

    public SpannableString applySpan(CharSequence charSequence) {
        SpannableString spannableString = new SpannableString(charSequence);
        // The attached span comes from the one-argument constructor, so it rereads the font choice
        // and carries a computed textSize; EXCLUSIVE_EXCLUSIVE leaves text inserted at either edge
        // unstyled.
        spannableString.setSpan(new CustomTypefaceSpan(context), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Sets the same typeface, size and elegant height as updateMeasureState so drawn glyphs match
     * the measured layout; the subpixel flag only affects drawing.
     */
    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        textPaint.setElegantTextHeight(true);
        textPaint.setFlags(textPaint.getFlags() | TextPaint.SUBPIXEL_TEXT_FLAG);


    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        textPaint.setElegantTextHeight(true);


    }
}
