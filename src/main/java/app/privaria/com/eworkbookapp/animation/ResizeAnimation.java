package app.privaria.com.eworkbookapp.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Resizes a view from its size at the start of the animation to the target width and height.
 */
public class ResizeAnimation extends Animation {

    private final View mView;
    private final int mTargetWidth, mTargetHeight;
    /**
     * Captured in initialize rather than the constructor, so it is the size when the animation
     * starts.
     */
    private int mStartWidth, mStartHeight;

    public ResizeAnimation(View view, int targetWidth, int targetHeight) {
        mView = view;
        mTargetWidth = targetWidth;
        mTargetHeight = targetHeight;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The laid-out size; a view not laid out yet jumps straight to the target
        mStartWidth = mView.getWidth() > 0 ? mView.getWidth() : mTargetWidth;
        mStartHeight = mView.getHeight() > 0 ? mView.getHeight() : mTargetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear step: from 100 to a target of 300 at time 0.5 gives 200; the cast drops the
        // fraction.
        mView.getLayoutParams().width = (int) (mStartWidth + (mTargetWidth - mStartWidth) * interpolatedTime);
        mView.getLayoutParams().height = (int) (mStartHeight + (mTargetHeight - mStartHeight) * interpolatedTime);
        // Changing the layout params alone does nothing until a layout pass runs.
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the framework that this animation changes the view's bounds.
        return true;
    }
}
