// Stand-in for androidx.viewpager's ViewPager: a FrameLayout that shows the adapter's current page (no swiping).
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

    private PagerAdapter mAdapter;
    private int mCurItem;
    private Object mCurObject;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        removeCurrentPage();
        mAdapter = adapter;
        mCurItem = 0;
        showCurrentPage();
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /*Shows the page at item (clamped to the adapter's pages)*/
    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        removeCurrentPage();
        mCurItem = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        showCurrentPage();
    }

    private void showCurrentPage() {
        if (mAdapter != null && mCurItem < mAdapter.getCount()) {
            // Only the current page is created; androidx ViewPager also creates neighbouring
            // pages, one on each side by default.
            mCurObject = mAdapter.instantiateItem(this, mCurItem);
        }
    }

    private void removeCurrentPage() {
        if (mAdapter != null && mCurObject != null) {
            mAdapter.destroyItem(this, mCurItem, mCurObject);
        }
        mCurObject = null;
    }
}
