// Stand-in for the discrete seek bar library's marker drawable
// (org.adw.library.widgets.discreteseekbar.a.b.MarkerDrawable): only the members the project's
// marker view (a.Marker) uses. A filled circle that grows into a teardrop marker as it opens.
package org.adw.library.widgets.discreteseekbar.a.b;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

public final class MarkerDrawable extends Drawable implements Animatable {
    private static final int FRAME_MS = 16;
    private static final int FULL_DURATION_MS = 250;
    private static final float SQRT_2 = (float) Math.sqrt(2);

    /**
     * Told when an animation ends.
     */
    public interface MarkerAnimationListener {
        void onClosingComplete();

        void onOpeningComplete();
    }

    /** Current open amount, 0 closed to 1 open. */
    public float a;
    /** Start time of the running animation, in SystemClock.uptimeMillis(). */
    public long startTime;
    /** True while the animation runs towards closed. */
    public boolean c;
    /** True while an animation runs. */
    public boolean d;
    /** Duration of the running animation in ms. */
    public int e = FULL_DURATION_MS;
    /** Open amount the running animation started from. */
    public float f;
    /** Padding around the bounds in the marker view; the closed circle rests on its bottom edge. */
    public int g;
    /** Told when an animation ends. */
    public MarkerAnimationListener k;
    /** One animation frame; it schedules the next until the animation is done. */
    public final Runnable l = new Runnable() {
        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            final float t = e <= 0 ? 1f : Math.min(1f, (now - startTime) / (float) e);
            final float target = c ? 0f : 1f;
            a = f + (target - f) * t;
            invalidateSelf();
            refreshOutline();
            if (t < 1f) {
                scheduleSelf(this, now + FRAME_MS);
            } else {
                d = false;
                if (c) {
                    b();
                } else if (k != null) {
                    k.onOpeningComplete();
                }
            }
        }
    };

    private final ColorStateList colors;
    private final int radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tip = new Path();
    private int alpha = 255;

    public MarkerDrawable(ColorStateList colors, int radius) {
        this.colors = colors;
        this.radius = radius;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Starts opening from the current open amount, over the rest of a full 250 ms opening.
     */
    public void a() {
        unscheduleSelf(l);
        c = false;
        if (a < 1f) {
            d = true;
            f = a;
            e = FULL_DURATION_MS - (int) (FULL_DURATION_MS * a);
            startTime = SystemClock.uptimeMillis();
            scheduleSelf(l, startTime + FRAME_MS);
        } else {
            d = false;
            if (k != null) {
                k.onOpeningComplete();
            }
        }
    }

    /**
     * The closed end: tells the callback that closing has ended.
     */
    public void b() {
        if (k != null) {
            k.onClosingComplete();
        }
    }

    @Override
    public void start() {
        a();
    }

    @Override
    public void stop() {
        unscheduleSelf(l);
        d = false;
    }

    @Override
    public boolean isRunning() {
        return d;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        final float open = Math.max(0f, Math.min(1f, a));
        final float r = circleRadius(bounds, open);
        final float cx = bounds.exactCenterX();
        final float cy = circleCenterY(bounds, open);

        final int color = colors != null ? colors.getDefaultColor() : Color.DKGRAY;
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        canvas.drawCircle(cx, cy, r, paint);

        if (open > 0f) {
            // A point below the circle, from where its sides touch the circle at 45 degrees; when
            // fully open the tip lies r * sqrt(2) below the centre, which makes a clean teardrop.
            final float side = r / SQRT_2;
            tip.reset();
            tip.moveTo(cx - side, cy + side);
            tip.lineTo(cx + side, cy + side);
            tip.lineTo(cx, cy + r + (r * SQRT_2 - r) * open);
            tip.close();
            canvas.drawPath(tip, paint);
        }
    }

    /**
     * Gives the outline of the round part of the marker, for the marker view's shadow.
     */
    @Override
    public void getOutline(Outline outline) {
        final Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            outline.setEmpty();
            return;
        }
        final float open = Math.max(0f, Math.min(1f, a));
        final float r = circleRadius(bounds, open);
        final float cx = bounds.exactCenterX();
        final float cy = circleCenterY(bounds, open);
        outline.setOval((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** From the closed radius to half the bounds' width when open. */
    private float circleRadius(Rect bounds, float open) {
        final float openRadius = bounds.width() / 2f;
        return radius + (openRadius - radius) * open;
    }

    /** From resting on the bottom edge when closed to the top of the bounds when open. */
    private float circleCenterY(Rect bounds, float open) {
        final float closedY = bounds.bottom + g - radius;
        final float openY = bounds.top + bounds.width() / 2f;
        return closedY + (openY - closedY) * open;
    }

    /** Has the view that shows this drawable ask for its outline again as the shape changes. */
    private void refreshOutline() {
        final Callback callback = getCallback();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && callback instanceof View) {
            ((View) callback).invalidateOutline();
        }
    }
}
