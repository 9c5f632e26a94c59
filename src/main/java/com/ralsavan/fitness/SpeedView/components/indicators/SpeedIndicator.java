package com.ralsavan.fitness.SpeedView.components.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The gauge needle: a thin triangle from the centre toward the edge, drawn pointing up and
 * turned by the canvas to the given degree.
 */
public class SpeedIndicator {

    /**
     * Side of the square gauge in px; the gauge sets it on attach and on size change.
     */
    public float viewSize;

    private final float density;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpeedIndicator(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.RED);
    }

    /**
     * The y of the needle tip while it points up, 12% of the size below the top.
     */
    public float getTopY() {
        return viewSize * 0.12f;
    }

    /**
     * The y of the needle base while it points up, the centre.
     */
    public float getBottomY() {
        return viewSize * 0.5f;
    }

    /**
     * Draws the needle at degree (Android angles: 0 is 3 o'clock, clockwise).
     */
    public void draw(Canvas canvas, float degree) {
        float center = viewSize * 0.5f;
        float halfWidth = Math.max(viewSize / 60f, 2f * density);

        path.reset();
        path.moveTo(center, getTopY());
        path.lineTo(center + halfWidth, getBottomY());
        path.lineTo(center - halfWidth, getBottomY());
        path.close();

        canvas.save();
        // The path points up, at -90°, so +90 brings it onto degree.
        canvas.rotate(degree + 90f, center, center);
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
