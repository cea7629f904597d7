// Stand-in for the floating slide-up sheet library, which no registry here serves: a menu bar that expands into a panel.
package id.rizmaulana.floatingslideupsheet.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Plain stand-in with the builder members the app calls; the sheet's views are the given root's. The
 * floating menu (drawn with the rounded corners asked for) shows while the sheet is collapsed, the
 * panel while it is expanded.
 */
public class FloatingSlideUpBuilder {
    private final Context context;
    private View menu;
    private View panel;
    private int radiusDp;

    public FloatingSlideUpBuilder(Context context, ViewGroup root) {
        this.context = context;
    }

    public FloatingSlideUpBuilder setFloatingMenuRadiusInDp(int radiusDp) {
        this.radiusDp = radiusDp;
        return this;
    }

    public FloatingSlideUpBuilder setFloatingMenu(View menu) {
        this.menu = menu;
        return this;
    }

    public FloatingSlideUpBuilder setPanel(View panel) {
        this.panel = panel;
        return this;
    }

    public FloatingSlideUpBuilder build() {
        if (menu == null || panel == null) throw new IllegalStateException("the sheet needs a floating menu and a panel");
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        shape.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        menu.setBackground(shape);
        return this;
    }

    public void expandBottomSheet() {
        menu.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    public void collapseBottomSheet() {
        panel.setVisibility(View.GONE);
        menu.setVisibility(View.VISIBLE);
    }
}
