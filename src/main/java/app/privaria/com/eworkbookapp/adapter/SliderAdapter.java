/*
 * Feeds a ViewPager with one ImageView per image file path, decoding the file when the page is
 * created and removing the view when the pager destroys it. The key returned for each page is the
 * view itself, which is why isViewFromObject compares by identity.
 */
package app.privaria.com.eworkbookapp.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the brand logo slider, one image file per page.
 */
public class SliderAdapter extends PagerAdapter {

    private final Context mContext;
    private final ArrayList<String> mImagePaths;

    public SliderAdapter(Context context, ArrayList<String> imagePaths) {
        mContext = context;
        mImagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        // A null path list counts as no pages.
        return mImagePaths == null ? 0 : mImagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Decoded at full size on the calling thread; BitmapFactory.decodeFile returns null for a
        // missing or unreadable file, which leaves the page blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(mImagePaths.get(position)));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
