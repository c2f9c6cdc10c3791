/*
 * Groups one book with its list of top-level bookmark entries; the setter keeps the list it is
 * given, so later changes to that list show through getmBookMarkList.
 */
package app.privaria.com.eworkbookapp.model;

import java.util.List;

public class AllDocBookMarkBean {

    private BooksInformation booksInformation;
    private List<BookMarkExpandableBean> mBookMarkList;

    public BooksInformation getBooksInformation() {
        return booksInformation;
    }

    public void setBooksInformation(BooksInformation booksInformation) {
        this.booksInformation = booksInformation;
    }

    public List<BookMarkExpandableBean> getmBookMarkList() {
        return mBookMarkList;
    }

    public void setmBookMarkList(List<BookMarkExpandableBean> mBookMarkList) {
        this.mBookMarkList = mBookMarkList;
    }
}
