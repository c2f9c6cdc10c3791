/*
 * Holds one note made on a page of a book, with getters and setters that store what they are given
 * unchecked; the book and page ids are strings while the note and version ids are ints.
 */
package app.privaria.com.eworkbookapp.model;

public class ANotationInformationBean {

    private int noteId;
    private int versionId;
    private String notationType;
    private String noteText;
    private String bookPageId;
    private String bookId;
    /**
     * Kept as the text given; nothing in this class parses or checks it as a date.
     */
    private String noteDate;
    /**
     * False on a new instance until setOldVersion is called; the class never derives it from
     * versionId.
     */
    private boolean oldVersion;

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getNotationType() {
        return notationType;
    }

    public void setNotationType(String notationType) {
        this.notationType = notationType;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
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

    public String getNoteDate() {
        return noteDate;
    }

    public void setNoteDate(String noteDate) {
        this.noteDate = noteDate;
    }

    public boolean isOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(boolean oldVersion) {
        this.oldVersion = oldVersion;
    }
}
