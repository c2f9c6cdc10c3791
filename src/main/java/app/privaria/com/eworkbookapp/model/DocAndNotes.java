/*
 * Pairs one book's information with the notes made on it; the setter keeps the list passed in, so
 * later changes to that list show through getNotesList.
 */
package app.privaria.com.eworkbookapp.model;

import java.util.ArrayList;

public class DocAndNotes {

    private BooksInformation booksInformation;
    private ArrayList<ANotationInformationBean> notesList;

    public BooksInformation getBooksInformation() {
        return booksInformation;
    }

    public void setBooksInformation(BooksInformation booksInformation) {
        this.booksInformation = booksInformation;
    }

    public ArrayList<ANotationInformationBean> getNotesList() {
        return notesList;
    }

    public void setNotesList(ArrayList<ANotationInformationBean> notesList) {
        this.notesList = notesList;
    }
}
