/*
 * Banner built in code: a single centred white TextView is added, the view starts hidden, and each
 * showErrorView call sets the text and background colour, shows the banner and schedules it to
 * hide on the main thread.
 */
package app.privaria.com.eworkbookapp.customviews;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Error banner: shows a message on a coloured background for a few seconds, then hides itself.
 */
public class CustomView extends RelativeLayout {

    private static final int DEFAULT_SECONDS = 3;
    private TextView mTvMessage;
    /**
     * Bound to the main looper, so the hide runnable always runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public CustomView(Context context) {
        super(context);
        initView(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 10dp converted to pixels: on a screen with density 2.0 this is 20 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        mTvMessage = new TextView(context);
        mTvMessage.setTextColor(Color.WHITE);
        mTvMessage.setGravity(Gravity.CENTER);
        mTvMessage.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(mTvMessage, params);
        // Stays hidden until the first showErrorView call.
        setVisibility(GONE);
    }

    public void showErrorView(String message, int backgroundColor) {
        showErrorView(message, backgroundColor, DEFAULT_SECONDS);
    }

    public void showErrorView(String message, int backgroundColor, int timeInSeconds) {
        mTvMessage.setText(message);
        setBackgroundColor(backgroundColor);
        setVisibility(VISIBLE);
        // Cancelling the pending hide first restarts the timer: with 3 seconds, a second message
        // shown 1 second after the first stays visible until 3 seconds after the second call.
        mHandler.removeCallbacks(mHideRunnable);
        // Multiplying by 1000L makes the delay a long before it is passed to postDelayed.
        mHandler.postDelayed(mHideRunnable, timeInSeconds * 1000L);
    }
}
