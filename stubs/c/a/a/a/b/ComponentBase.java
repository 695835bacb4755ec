// Stand-in for MPAndroidChart (com.github.mikephil.charting) components.ComponentBase; it is not the library.
package c.a.a.a.b;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    protected float textSizeDp = 10f;
    protected Typeface typeface;

    /** setEnabled. */
    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    /** setTextColor. */
    public void h(int color) {
        textColor = color;
    }

    /** setTextSize, in dp. */
    public void i(float size) {
        textSizeDp = size;
    }

    /** setTypeface. */
    public void j(Typeface typeface) {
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
