package com.ralsavan.fitness.SpeedView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavan.fitness.SpeedView.components.indicators.SpeedIndicator;

/**
 * Base of the round gauge: keeps the value and the needle angle, paints the background bitmap
 * that subclasses fill in drawSpeedArcs, and shows the value with its unit.
 */
public abstract class GaugeView extends View {

    /**
     * The sweep runs clockwise from 135° (bottom left) to 405° (bottom right), 270° in all.
     */
    private static final float START_DEGREE = 135f;
    private static final float END_DEGREE = 405f;
    private static final long SPEED_ANIMATION_MS = 1000L;

    protected SpeedIndicator indicator;
    /**
     * Current needle angle in degrees, see getDegreeAtSpeed.
     */
    protected float rotation = START_DEGREE;
    protected boolean mirrored = false;
    /**
     * When true, SpeedView draws a fading trail behind the needle.
     */
    protected boolean hasProgress = false;
    protected float lastPercent = 0f;
    protected int progressColor = 0xff00bcd4;
    protected Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float maxSpeed = 100f;
    private float speed = 0f;
    private boolean unitUnderSpeedText = true;
    private int backgroundCircleColor = Color.WHITE;
    private float speedometerWidth;
    private Bitmap backgroundBitmap;
    private ValueAnimator speedAnimator;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        speedometerWidth = 30f * context.getResources().getDisplayMetrics().density;
        progressPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        initView();
    }

    /**
     * Sets the indicator and the background circle colour; called from the constructor, before
     * the subclass's own fields are set.
     */
    protected abstract void initView();

    /**
     * Paints the background (from createBackgroundCanvas); called when the size changes.
     */
    protected abstract void drawSpeedArcs();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square, 250dp when the parent leaves the size open.
        int defaultSize = (int) (250 * getResources().getDisplayMetrics().density);
        int side = Math.min(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indicator != null) {
            indicator.viewSize = getSize();
        }
    }

    /**
     * Needle angle for a value: start + sweep * value / max, the share held to [0, 1], so a
     * value above max pins the needle at the end.
     */
    public float getDegreeAtSpeed(float value) {
        return START_DEGREE + (END_DEGREE - START_DEGREE) * percentOf(value);
    }

    private float percentOf(float value) {
        if (maxSpeed <= 0f) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, value / maxSpeed));
    }

    /**
     * Share of the current value in the range, 0..1.
     */
    public float getPercentSpeed() {
        return percentOf(speed);
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Sets the value at the end of the sweep; the needle moves to match the current value.
     */
    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        rotation = getDegreeAtSpeed(speed);
        // The max label on the background changes with it.
        if (getSize() > 0) {
            drawSpeedArcs();
        }
        invalidate();
    }

    /**
     * Moves the needle to target over about one second; target is set exactly when it ends.
     */
    public void speedTo(final float target) {
        stopAnimation();
        final ValueAnimator animator = ValueAnimator.ofFloat(speed, target);
        animator.setDuration(SPEED_ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applySpeed((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                applySpeed(target);
                if (speedAnimator == animator) {
                    speedAnimator = null;
                }
            }
        });
        speedAnimator = animator;
        animator.start();
    }

    /**
     * Puts the needle at value at once, stopping any running move.
     */
    public void setSpeedAt(float value) {
        stopAnimation();
        applySpeed(value);
    }

    /**
     * Stops a running move where it is; its listeners go first so its end does not jump.
     */
    private void stopAnimation() {
        if (speedAnimator != null) {
            ValueAnimator animator = speedAnimator;
            speedAnimator = null;
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    private void applySpeed(float value) {
        speed = value;
        rotation = getDegreeAtSpeed(value);
        invalidate();
    }

    /**
     * True puts the unit on its own line under the value; false puts it after the value.
     */
    public void setUnitUnderSpeedText(boolean unitUnderSpeedText) {
        this.unitUnderSpeedText = unitUnderSpeedText;
        invalidate();
    }

    public void setIndicator(SpeedIndicator indicator) {
        this.indicator = indicator;
        indicator.viewSize = getSize();
        invalidate();
    }

    /**
     * Colour of the disc under the arcs; 0 leaves it transparent.
     */
    public void setBackgroundCircleColor(int color) {
        backgroundCircleColor = color;
        // During construction the size is 0 and the subclass is not ready to paint yet.
        if (getSize() > 0) {
            drawSpeedArcs();
        }
        invalidate();
    }

    /**
     * Side of the square the gauge draws in, the smaller of width and height.
     */
    public int getSize() {
        return Math.min(getWidth(), getHeight());
    }

    /**
     * The largest of the four paddings, used on every side.
     */
    public int getPadding() {
        return Math.max(Math.max(getPaddingLeft(), getPaddingTop()),
                Math.max(getPaddingRight(), getPaddingBottom()));
    }

    public int getWidthPa() {
        return getWidth() - getPadding() * 2;
    }

    public int getViewSizePa() {
        return getSize() - getPadding() * 2;
    }

    public float getSpeedometerWidth() {
        return speedometerWidth;
    }

    public int getMarkColor() {
        return Color.WHITE;
    }

    public int getLowSpeedColor() {
        return 0xff4caf50;
    }

    public int getMediumSpeedColor() {
        return 0xffffc107;
    }

    public int getHighSpeedColor() {
        return 0xfff44336;
    }

    /**
     * Share of the sweep (0..1) where the low band ends.
     */
    public float getLowSpeedOffset() {
        return 0.6f;
    }

    /**
     * Share of the sweep (0..1) where the medium band ends.
     */
    public float getMediumSpeedOffset() {
        return 0.87f;
    }

    public float getStartDegree() {
        return START_DEGREE;
    }

    public float getEndDegree() {
        return END_DEGREE;
    }

    /**
     * Number of value labels along the arc; 0 means only the min and max labels.
     */
    public int getTickNumber() {
        return 0;
    }

    /**
     * Starts a fresh background bitmap of the view size, with the background circle on it, and
     * returns a canvas over it.
     */
    protected Canvas createBackgroundCanvas() {
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        if (backgroundBitmap == null || backgroundBitmap.getWidth() != w
                || backgroundBitmap.getHeight() != h) {
            backgroundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } else {
            backgroundBitmap.eraseColor(Color.TRANSPARENT);
        }
        Canvas c = new Canvas(backgroundBitmap);
        circlePaint.setColor(backgroundCircleColor);
        c.drawCircle(getSize() * 0.5f, getSize() * 0.5f, getViewSizePa() * 0.5f, circlePaint);
        return c;
    }

    /**
     * Draws getTickNumber() value labels evenly from 0 to max.
     */
    protected void drawTicks(Canvas c) {
        int ticks = getTickNumber();
        for (int i = 0; i < ticks; i++) {
            float share = ticks == 1 ? 0f : i / (float) (ticks - 1);
            drawLabel(c, maxSpeed * share, START_DEGREE + (END_DEGREE - START_DEGREE) * share);
        }
    }

    /**
     * Draws the min (0) and max labels at the two ends of the sweep.
     */
    protected void drawWithoutTicks(Canvas c) {
        drawLabel(c, 0f, START_DEGREE);
        drawLabel(c, maxSpeed, END_DEGREE);
    }

    private void drawLabel(Canvas c, float value, float degree) {
        labelPaint.setTextSize(getViewSizePa() / 20f);
        float radius = getViewSizePa() * 0.5f - getSpeedometerWidth() - labelPaint.getTextSize();
        double angle = Math.toRadians(degree);
        float x = getSize() * 0.5f + (float) (radius * Math.cos(angle));
        // Shift the baseline down so the text is centred on the point.
        float y = getSize() * 0.5f + (float) (radius * Math.sin(angle))
                + labelPaint.getTextSize() * 0.35f;
        c.drawText(String.valueOf(Math.round(value)), x, y, labelPaint);
    }

    /**
     * Draws the background bitmap, under the needle.
     */
    protected void drawUnderlay(Canvas canvas) {
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, 0f, 0f, null);
        }
    }

    /**
     * Draws the value and unit in the open bottom of the sweep, over everything else.
     */
    protected void drawOverlay(Canvas canvas) {
        textPaint.setTextSize(getViewSizePa() / 12f);
        float x = getSize() * 0.5f;
        float y = getSize() * 0.5f + getViewSizePa() * 0.3f;
        String value = String.valueOf(Math.round(speed));
        if (unitUnderSpeedText) {
            canvas.drawText(value, x, y, textPaint);
            canvas.drawText(SpeedUnits.speedUnit, x, y + textPaint.getTextSize(), textPaint);
        } else {
            canvas.drawText(value + " " + SpeedUnits.speedUnit, x, y, textPaint);
        }
    }
}
