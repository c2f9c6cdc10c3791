// Stand-in for androidx.viewpager's PagerAdapter: supplies the pages a ViewPager shows.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    /*Adds the page for position to container and returns the object that stands for it*/
    public abstract Object instantiateItem(ViewGroup container, int position);

    /*Removes the page given by object from container*/
    public abstract void destroyItem(ViewGroup container, int position, Object object);
}
