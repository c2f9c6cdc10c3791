/*
 * One child entry under a bookmark group, carrying its details and a subChildCount that is stored
 * as set rather than counted from any list.
 */
package app.privaria.com.eworkbookapp.model;

public class BookMarkExpandableChildBean {

    private BookMarkDetailsBean bookMarkChildDetailsBean;
    private int subChildCount;

    public BookMarkDetailsBean getBookMarkChildDetailsBean() {
        return bookMarkChildDetailsBean;
    }

    public void setBookMarkChildDetailsBean(BookMarkDetailsBean bookMarkChildDetailsBean) {
        this.bookMarkChildDetailsBean = bookMarkChildDetailsBean;
    }

    public int getSubChildCount() {
        return subChildCount;
    }

    public void setSubChildCount(int subChildCount) {
        this.subChildCount = subChildCount;
    }
}
