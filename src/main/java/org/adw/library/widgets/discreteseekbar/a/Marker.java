/*
 * Draws a seek bar value marker: a view group that paints a MarkerDrawable behind a single-line
 * TextView showing the value. The constructor reads the DiscreteSeekBar style attributes, sizes a
 * square label box from the title and registers this view as the drawable's callback. onMeasure
 * and onLayout then size the view from that box, the padding and the vertical offset d.
 * onOpeningComplete makes the text visible; both it and onClosingComplete pass the event on to the
 * parent when the parent implements the same listener interface.
 */
package org.adw.library.widgets.discreteseekbar.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.adw.library.widgets.discreteseekbar.R;
import org.adw.library.widgets.discreteseekbar.a.a.MarkerOutlineProvider;
import org.adw.library.widgets.discreteseekbar.a.b.MarkerDrawable;

public final class Marker extends ViewGroup implements MarkerDrawable.MarkerAnimationListener {
    private TextView valueText;
    /**
     * Painted behind the text in dispatchDraw and bounded to the padded area in onLayout;
     * verifyDrawable accepts it so that its invalidations and scheduled callbacks reach this view.
     */
    MarkerDrawable a;
    /**
     * Side of the square label box; only a(String) sets it.
     */
    private int labelSize;
    /**
     * Extra height added in onMeasure, taken from the constructor's offset argument.
     */
    private int d;


    public Marker(Context context, AttributeSet attrs, int defStyle, String title, int radius, int offset) {
        super(context, attrs, defStyle);

        setVisibility(VISIBLE);

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();

        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.DiscreteSeekBar, R.attr.discreteSeekBarStyle,
                R.style.Widget_DiscreteSeekBar);


        valueText = new TextView(context);

        // The padding is 4dp truncated to whole pixels and then doubled: at density 1.5, 4 * 1.5 =
        // 6, which gives 12 pixels on each side.
        final int indicatorPadding = (int) (4 * dm.density) * 2;
        valueText.setPadding(indicatorPadding, 0, indicatorPadding, 0);

        final int textAppearance = array.getResourceId(R.styleable.DiscreteSeekBar_dsb_indicatorTextAppearance,
                R.style.Widget_DiscreteIndicatorTextAppearance);
        valueText.setTextAppearance(context, textAppearance);
        valueText.setGravity(Gravity.CENTER);
        valueText.setText(title);
        valueText.setMaxLines(1);
        valueText.setSingleLine(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            valueText.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        }

        // Stays hidden until onOpeningComplete() makes it visible.
        valueText.setVisibility(View.INVISIBLE);
        setPadding(indicatorPadding, indicatorPadding, indicatorPadding, indicatorPadding);

        // Sizes the label from the title now, so labelSize is set before the first onMeasure.
        a(title);

        this.d = offset;

        ColorStateList colors = array.getColorStateList(R.styleable.DiscreteSeekBar_dsb_indicatorColor);
        a = new MarkerDrawable(colors, radius);
        // Registering this view as the callback lets the drawable invalidate and schedule frames
        // on it.
        a.setCallback(this);
        a.k = this;
        a.g = indicatorPadding;

        // Elevation defaults to 8dp when the style gives none, for example 16 pixels at density 2.
        final float defaultElevation = 8 * dm.density;
        ViewCompat.setElevation(this, array.getDimension(R.styleable.DiscreteSeekBar_dsb_indicatorElevation, defaultElevation));

        // Outline providers exist only from Lollipop on, so older versions get the elevation value
        // without a custom outline shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new MarkerOutlineProvider(a));
        }

        array.recycle();
    }

    /**
     * Only forwards the event; the text's visibility is left as d() set it, which was hidden.
     */
    @Override
    public void onClosingComplete() {
        if (getParent() instanceof MarkerDrawable.MarkerAnimationListener) {
            ((MarkerDrawable.MarkerAnimationListener) getParent()).onClosingComplete();
        }
    }

    /**
     * Measures the text with a leading "-" and sizes the marker to fit it.
     */
    public void a(String title) {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        valueText.setText("-".concat(String.valueOf(title)));
        final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.AT_MOST);
        final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.AT_MOST);
        valueText.measure(widthMeasureSpec, heightMeasureSpec);
        // The square side is the larger of measured width and height, so the label box is labelSize by
        // labelSize.
        labelSize = Math.max(valueText.getMeasuredWidth(), valueText.getMeasuredHeight());
        // The text keeps the "-" prefix until setValue replaces it; removing and re-adding the
        // text is what applies the new square layout params.
        removeView(valueText);
        addView(valueText, new FrameLayout.LayoutParams(labelSize, labelSize, Gravity.TOP | Gravity.LEFT));
    }

    @Override
    public void onOpeningComplete() {
        valueText.setVisibility(VISIBLE);
        if (getParent() instanceof MarkerDrawable.MarkerAnimationListener) {
            ((MarkerDrawable.MarkerAnimationListener) getParent()).onOpeningComplete();
        }
    }

    /**
     * Stops the drawable and restarts it.
     */
    public void c() {
        a.stop();
        a.a();
    }

    /**
     * Hides the value text and schedules the drawable's remaining animation.
     */
    public void d() {
        a.stop();
        valueText.setVisibility(INVISIBLE);
        MarkerDrawable drawable = a;
        drawable.c = true;
        drawable.unscheduleSelf(drawable.l);

        // When drawable.a is positive, f copies it and e becomes 250 - (int)(250 * (1 - a)); for
        // example a = 0.4 gives 250 - 150 = 100. The runnable l is then scheduled 16 ms after
        // startTime. Otherwise b() is called directly.
        if (drawable.a > 0) {
            drawable.d = true;
            drawable.f = drawable.a;
            drawable.e = 250 - (int) (250 * (1 - drawable.a));
            drawable.startTime = SystemClock.uptimeMillis();
            drawable.scheduleSelf(drawable.l, drawable.startTime + 16L);
        } else {
            drawable.b();
        }
    }

    /**
     * Drawing the drawable before super.dispatchDraw keeps the text child on top of it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        a.draw(canvas);
        super.dispatchDraw(canvas);
    }

    public CharSequence getValue() {
        return valueText.getText();
    }

    /**
     * c() runs on every attach, and on detach the drawable is stopped.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        c();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        a.stop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = getWidth() - getPaddingRight();
        final int bottom = getHeight() - getPaddingBottom();

        // The label sits at the top-left inside the padding as a labelSize square; the drawable fills
        // the whole padded area.
        valueText.layout(left, top, left + labelSize, top + labelSize);

        a.setBounds(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Extra height is (labelSize * 1.41 - labelSize) / 2 plus offset d; labelSize = 100 adds 20 + d beyond the
        // padding.
        setMeasuredDimension(labelSize + getPaddingLeft() + getPaddingRight(),
                labelSize + getPaddingTop() + getPaddingBottom()
                        + (int) (labelSize * 1.41F - labelSize) / 2
                        + d);
    }

    public void setValue(CharSequence value) {
        valueText.setText(value);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return (who == a) || super.verifyDrawable(who);
    }
}
