/*
 * Shows a book's notes in a plain list and keeps a snapshot copy of the caller's list, so that
 * filter can rebuild the displayed list from it. The mIsFiltering flag tells the adapter's own
 * refresh after filtering apart from a refresh the owner requests after reloading the list, and
 * only the owner's refresh updates the snapshot. Row building and note type labels are static, so
 * the notebook adapter can reuse them. The page map given at construction turns each note's page
 * id into a page number.
 */
package app.privaria.com.eworkbookapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.privaria.com.eworkbookapp.R;
import app.privaria.com.eworkbookapp.appinterface.NotesBookMarkUpdate;
import app.privaria.com.eworkbookapp.dialogs.DialogBookMarkAndNotesReader;
import app.privaria.com.eworkbookapp.helper.NotesPrintHelper;
import app.privaria.com.eworkbookapp.model.ANotationInformationBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Notes of a book: type, text and page. Shows, and filters in place, the very list it is given,
 * which the dialog indexes on item clicks.
 */
public class NotesListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * This is the caller's list itself; filter clears and refills it, so the caller sees the
     * filtered content too.
     */
    private final ArrayList<ANotationInformationBean> mNotesList;
    private ArrayList<ANotationInformationBean> mAllNotesList;
    private final HashMap<Integer, Integer> mPageIdPageNumberMap;
    private final DialogBookMarkAndNotesReader mDialogBookMarkAndNotesReader;
    /**
     * True only while filter's own notifyDataSetChanged call runs.
     */
    private boolean mIsFiltering = false;

    public NotesListAdapter(Context context, ArrayList<ANotationInformationBean> notesList, String userName,
                            NotesBookMarkUpdate notesBookMarkUpdate, HashMap<Integer, Integer> pageIdPageNumberMap,
                            DialogBookMarkAndNotesReader dialogBookMarkAndNotesReader) {
        mContext = context;
        mNotesList = notesList;
        mAllNotesList = new ArrayList<>(notesList);
        mPageIdPageNumberMap = pageIdPageNumberMap;
        mDialogBookMarkAndNotesReader = dialogBookMarkAndNotesReader;
    }

    /**
     * Outside a filter the list was reloaded by its owner, so it becomes the new full list.
     */
    @Override
    public void notifyDataSetChanged() {
        // Example: with 5 notes, a filter that leaves 2 sets the flag during its refresh, so the
        // snapshot keeps all 5 and a later filter("") brings back 5. Without the flag, the
        // snapshot would shrink to 2.
        if (!mIsFiltering) {
            mAllNotesList = new ArrayList<>(mNotesList);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Keeps the notes whose text or type contains text (all when it is empty).
     */
    public void filter(String text) {
        text = text.toLowerCase();
        // The flag is set before the list is touched and cleared right after the refresh; this
        // order keeps the snapshot from being overwritten by the filtered subset.
        mIsFiltering = true;
        mNotesList.clear();
        for (ANotationInformationBean bean : mAllNotesList) {
            String noteText = bean.getNoteText() == null ? "" : bean.getNoteText().toLowerCase();
            String type = mContext.getString(getNotationTypeLabel(bean.getNotationType())).toLowerCase();
            // Empty text keeps every note. Otherwise the note text (null read as empty) or the
            // localized type label must contain the lower-cased text.
            if (text.isEmpty() || noteText.contains(text) || type.contains(text)) {
                mNotesList.add(bean);
            }
        }
        notifyDataSetChanged();
        mIsFiltering = false;
        // Runs after the refresh, so the dialog sees the filtered list when it sets its empty
        // message.
        mDialogBookMarkAndNotesReader.setEmptyMessageForNotesSearch();
    }

    @Override
    public int getCount() {
        return mNotesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNotesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getNoteRow(mContext, convertView, parent, mNotesList.get(position), mPageIdPageNumberMap);
    }

    /**
     * Note row shared with the notebook adapter; notes of an earlier book version are dimmed.
     */
    static View getNoteRow(Context context, View convertView, ViewGroup parent, ANotationInformationBean bean,
                           HashMap<Integer, Integer> pageIdPageNumberMap) {
        View rowView = convertView;
        if (rowView == null) {
            // Inflated only when no recycled row is given; the three texts and the alpha are set
            // on every call, so nothing from the row's previous note remains.
            rowView = LayoutInflater.from(context).inflate(R.layout.row_note, parent, false);
        }
        ((TextView) rowView.findViewById(R.id.tv_note_type)).setText(getNotationTypeLabel(bean.getNotationType()));
        ((TextView) rowView.findViewById(R.id.tv_note_text)).setText(bean.getNoteText());
        ((TextView) rowView.findViewById(R.id.tv_note_page)).setText(context.getString(R.string.books_page,
                NotesPrintHelper.getPageNumber(pageIdPageNumberMap, bean.getBookPageId())));
        // Alpha is set back to 1 for current notes because a recycled row may still carry 0.5 from
        // an old-version note.
        rowView.setAlpha(bean.isOldVersion() ? 0.5f : 1f);
        return rowView;
    }

    static int getNotationTypeLabel(String notationType) {
        // Checked first because a switch on a null String throws NullPointerException.
        if (notationType == null) {
            return R.string.books_note_type_other;
        }
        // Codes must match exactly, case included: "n" or any unknown code falls through to the
        // 'other' label.
        switch (notationType) {
            case "N":
                return R.string.books_note_type_text;
            case "A":
                return R.string.books_note_type_audio;
            case "V":
                return R.string.books_note_type_video;
            case "I":
                return R.string.books_note_type_photo;
            case "HT":
                return R.string.books_note_type_highlight;
        }
        return R.string.books_note_type_other;
    }
}
