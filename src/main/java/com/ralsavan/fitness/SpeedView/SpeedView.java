/*
 * Draws a speedometer-style gauge on top of GaugeView. Size changes trigger drawSpeedArcs, which
 * paints the static background: three colored speed bands, evenly spaced marks, and ticks when any
 * are configured. onDraw layers the underlay, an optional fading progress trail behind the
 * indicator, the indicator itself, a center dot and the overlay. The center dot color defaults to
 * dark gray and can be set from the sv_centerCircleColor XML attribute or from
 * setCenterCircleColor.
 */
package com.ralsavan.fitness.SpeedView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import com.koonat.workout.R;
import com.ralsavan.fitness.SpeedView.components.indicators.SpeedIndicator;

public class SpeedView extends GaugeView {

    private Path path = new Path();
    private Paint centerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every background redraw instead of being allocated each time.
     */
    private RectF arcBounds = new RectF();

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStyle(Paint.Style.STROKE);

        centerCirclePaint.setColor(Color.DKGRAY);


        if (attrs != null) {
            final TypedArray typedArrayAtt = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.SpeedView, 0, 0);

            centerCirclePaint.setColor(typedArrayAtt.getColor(R.styleable.SpeedView_sv_centerCircleColor,
                    centerCirclePaint.getColor()));

            // The TypedArray must be recycled once its values are read.
            typedArrayAtt.recycle();
        }
    }

    /**
     * Runs at the start of every background redraw, so width or mark color changes made since the
     * last draw take effect.
     */
    private void updatePaints() {
        arcPaint.setStrokeWidth(getSpeedometerWidth());
        markPaint.setColor(getMarkColor());
    }

    /**
     * Draws the speed arcs and the marks on the background canvas, then the ticks when there are any.
     */
    @Override
    protected final void drawSpeedArcs() {
        Canvas c = createBackgroundCanvas();

        updatePaints();
        // For example, a padded size of 280 px gives 10 px marks with a stroke of about 3.3 px.
        float markHeightPx = getViewSizePa() / 28f;

        path.reset();
        // A short vertical stroke at the top center, pointing inward. The canvas rotations below
        // place it around the dial.
        path.moveTo(getSize() * 0.5f, getPadding());
        path.lineTo(getSize() * 0.5f, getPadding() + markHeightPx);
        markPaint.setStrokeWidth(markHeightPx / 3f);


        float halfWidth = getSpeedometerWidth() * 0.5f;
        // Insetting by half the stroke width keeps the arc's full thickness inside the padding.
        float offset = getPadding() + halfWidth;
        arcBounds.set(offset, offset, getSize() - offset, getSize() - offset);

        arcPaint.setColor(getHighSpeedColor());
        // The arcs all start at the start degree and get shorter: full sweep, then the medium
        // fraction, then the low fraction. Each later arc overdraws the start of the earlier one,
        // leaving three bands.
        c.drawArc(arcBounds, getStartDegree(), getEndDegree() - getStartDegree(), false, arcPaint);

        arcPaint.setColor(getMediumSpeedColor());
        c.drawArc(arcBounds, getStartDegree(), (getEndDegree() - getStartDegree()) * getMediumSpeedOffset(), false, arcPaint);

        arcPaint.setColor(getLowSpeedColor());
        c.drawArc(arcBounds, getStartDegree(), (getEndDegree() - getStartDegree()) * getLowSpeedOffset(), false, arcPaint);

        c.save();
        // The path sits at -90°, the top of the view, so this extra +90 moves it onto the start
        // degree.
        c.rotate(getStartDegree() + 90, getSize() * 0.5f, getSize() * 0.5f);
        // Each step is about 1/9 of the sweep.
        float oneTickDegree = (getEndDegree() - getStartDegree()) * 0.111f;
        // The loop runs while the offset stays under about 7.78 steps, which is 8 passes whatever
        // the sweep. Each pass rotates before drawing, so the marks fall at steps 1 through 8 and
        // skip both ends.
        for (float i = getStartDegree(); i < getEndDegree() - oneTickDegree * 2f; i += oneTickDegree) {
            c.rotate(oneTickDegree, getSize() * 0.5f, getSize() * 0.5f);

            c.drawPath(path, markPaint);
        }
        c.restore();

        if (getTickNumber() > 0) {
            drawTicks(c);
        } else {
            drawWithoutTicks(c);
        }
    }

    @Override
    protected final void initView() {
        super.setIndicator(new SpeedIndicator(getContext()));
        super.setBackgroundCircleColor(0);
    }

    public int getCenterCircleColor() {
        return centerCirclePaint.getColor();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawUnderlay(canvas);

        if (hasProgress) {
            // The trail length is 30° per unit of percent change. For example, 40 to 40.5 gives
            // 15°, while a change of 2 gives 60°, capped to 30°.
            float progressVector = Math.abs(getPercentSpeed() - lastPercent) * 30f;
            lastPercent = getPercentSpeed();

            if (progressVector > 30f) {
                progressVector = 30f;
            }

            // 0xffffff has zero alpha, so the trail fades from progressColor to transparent.
            // Gradient positions are fractions of a full turn.
            final int[] gradientColors = new int[]{progressColor, 0xffffff};
            final float[] gradientPosition = new float[]{0f, progressVector / 360f};
            SweepGradient sweepGradient = new SweepGradient(getSize() * 0.5f, getSize() * 0.5f,
                    gradientColors, gradientPosition);
            progressPaint.setShader(sweepGradient);

            // The stroke runs from the indicator's top to whichever is smaller, its bottom or half
            // the view size, so the trail covers only the indicator's length.
            progressPaint.setStrokeWidth(
                    (
                            this.indicator.viewSize / 2f > this.indicator.getBottomY()
                                    ? this.indicator.getBottomY()
                                    : this.indicator.viewSize / 2f
                    ) - this.indicator.getTopY()
            );

            final float offset = this.indicator.getTopY()
                    + progressPaint.getStrokeWidth() * 0.5f;

            final RectF oval = new RectF(offset, offset, getSize() - offset, getSize() - offset);
            canvas.save();
            canvas.rotate(rotation, getSize() * 0.5f, getSize() * 0.5f);

            // A vertical flip about the center makes the trail sweep the opposite way.
            if (mirrored) {
                canvas.scale(1f, -1f, getSize() * 0.5f, getSize() * 0.5f);
            }

            canvas.drawArc(oval, 0f, progressVector, false, progressPaint);

            canvas.restore();
        }

        indicator.draw(canvas, rotation);

        // Drawn after the indicator so the dot covers its pivot.
        canvas.drawCircle(getSize() * 0.5f, getSize() * 0.5f, getWidthPa() / 12f, centerCirclePaint);

        drawOverlay(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The background depends on getSize, so it is rebuilt whenever the size changes.
        drawSpeedArcs();
    }

    /**
     * Changing the center dot color
     * @param color - the color of the center dot
     */
    public void setCenterCircleColor(int color) {
        centerCirclePaint.setColor(color);
        // A detached view only stores the color; it is used on the next draw.
        if (!isAttachedToWindow()) return;
        invalidate();
    }
}
