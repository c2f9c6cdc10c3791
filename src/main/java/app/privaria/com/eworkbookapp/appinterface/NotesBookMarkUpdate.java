/*
 * Callbacks that an owning screen implements for notes and bookmarks: reloading or checking their
 * lists, navigating to a note by list position or by group and child, navigating to a bookmark
 * with or without book and page data, and pushing a fragment.
 */
package app.privaria.com.eworkbookapp.appinterface;

import androidx.fragment.app.Fragment;

import app.privaria.com.eworkbookapp.model.BookMarkDetailsBean;
import app.privaria.com.eworkbookapp.model.BooksInformation;

import java.util.HashMap;

public interface NotesBookMarkUpdate {

    void updateNotationList();

    void updateBookMarkList();

    void checkNotesRecord();

    void checkBookMarkRecords();

    void navigateOnDocument(int position);

    void navigateOnDocument(int groupPosition, int childPosition);

    void navigateOnChildBookMark(BookMarkDetailsBean bookMarkDetailsBean);

    void navigateOnChildBookMark(BookMarkDetailsBean bookMarkDetailsBean, BooksInformation booksInformation, HashMap<Integer, Integer> pageIdPageNumberMap);

    void pushFragments(String tag, Fragment fragment, boolean shouldAnimate);
}
