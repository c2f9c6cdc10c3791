package app.privaria.com.eworkbookapp.imageloder;

import android.graphics.Bitmap;

public class BitmapScaler {

    /**
     * Scales the bitmap, keeping its aspect ratio, to the largest size that fits the box.
     */
    public static Bitmap scaleToFill(Bitmap bitmap, int width, int height) {
        float factorH = height / (float) bitmap.getHeight();
        float factorW = width / (float) bitmap.getWidth();
        // The smaller factor keeps both sides inside the box. For example, 400x200 into 100x100
        // gives 0.25 and so 100x50.
        float factorToUse = Math.min(factorH, factorW);
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * factorToUse),
                (int) (bitmap.getHeight() * factorToUse), true);
    }
}
