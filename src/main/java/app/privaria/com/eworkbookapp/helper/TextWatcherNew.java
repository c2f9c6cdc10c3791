/*
 * Keeps a Material text field's error and clear icon in step with its content: after each edit it
 * drops the layout's error and sets only the right-hand compound drawable from the current length,
 * so the icon shows for any text and goes away once the field is emptied.
 */
package app.privaria.com.eworkbookapp.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clears the field's error while typing and shows the clear icon while the field has text.
 */
public class TextWatcherNew implements TextWatcher {

    private TextInputLayout mTextInputLayout;
    private EditText mEditText;
    private Drawable mDrawableClear;

    public TextWatcherNew(TextInputLayout textInputLayout, EditText editText, Context context, Drawable drawableClear) {
        mTextInputLayout = textInputLayout;
        mEditText = editText;
        mDrawableClear = drawableClear;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        mTextInputLayout.setError(null);
        mTextInputLayout.setErrorEnabled(false);
        Drawable[] drawables = mEditText.getCompoundDrawables();
        // Slots 0, 1 and 3 of getCompoundDrawables are passed back as they were, so the left, top
        // and bottom drawables survive each edit; setCompoundDrawables draws the clear drawable
        // only if its bounds were already set.
        mEditText.setCompoundDrawables(drawables[0], drawables[1], s.length() > 0 ? mDrawableClear : null, drawables[3]);
    }
}
