// Stand-in for org.adw.library.widgets.discreteseekbar.DiscreteSeekBar: only the members this app
// calls. A plain SeekBar (so android:max and the progress methods work as usual) that shows the
// project's value marker popup (a.PopupIndicator) above the thumb while it is dragged, and tells its listener
// when the thumb is let go.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import org.adw.library.widgets.discreteseekbar.a.PopupIndicator;

public class DiscreteSeekBar extends SeekBar {

    /**
     * Told when the user lets go of the thumb; read getProgress() there.
     */
    public interface OnProgressChangeListener {
        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final AttributeSet attrs;
    private final int markerRadius;
    private final int markerOffset;
    private PopupIndicator popup;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attrs = attrs;
        final float density = context.getResources().getDisplayMetrics().density;
        // The closed marker is a small circle about the size of the thumb.
        markerRadius = (int) (6 * density);
        markerOffset = 0;
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showPopup();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (popup != null) {
                    popup.a((CharSequence) String.valueOf(progress));
                    popup.a(thumbX(progress));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (popup != null && popup.b) {
                    // Starts the marker's closing; at its end the popup removes itself.
                    popup.a();
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (popup != null) {
            popup.b();
        }
        super.onDetachedFromWindow();
    }

    private void showPopup() {
        final IBinder token = getWindowToken();
        if (token == null) {
            return;
        }
        if (popup == null) {
            // The marker is a plain view group, not a seek bar: it gets no seek bar style; Marker
            // reads its own look through R.attr.discreteSeekBarStyle.
            popup = new PopupIndicator(getContext(), attrs, 0, String.valueOf(getMax()), markerRadius, markerOffset);
        }
        // Takes away a popup still closing from the last drag (it is shown anew below) and sizes
        // the label for the largest value.
        popup.a(String.valueOf(getMax()));

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        popup.c.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
        getLocationInWindow(popup.e);

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.token = token;
        lp.x = 0;
        lp.y = popup.e[1] - popup.c.getMeasuredHeight();

        popup.a.addView(popup.c, lp);
        popup.b = true;

        final int progress = getProgress();
        popup.b(thumbX(progress));
        popup.a((CharSequence) String.valueOf(progress));
    }

    /**
     * The thumb's centre in this view, e.g. progress 100 of 400 on 440 px of track after 20 px of
     * left padding gives 20 + 110 = 130.
     */
    private int thumbX(int progress) {
        final int max = getMax();
        final int track = getWidth() - getPaddingLeft() - getPaddingRight();
        if (max <= 0) {
            return getPaddingLeft();
        }
        return getPaddingLeft() + (int) ((long) progress * track / max);
    }
}
