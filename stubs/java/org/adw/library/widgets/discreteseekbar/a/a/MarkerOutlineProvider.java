// Stand-in for the discrete seek bar library's marker outline provider
// (org.adw.library.widgets.discreteseekbar.a.a.MarkerOutlineProvider): only what the project's
// marker view (a.Marker) uses. The outline is the round part of the marker drawable, for the marker's shadow.
package org.adw.library.widgets.discreteseekbar.a.a;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import org.adw.library.widgets.discreteseekbar.a.b.MarkerDrawable;

public final class MarkerOutlineProvider extends ViewOutlineProvider {
    private final MarkerDrawable drawable;

    public MarkerOutlineProvider(MarkerDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        drawable.getOutline(outline);
    }
}
