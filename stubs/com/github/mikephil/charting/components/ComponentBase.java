// Stand-in for MPAndroidChart (com.github.mikephil.charting) components.ComponentBase; it is not the library.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    protected float textSizeDp = 10f;
    protected Typeface typeface;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** In dp. */
    public void setTextSize(float size) {
        // Kept in dp as given, unlike MPAndroidChart, which clamps the size to 6 to 24 dp and
        // stores it in pixels.
        textSizeDp = size;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSizeDp;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
