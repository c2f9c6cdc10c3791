/*
 * Backs an expandable list in which each group is a DocAndNotes (a book's information plus its
 * notes) and each child is one of that book's notes. Filtering always rebuilds the displayed list
 * from a separate snapshot, and updatefilterList swaps in a new snapshot after the caller reloads
 * its data. Child rows come from NotesListAdapter.getNoteRow, which both adapters share. Each
 * group row carries a print action that hands that group's notes to NotesPrintHelper. After a
 * filter, the owner updates its empty message only when it is a NoteBookDialogShelf.
 */
package app.privaria.com.eworkbookapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.appinterface.NotesBookMarkUpdate;
import app.privaria.com.eworkbookapp.dialogs.NoteBookDialogShelf;
import app.privaria.com.eworkbookapp.helper.NotesPrintHelper;
import app.privaria.com.eworkbookapp.model.ANotationInformationBean;
import app.privaria.com.eworkbookapp.model.DocAndNotes;
import app.privaria.com.eworkbookapp.model.UserInformationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * My Notebook notes: one group per book with its notes. Shows, and filters in place, the very
 * list it is given; the full list is kept aside for the filter.
 */
public class NotebookExpandableAdapter extends BaseExpandableListAdapter {

    private final List<DocAndNotes> mDocAndNotesList;
    /**
     * Not final because updatefilterList replaces it with a fresh copy after the caller reloads
     * its data; filter reads only this list.
     */
    private ArrayList<DocAndNotes> mAllDocAndNotesList;
    private final Context mContext;
    private final UserInformationBean mUserInformationBean;
    private final NotesBookMarkUpdate mNotesBookMarkUpdate;

    public NotebookExpandableAdapter(List<DocAndNotes> docAndNotesList, Context context, UserInformationBean userInformationBean,
                                     NotesBookMarkUpdate notesBookMarkUpdate) {
        mDocAndNotesList = docAndNotesList;
        // Copied rather than shared, because filter clears mDocAndNotesList before reading this
        // list, so a single shared list would leave filter nothing to read.
        mAllDocAndNotesList = new ArrayList<>(docAndNotesList);
        mContext = context;
        mUserInformationBean = userInformationBean;
        mNotesBookMarkUpdate = notesBookMarkUpdate;
    }

    /**
     * Keeps the books having notes whose text or type contains text, with only those notes.
     */
    public void filter(String text) {
        // Lower-casing both sides makes the match case-insensitive: "Rev" matches the note text
        // "Review chapter" because "review chapter" contains "rev". text must not be null.
        text = text.toLowerCase();
        mDocAndNotesList.clear();
        for (DocAndNotes docAndNotes : mAllDocAndNotesList) {
            // Empty text restores every group as the original object with all of its notes, not as
            // a filtered copy.
            if (text.isEmpty()) {
                mDocAndNotesList.add(docAndNotes);
                continue;
            }
            // For non-empty text, the matching notes of this book are collected into a new list,
            // and the original DocAndNotes is left untouched.
            ArrayList<ANotationInformationBean> notesList = new ArrayList<>();
            for (ANotationInformationBean bean : docAndNotes.getNotesList()) {
                // A null note text counts as empty, so such a note can still match by its type
                // label.
                String noteText = bean.getNoteText() == null ? "" : bean.getNoteText().toLowerCase();
                // The type is matched by its localized label string, not by its code such as "N".
                String type = mContext.getString(NotesListAdapter.getNotationTypeLabel(bean.getNotationType())).toLowerCase();
                if (noteText.contains(text) || type.contains(text)) {
                    notesList.add(bean);
                }
            }
            // A book with no matching note is dropped. A book with a match is kept with only its
            // matching notes, in a new DocAndNotes that shares the same book information.
            if (!notesList.isEmpty()) {
                DocAndNotes filtered = new DocAndNotes();
                filtered.setBooksInformation(docAndNotes.getBooksInformation());
                filtered.setNotesList(notesList);
                mDocAndNotesList.add(filtered);
            }
        }
        notifyDataSetChanged();
        // Only a NoteBookDialogShelf owner updates its empty message; any other owner just sees
        // the refresh from notifyDataSetChanged.
        if (mNotesBookMarkUpdate instanceof NoteBookDialogShelf) {
            ((NoteBookDialogShelf) mNotesBookMarkUpdate).updateEmptyMessage(mDocAndNotesList);
        }
    }

    /**
     * Replaces only the snapshot: the displayed list stays as it is and no refresh happens, so the
     * new data first shows on the next filter call.
     */
    public void updatefilterList(List<DocAndNotes> docAndNotesList) {
        mAllDocAndNotesList = new ArrayList<>(docAndNotesList);
    }

    /**
     * Prints the text notes of the book of that group.
     */
    public void sendGroupIndexForPrint(int groupIndex) {
        // groupIndex indexes the displayed, possibly filtered list, which is the same position the
        // group row captured.
        DocAndNotes docAndNotes = mDocAndNotesList.get(groupIndex);
        new NotesPrintHelper(mContext, docAndNotes.getNotesList(), mUserInformationBean, docAndNotes.getBooksInformation(),
                NotesPrintHelper.getPageIdPageNumberMap(docAndNotes.getBooksInformation().getPageIds())).sendTextPrint();
    }

    @Override
    public int getGroupCount() {
        return mDocAndNotesList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDocAndNotesList.get(groupPosition).getNotesList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDocAndNotesList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDocAndNotesList.get(groupPosition).getNotesList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which shift after filtering; hasStableIds returns false, so the list
        // does not rely on them.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Reuses the recycled row when one is given; the title, print visibility and listener are
        // all set again below, so nothing carries over from the row's previous group.
        if (rowView == null) {
            rowView = LayoutInflater.from(mContext).inflate(R.layout.row_notebook_group, parent, false);
        }
        DocAndNotes docAndNotes = mDocAndNotesList.get(groupPosition);
        ((TextView) rowView.findViewById(R.id.tv_group_title)).setText(docAndNotes.getBooksInformation().getBookName());
        // Print is offered only for a book having text notes
        boolean hasTextNotes = false;
        // Scans every note of the group; a single note of type "N" is enough to show the print
        // action.
        for (ANotationInformationBean bean : docAndNotes.getNotesList()) {
            hasTextNotes = hasTextNotes || "N".equals(bean.getNotationType());
        }
        View printView = rowView.findViewById(R.id.tv_group_print);
        printView.setVisibility(hasTextNotes ? View.VISIBLE : View.GONE);
        // The listener is replaced on every bind, so the captured groupPosition is always the one
        // this row now shows.
        printView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGroupIndexForPrint(groupPosition);
            }
        });
        return rowView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DocAndNotes docAndNotes = mDocAndNotesList.get(groupPosition);
        // The page id to page number map is rebuilt from the book's page ids on every child bind
        // and then passed to the shared row builder.
        return NotesListAdapter.getNoteRow(mContext, convertView, parent, docAndNotes.getNotesList().get(childPosition),
                NotesPrintHelper.getPageIdPageNumberMap(docAndNotes.getBooksInformation().getPageIds()));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
