/*
 * Loads the clear, e-mail and password field icons through one private helper. The helper gives
 * each drawable bounds equal to its intrinsic size.
 */
package app.privaria.com.eworkbookapp.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.privaria.com.eworkbookapp.R;

/**
 * Icons of the input fields, with their bounds set for setCompoundDrawables.
 */
public class DrawableHelper {

    public Drawable getClearDrawable(Context context) {
        return getDrawable(context, R.drawable.ic_field_clear);
    }

    public Drawable getEmailDrawable(Context context) {
        return getDrawable(context, R.drawable.ic_field_email);
    }

    public Drawable getPasswordDrawable(Context context) {
        return getDrawable(context, R.drawable.ic_field_password);
    }

    private Drawable getDrawable(Context context, int resourceId) {
        // A null theme resolves the drawable resource without theme attributes.
        Drawable drawable = context.getResources().getDrawable(resourceId, null);
        // setCompoundDrawables draws with the bounds already set on the drawable. Without this the
        // icon would have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
