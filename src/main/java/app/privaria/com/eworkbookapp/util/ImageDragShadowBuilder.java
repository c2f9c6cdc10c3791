/*
 * Builds a drag shadow from a drawable resource through the static factory, which also sets the
 * drawable's bounds. The drag framework then reads the size and touch point from
 * onProvideShadowMetrics and calls onDrawShadow to paint the drawable.
 */
package app.privaria.com.eworkbookapp.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Drag shadow drawn from a drawable resource instead of the dragged view.
 */
public class ImageDragShadowBuilder extends View.DragShadowBuilder {

    private final Drawable mShadow;

    /**
     * Private, so every instance comes from fromResource with its bounds already set. The
     * no-argument super constructor ties the shadow to no view.
     */
    private ImageDragShadowBuilder(Drawable shadow) {
        super();
        mShadow = shadow;
    }

    public static View.DragShadowBuilder fromResource(Context context, int drawableResId) {
        Drawable shadow = context.getResources().getDrawable(drawableResId, null);
        // A drag shadow must have a positive size
        shadow.setBounds(0, 0, Math.max(1, shadow.getIntrinsicWidth()), Math.max(1, shadow.getIntrinsicHeight()));
        return new ImageDragShadowBuilder(shadow);
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        shadowSize.set(mShadow.getBounds().width(), mShadow.getBounds().height());
        // The touch point is the centre, with integer division. For example, a 48×30 drawable
        // gives (24, 15).
        shadowTouchPoint.set(shadowSize.x / 2, shadowSize.y / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        mShadow.draw(canvas);
    }
}
