// Stand-in for com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar: only the members this app
// calls. Draws the segments side by side with small gaps, the completed ones in the fill colour
// and the rest in a plain light grey.
package com.carlosmuvi.segmentedprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SegmentedProgressBar extends View {
    private static final int EMPTY_COLOR = 0xFFE0E0E0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float gap;
    private final int defaultHeight;
    private int segmentCount;
    private int completedSegments;
    private int fillColor = Color.DKGRAY;

    public SegmentedProgressBar(Context context) {
        this(context, null);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        gap = 2 * density;
        defaultHeight = (int) (4 * density);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = Math.max(0, segmentCount);
        invalidate();
    }

    /**
     * Fills the first completedSegments segments. The value is kept as given; when drawn, it is
     * limited to 0..segment count.
     */
    public void setCompletedSegments(int completedSegments) {
        this.completedSegments = completedSegments;
        invalidate();
    }

    public int getCompletedSegments() {
        return completedSegments;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (segmentCount <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float available = getWidth() - getPaddingLeft() - getPaddingRight() - gap * (segmentCount - 1);
        float segmentWidth = Math.max(0f, available / segmentCount);
        int filled = Math.min(Math.max(completedSegments, 0), segmentCount);

        for (int i = 0; i < segmentCount; i++) {
            paint.setColor(i < filled ? fillColor : EMPTY_COLOR);
            canvas.drawRect(left, top, left + segmentWidth, bottom, paint);
            left += segmentWidth + gap;
        }
    }
}
