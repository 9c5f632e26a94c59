package com.ralsavan.fitness.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The BMI bar: coloured segments side by side across the width, a label at the end of each
 * segment, and a round thumb at progress / max.
 */
public class CustomSeekBar extends SeekBar {

    private List<ColorSegment> segments = new ArrayList<>();
    private String[] labels = new String[0];

    private final float barHeight;
    private final float thumbRadius;
    private final float labelGap;
    private final Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barHeight = 8f * density;
        thumbRadius = 8f * density;
        labelGap = 4f * density;
        labelPaint.setColor(0xff424242);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f,
                getResources().getDisplayMetrics()));
        thumbPaint.setColor(0xff37474f);
    }

    /**
     * Sets the segments, in order from the left, and the labels; label i goes at the end of
     * segment i. Call invalidate to redraw.
     */
    public void setSegments(List<ColorSegment> segments, String[] labels) {
        this.segments = segments != null ? segments : new ArrayList<ColorSegment>();
        this.labels = labels != null ? labels : new String[0];
    }

    /**
     * Room for the thumb and a line of labels under it, when the layout leaves the height open.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int needed = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(contentHeight());
            setMeasuredDimension(getMeasuredWidth(),
                    resolveSize(Math.max(getMeasuredHeight(), needed), heightMeasureSpec));
        }
    }

    private float contentHeight() {
        return thumbRadius * 2f + labelGap + labelPaint.getFontSpacing();
    }

    /**
     * Draws the bar, labels and thumb itself; the stock track and thumb are not drawn.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The bar is inset by the thumb radius so the thumb stays inside at both ends.
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        float width = right - left;
        float free = getHeight() - getPaddingTop() - getPaddingBottom() - contentHeight();
        float centerY = getPaddingTop() + Math.max(0f, free * 0.5f) + thumbRadius;

        float x = left;
        for (int i = 0; i < segments.size(); i++) {
            ColorSegment segment = segments.get(i);
            float end = x + width * segment.percent / 100f;
            segmentPaint.setColor(getContext().getResources().getColor(segment.colorRes));
            canvas.drawRect(x, centerY - barHeight * 0.5f, end, centerY + barHeight * 0.5f,
                    segmentPaint);
            if (i < labels.length && labels[i] != null) {
                canvas.drawText(labels[i], end,
                        centerY + thumbRadius + labelGap - labelPaint.ascent(), labelPaint);
            }
            x = end;
        }

        float share = getMax() > 0 ? getProgress() / (float) getMax() : 0f;
        share = Math.max(0f, Math.min(1f, share));
        canvas.drawCircle(left + width * share, centerY, thumbRadius, thumbPaint);
    }
}
