// Stand-in for the discrete seek bar library's marker outline provider
// (org.adw.library.widgets.discreteseekbar.a.a.d$1): only what the project's marker view (a.a_2)
// uses. The outline is the round part of the marker drawable, for the marker's shadow.
package org.adw.library.widgets.discreteseekbar.a.a;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import org.adw.library.widgets.discreteseekbar.a.b.b;

public final class d$1 extends ViewOutlineProvider {
    private final b drawable;

    public d$1(b drawable) {
        this.drawable = drawable;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        drawable.getOutline(outline);
    }
}
