/*
 * Manages a popup marker shown in a separate window. It owns a WindowManager and a Floater, which
 * is a full-width FrameLayout that holds one Marker and slides it horizontally. The flag b records
 * whether the floater is in the window: b() removes it and clears the flag, and a(int) moves the
 * marker only while the flag is set. Text and label size changes go straight to the inner Marker.
 * Closing ends by removing the popup, once the Marker forwards onClosingComplete to the Floater.
 */
package org.adw.library.widgets.discreteseekbar.a;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.adw.library.widgets.discreteseekbar.a.b.MarkerDrawable;

public final class PopupIndicator {
    public final WindowManager a;
    public Floater c;
    public Point f;
    public int[] e;
    public boolean b;
    public MarkerDrawable.MarkerAnimationListener d;

    public final class Floater extends FrameLayout implements MarkerDrawable.MarkerAnimationListener {
        private Marker b;
        /**
         * Horizontal center of the marker in floater pixels, read by onLayout.
         */
        private int c;


        public Floater(Context context, AttributeSet attrs, int style, String title, int radius, int offset) {
            super(context);
            b = new Marker(context, attrs, style, title, radius, offset);
            addView(b, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        }

        @Override
        public void onClosingComplete() {
            if (PopupIndicator.this.d != null) {
                PopupIndicator.this.d.onClosingComplete();
            }
            PopupIndicator.this.b();
        }

        @Override
        public void onOpeningComplete() {
            if (PopupIndicator.this.d != null) {
                PopupIndicator.this.d.onOpeningComplete();
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Centers the marker on c: with c = 300 and a measured width of 80, the marker spans
            // 260 to 340.
            final int thumbLeft = c - (int) (b.getMeasuredWidth() / 2f);
            b.layout(thumbLeft, 0, thumbLeft + b.getMeasuredWidth(), b.getMeasuredHeight());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.measureChildren(widthMeasureSpec, heightMeasureSpec);
            // Takes the full width offered and exactly the marker's height.
            super.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), b.getMeasuredHeight());
        }

        public void setFloatOffset(int floatOffset) {
            this.c = floatOffset;
            int thumbLeft = floatOffset - (int) (b.getMeasuredWidth() / 2f);
            // Shifts the already laid-out marker by the difference instead of requesting a new
            // layout; an explicit invalidate is issued only before Honeycomb or without hardware
            // acceleration.
            b.offsetLeftAndRight(thumbLeft - b.getLeft());

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || !isHardwareAccelerated()) {
                invalidate();
            }
        }
    }

    public PopupIndicator(Context context, AttributeSet attrs, int style, String title, int radius, int offset) {
        e = new int[2];
        f = new Point();
        a = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        c = new Floater(context, attrs, style, title, radius, offset);
    }

    public void a() {
        c.b.d();
    }

    /**
     * Moves the popup only while it is showing.
     */
    public void a(int offset) {
        if (!b) {
            return;
        }
        b(offset);
    }

    public void a(CharSequence text) {
        c.b.setValue(text);
    }

    /**
     * Removes the popup before re-measuring the label for the new title.
     */
    public void a(String title) {
        b();

        if (c != null) {
            c.b.a(title);
        }
    }

    /**
     * Removes the popup from the window if it is showing.
     */
    public void b() {
        if (b) {
            b = false;
            a.removeViewImmediate(c);
        }
    }

    /**
     * Adds e[0] to the offset; for example, offset 40 with e[0] = 100 centers the marker at 140.
     */
    public void b(int offset) {
        c.setFloatOffset(offset + e[0]);
    }
}
