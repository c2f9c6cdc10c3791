package app.privaria.com.eworkbookapp.helper;

import android.widget.EditText;

public class StringHelper {

    /**
     * Returns the trimmed text of the field (an empty string when the field is empty).
     */
    public static String getText(EditText editText) {
        // A field holding only spaces also yields an empty string.
        return editText.getText().toString().trim();
    }
}
