/*
 * Gives every dialog built on it a clear icon, a brand colour and three rounded segment drawables,
 * all prepared in the constructor. The colour starts from the app theme resource and is replaced
 * by the stored branding colour code when one exists and parses. Any failure while reading the
 * branding keeps the theme colour.
 */
package app.privaria.com.eworkbookapp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.apputils.AppUtility;
import app.privaria.com.eworkbookapp.helper.DrawableHelper;
import app.privaria.com.eworkbookapp.model.BrandingAndSFTPDetails;

/**
 * Base of the notebook dialogs: clear icon, brand colour and the segment (tab) drawables.
 */
public class BaseDialog extends Dialog {

    /**
     * Set by initBranding, which both constructors call before any subclass constructor body runs.
     */
    protected Drawable mDrawableClear;
    protected Drawable mDrawableSegmentLeft, mDrawableSegmentRight, mDrawableSegment;
    protected int mBrandColor;
    protected BrandingAndSFTPDetails mBrandingAndSFTPDetails;

    public BaseDialog(Context context) {
        super(context);
        initBranding(context);
    }

    /**
     * @param isFullScreen true for the full-screen (phone) variant
     */
    public BaseDialog(Context context, boolean isFullScreen) {
        // A theme id of 0 makes Dialog use the context's default dialog theme.
        super(context, isFullScreen ? android.R.style.Theme_Material_Light_NoActionBar_Fullscreen : 0);
        initBranding(context);
    }

    private void initBranding(Context context) {
        mDrawableClear = new DrawableHelper().getClearDrawable(context);
        // The theme colour is set first, so the drawables always get a colour even when branding
        // is absent or invalid.
        mBrandColor = context.getResources().getColor(R.color.color_app_theme_color, null);
        try {
            mBrandingAndSFTPDetails = AppUtility.getBrandingAndSFTPObject(context);
            if (mBrandingAndSFTPDetails != null && mBrandingAndSFTPDetails.getBrandingDetails() != null
                    && !TextUtils.isEmpty(mBrandingAndSFTPDetails.getBrandingDetails().getBrandingColorCode())) {
                // Color.parseColor throws IllegalArgumentException for an unknown string; the
                // catch below then leaves the theme colour in place.
                mBrandColor = Color.parseColor(mBrandingAndSFTPDetails.getBrandingDetails().getBrandingColorCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 4 dp converted to pixels; for example, density 2.0 gives 8 px.
        float r = 4 * context.getResources().getDisplayMetrics().density;
        // Radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. This drawable rounds only its left corners, and the next one only its right
        // corners.
        mDrawableSegmentLeft = getSegmentDrawable(new float[]{r, r, 0, 0, 0, 0, r, r}, mBrandColor);
        mDrawableSegmentRight = getSegmentDrawable(new float[]{0, 0, r, r, r, r, 0, 0}, mBrandColor);
        // The whole segment: brand colour outline only
        GradientDrawable segment = getSegmentDrawable(new float[]{r, r, r, r, r, r, r, r}, Color.TRANSPARENT);
        // The stroke is a quarter of the radius, with a minimum of 1 px. Density 2.0 gives r = 8
        // and a 2 px stroke; density 0.75 gives r = 3, where 3 / 4 rounds down to 0 and is raised
        // to 1.
        segment.setStroke(Math.max(1, (int) (r / 4)), mBrandColor);
        mDrawableSegment = segment;
    }

    private GradientDrawable getSegmentDrawable(float[] cornerRadii, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(cornerRadii);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Dialogs are FLAG_SECURE: screenshots are not allowed.
     */
    protected boolean permissionForScreenShot() {
        // Returns false here; a subclass can override this method.
        return false;
    }
}
