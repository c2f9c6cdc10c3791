package a.a.a.a;

import android.widget.EditText;

public class a_2 {

    /**
     * Returns the trimmed text of the field.
     */
    public static String C(EditText editText) {
        return editText.getText().toString().trim();
    }
}
