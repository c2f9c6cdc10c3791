/*
 * ScrollView whose touch scrolling can be switched off while everything else behaves as in a
 * normal ScrollView.
 */
package app.privaria.com.eworkbookapp.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose touch scrolling can be turned off.
 */
public class CustomScrollView extends ScrollView {

    private boolean mEnableScrolling = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScrolling(boolean enableScrolling) {
        mEnableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, the scroll view never intercepts, so touch events go on to
        // its children instead of starting a scroll.
        return mEnableScrolling && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when disabled leaves the event unconsumed, so dragging does not move the
        // content.
        return mEnableScrolling && super.onTouchEvent(ev);
    }
}
