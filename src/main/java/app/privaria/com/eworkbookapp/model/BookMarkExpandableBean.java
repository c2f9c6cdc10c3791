/*
 * Wraps one bookmark as a group in a two-level list, holding its details together with the child
 * entries shown beneath it.
 */
package app.privaria.com.eworkbookapp.model;

import java.util.ArrayList;

public class BookMarkExpandableBean {

    private BookMarkDetailsBean bookMarkDetailsBean;
    /**
     * Set on its own and not derived from mBookMarkChildList, so nothing in this class keeps it
     * equal to the list's size.
     */
    private int childCount;
    private ArrayList<BookMarkExpandableChildBean> mBookMarkChildList;

    public BookMarkDetailsBean getBookMarkDetailsBean() {
        return bookMarkDetailsBean;
    }

    public void setBookMarkDetailsBean(BookMarkDetailsBean bookMarkDetailsBean) {
        this.bookMarkDetailsBean = bookMarkDetailsBean;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public ArrayList<BookMarkExpandableChildBean> getmBookMarkChildList() {
        return mBookMarkChildList;
    }

    public void setmBookMarkChildList(ArrayList<BookMarkExpandableChildBean> mBookMarkChildList) {
        this.mBookMarkChildList = mBookMarkChildList;
    }
}
