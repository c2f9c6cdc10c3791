// Stand-in for Material Components' TextInputLayout: a vertical layout holding its EditText and an error line below it.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {

    private TextView mErrorView;
    private boolean mErrorEnabled;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isErrorEnabled() {
        return mErrorEnabled;
    }

    /*Adds or removes the error line*/
    public void setErrorEnabled(boolean enabled) {
        if (enabled == mErrorEnabled) {
            return;
        }
        if (enabled) {
            mErrorView = new TextView(getContext());
            mErrorView.setTextColor(0xFFC62828);
            mErrorView.setVisibility(View.GONE);
            addView(mErrorView);
        } else {
            removeView(mErrorView);
            mErrorView = null;
        }
        mErrorEnabled = enabled;
    }

    /*Shows error below the field; null clears it*/
    public void setError(CharSequence error) {
        // Only null clears the error here; Material also clears it on an empty string.
        if (error == null) {
            if (mErrorView != null) {
                mErrorView.setText(null);
                mErrorView.setVisibility(View.GONE);
            }
            return;
        }
        setErrorEnabled(true);
        mErrorView.setText(error);
        mErrorView.setVisibility(View.VISIBLE);
    }
}
