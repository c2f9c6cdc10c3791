/*
 * Describes one bookmark: its own id, the id of the bookmark it sits under, and the page title,
 * page id and book id it points to, all with plain accessors.
 */
package app.privaria.com.eworkbookapp.model;

public class BookMarkDetailsBean {

    private int bookMarkId;
    /**
     * Refers to another bookmark's bookMarkId; like every int field here it is 0 on a new instance
     * until set.
     */
    private int parentBookMarkId;
    private String bookPageTitle;
    private String bookPageId;
    private String bookId;

    public int getBookMarkId() {
        return bookMarkId;
    }

    public void setBookMarkId(int bookMarkId) {
        this.bookMarkId = bookMarkId;
    }

    public int getParentBookMarkId() {
        return parentBookMarkId;
    }

    public void setParentBookMarkId(int parentBookMarkId) {
        this.parentBookMarkId = parentBookMarkId;
    }

    public String getBookPageTitle() {
        return bookPageTitle;
    }

    public void setBookPageTitle(String bookPageTitle) {
        this.bookPageTitle = bookPageTitle;
    }

    public String getBookPageId() {
        return bookPageId;
    }

    public void setBookPageId(String bookPageId) {
        this.bookPageId = bookPageId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}
