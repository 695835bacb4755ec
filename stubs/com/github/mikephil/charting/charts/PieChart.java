// Stand-in for MPAndroidChart (com.github.mikephil.charting) PieChart; it is not the library.
// Draws the data it is given in onDraw: a ring of slices sized by value, each slice's formatted value,
// the centre text in the hole and a legend (colour square and label per entry).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

/**
 * This stub takes no touches, while the library by default lets the user turn the pie with a drag
 * and highlights a tapped slice.
 */
public class PieChart extends View {
    /**
     * Nothing from the description is drawn here; the library draws an enabled description's text
     * in a corner of the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private ChartData<IPieDataSet> data;
    private CharSequence centerText = "";
    private int holeColor = Color.WHITE;
    private int centerTextColor = Color.BLACK;
    private Typeface centerTextTypeface;
    private float centerTextSizePx;
    private boolean drawEntryLabels = true;
    private boolean drawRoundedSlices;
    private float minAngleForSlices;
    private static final float HOLE_RADIUS_PERCENT = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private boolean usePercentValues;
    private float phase = 1f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerTextSizePx = dp(12f);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
        invalidate();
    }

    public void setCenterTextSizePixels(float size) {
        centerTextSizePx = size;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
        invalidate();
    }

    public void setDrawRoundedSlices(boolean enabled) {
        drawRoundedSlices = enabled;
        invalidate();
    }

    /** The smallest slice angle, in degrees; it holds only while all slices can have it. */
    public void setMinAngleForSlices(float angle) {
        minAngleForSlices = angle;
        invalidate();
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(ChartData<IPieDataSet> data) {
        this.data = data;
        invalidate();
    }

    /** The slices sweep in over the longer of the two durations (ms). */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Slice angles in proportion to the values. When every slice can have the minimum angle, smaller
     * slices are raised to it and the others give up the difference in proportion to their excess.
     */
    private float[] sliceAngles(List<PieEntry> entries, float sum) {
        int count = entries.size();
        float[] angles = new float[count];
        for (int i = 0; i < count; i++) {
            angles[i] = Math.abs(entries.get(i).getValue()) / sum * 360f;
        }
        if (minAngleForSlices > 0 && minAngleForSlices * count <= 360f) {
            float missing = 0;
            float excess = 0;
            for (float angle : angles) {
                if (angle < minAngleForSlices) {
                    missing += minAngleForSlices - angle;
                } else {
                    excess += angle - minAngleForSlices;
                }
            }
            for (int i = 0; i < count && missing > 0; i++) {
                angles[i] = angles[i] < minAngleForSlices ? minAngleForSlices
                        : angles[i] - (angles[i] - minAngleForSlices) / excess * missing;
            }
        }
        return angles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub leaves the view blank, where the library shows its no-data text.
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        IPieDataSet set = data.getDataSets().get(0);
        List<PieEntry> entries = set.getEntries();
        float sum = 0;
        for (PieEntry entry : entries) {
            sum += Math.abs(entry.getValue());
        }
        float legendHeight = legend.isEnabled() ? drawLegend(canvas, set, false) : 0;
        float pieHeight = legend.isDrawInside() ? getHeight() : getHeight() - legendHeight;
        float radius = Math.min(getWidth(), pieHeight) / 2f - dp(5f);
        if (entries.isEmpty() || sum <= 0 || radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = pieHeight / 2f;
        float holeRadius = radius * HOLE_RADIUS_PERCENT / 100f;
        float ringWidth = radius - holeRadius;
        float ringRadius = holeRadius + ringWidth / 2f;
        RectF ring = new RectF(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        float[] angles = sliceAngles(entries, sum);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setStrokeCap(drawRoundedSlices ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        float start = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = angles[i] * phase;
            // a round cap reaches past the slice's ends by half the ring's width
            float capAngle = drawRoundedSlices ? (float) Math.toDegrees(ringWidth / 2f / ringRadius) : 0f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(ring, start + capAngle, Math.max(0f, sweep - 2 * capAngle), false, paint);
            start += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, holeRadius, paint);
        float transparentRadius = radius * transparentCircleRadiusPercent / 100f;
        if (transparentRadius > holeRadius) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(transparentRadius - holeRadius);
            paint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, (holeRadius + transparentRadius) / 2f, paint);
            paint.setStyle(Paint.Style.FILL);
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setTypeface(set.getValueTypeface());
        start = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = angles[i] * phase;
            double middle = Math.toRadians(start + sweep / 2f);
            float x = cx + (float) Math.cos(middle) * ringRadius;
            float y = cy + (float) Math.sin(middle) * ringRadius;
            float value = usePercentValues ? Math.abs(entries.get(i).getValue()) / sum * 100f : entries.get(i).getValue();
            String text = set.getValueFormatter() == null ? String.valueOf(value) : set.getValueFormatter().getFormattedValue(value);
            canvas.drawText(text, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            if (drawEntryLabels && entries.get(i).getLabel() != null) {
                // Labels here take the value text's colour, size and typeface; the library draws
                // entry labels with their own paint, white by default.
                canvas.drawText(entries.get(i).getLabel(), x, y + textPaint.getTextSize() * 1.5f, textPaint);
            }
            start += sweep;
        }

        textPaint.setColor(centerTextColor);
        textPaint.setTextSize(centerTextSizePx);
        textPaint.setTypeface(centerTextTypeface);
        textPaint.setTextAlign(Paint.Align.LEFT);
        int width = Math.max(1, (int) (holeRadius * 2 * 0.9f));
        StaticLayout layout = new StaticLayout(centerText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();

        if (legend.isEnabled()) {
            drawLegend(canvas, set, true);
        }
    }

    /**
     * Lays out the legend at the bottom (one row per entry when vertical, one line when horizontal) and
     * returns its height; it is drawn only when {@code draw} is true.
     */
    private float drawLegend(Canvas canvas, IPieDataSet set, boolean draw) {
        List<PieEntry> entries = set.getEntries();
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTypeface(legend.getTypeface());
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        float formSize = dp(legend.getFormSize());
        float formSpace = dp(legend.getFormToTextSpace());
        float lineHeight = Math.max(formSize, textPaint.descent() - textPaint.ascent());
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float[] widths = new float[entries.size()];
        float widest = 0;
        float total = 0;
        for (int i = 0; i < entries.size(); i++) {
            String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
            widths[i] = formSize + formSpace + textPaint.measureText(label);
            widest = Math.max(widest, widths[i]);
            total += widths[i] + (i > 0 ? dp(legend.getXEntrySpace()) : 0);
        }
        float height = vertical
                ? entries.size() * lineHeight + Math.max(0, entries.size() - 1) * dp(legend.getYEntrySpace())
                : lineHeight;
        if (!draw) {
            return height + dp(5f);
        }
        boolean rtl = legend.getDirection() == Legend.LegendDirection.RIGHT_TO_LEFT;
        float blockWidth = vertical ? widest : total;
        float left;
        switch (legend.getHorizontalAlignment()) {
            case CENTER:
                left = (getWidth() - blockWidth) / 2f;
                break;
            case RIGHT:
                left = getWidth() - blockWidth - dp(5f);
                break;
            default:
                left = dp(5f);
        }
        float top = getHeight() - height - dp(5f);
        float x = rtl ? left + blockWidth : left;
        for (int i = 0; i < entries.size(); i++) {
            String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
            float formLeft = rtl ? x - formSize : x;
            float textLeft = rtl ? formLeft - formSpace - textPaint.measureText(label) : x + formSize + formSpace;
            float middle = top + lineHeight / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawRect(formLeft, middle - formSize / 2f, formLeft + formSize, middle + formSize / 2f, paint);
            canvas.drawText(label, textLeft, middle - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            if (vertical) {
                top += lineHeight + dp(legend.getYEntrySpace());
            } else {
                float step = widths[i] + dp(legend.getXEntrySpace());
                x += rtl ? -step : step;
            }
        }
        return height;
    }
}
