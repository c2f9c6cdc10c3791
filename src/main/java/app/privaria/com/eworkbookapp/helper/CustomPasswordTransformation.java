/*
 * Replaces the displayed text of a password field with a CharSequence view. The view reports the
 * source's length but returns a bullet for every position.
 */
package app.privaria.com.eworkbookapp.helper;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Masks every character of a password field with a bullet, without showing the last typed one.
 */
public class CustomPasswordTransformation extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new PasswordCharSequence(source);
    }

    private static class PasswordCharSequence implements CharSequence {
        private final CharSequence mSource;

        PasswordCharSequence(CharSequence source) {
            mSource = source;
        }

        @Override
        public char charAt(int index) {
            // The index is ignored, so every position reads as the bullet.
            return '\u2022';
        }

        @Override
        public int length() {
            // Keeps the source's length, so cursor and selection offsets in the field line up with
            // the real text.
            return mSource.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Sub-ranges are wrapped again, so any range the view takes stays masked.
            return new PasswordCharSequence(mSource.subSequence(start, end));
        }
    }
}
