// Stand-in for MPAndroidChart (com.github.mikephil.charting) components.Legend, under the name the app calls;
// it is not the library.
package c.a.a.a.b;

public class e_2 extends ComponentBase {

    /** LegendDirection. */
    public enum b_2 {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT
    }

    /** LegendHorizontalAlignment. */
    public enum d_2 {
        LEFT, CENTER, RIGHT
    }

    /** LegendOrientation. */
    public enum e_3 {
        HORIZONTAL, VERTICAL
    }

    private b_2 direction = b_2.LEFT_TO_RIGHT;
    private d_2 horizontalAlignment = d_2.LEFT;
    private e_3 orientation = e_3.HORIZONTAL;
    private boolean drawInside;
    private float formSize = 8f;
    private float formToTextSpace = 5f;
    private float xEntrySpace = 6f;
    private float yEntrySpace;

    /** setDirection. */
    public void H(b_2 direction) {
        this.direction = direction;
    }

    /** setDrawInside. */
    public void I(boolean drawInside) {
        this.drawInside = drawInside;
    }

    /** setFormSize, in dp. */
    public void K(float size) {
        formSize = size;
    }

    /** setFormToTextSpace, in dp. */
    public void L(float space) {
        formToTextSpace = space;
    }

    /** setHorizontalAlignment. */
    public void M(d_2 alignment) {
        horizontalAlignment = alignment;
    }

    /** setOrientation. */
    public void N(e_3 orientation) {
        this.orientation = orientation;
    }

    /** setStackSpace: not used here, as every entry has one form. */
    public void O(float space) {
    }

    /** setWordWrapEnabled: not used here, labels are not wrapped. */
    public void P(boolean enabled) {
    }

    /** setXEntrySpace, in dp. */
    public void Q(float space) {
        xEntrySpace = space;
    }

    /** setYEntrySpace, in dp. */
    public void R(float space) {
        yEntrySpace = space;
    }

    public b_2 getDirection() {
        return direction;
    }

    public d_2 getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public boolean isDrawInside() {
        return drawInside;
    }

    public e_3 getOrientation() {
        return orientation;
    }

    public float getFormSize() {
        return formSize;
    }

    public float getFormToTextSpace() {
        return formToTextSpace;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
