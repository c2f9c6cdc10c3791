/*
 * Adapts a flat list of BookMarkDetailsBean to rows and also owns the static getBookMarkRow, which
 * both expandable bookmark adapters use, so all bookmark rows share one layout. Each row shows the
 * title and a localized page label whose number comes from NotesPrintHelper.getPageNumber and the
 * page-id map given to the constructor. Rows in this flat list never show the children marker.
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
import app.privaria.com.eworkbookapp.helper.NotesPrintHelper;
import app.privaria.com.eworkbookapp.model.BookMarkDetailsBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Flat list of a book's bookmarks: title and page.
 */
public class BookMarkListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<BookMarkDetailsBean> mBookMarkList;
    private final HashMap<Integer, Integer> mPageIdPageNumberMap;

    public BookMarkListAdapter(Context context, ArrayList<BookMarkDetailsBean> bookMarkList, String userName,
                               NotesBookMarkUpdate notesBookMarkUpdate, HashMap<Integer, Integer> pageIdPageNumberMap) {
        mContext = context;
        mBookMarkList = bookMarkList;
        mPageIdPageNumberMap = pageIdPageNumberMap;
    }

    @Override
    public int getCount() {
        return mBookMarkList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBookMarkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getBookMarkRow(mContext, convertView, parent, mBookMarkList.get(position), mPageIdPageNumberMap, false);
    }

    /**
     * Bookmark row shared by the bookmark adapters; the "›" marker tells that it has children.
     */
    static View getBookMarkRow(Context context, View convertView, ViewGroup parent, BookMarkDetailsBean bookMarkDetailsBean,
                               HashMap<Integer, Integer> pageIdPageNumberMap, boolean hasChildren) {
        View rowView = convertView;
        // A recycled row can be reused only because all three of its views are set below on every
        // call; leaving one out would show an earlier bookmark's value.
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.row_bookmark, parent, false);
        }
        ((TextView) rowView.findViewById(R.id.tv_bookmark_title)).setText(bookMarkDetailsBean.getBookPageTitle());
        ((TextView) rowView.findViewById(R.id.tv_bookmark_page)).setText(context.getString(R.string.books_page,
                NotesPrintHelper.getPageNumber(pageIdPageNumberMap, bookMarkDetailsBean.getBookPageId())));
        // GONE rather than INVISIBLE, so rows without children do not keep the marker's space.
        rowView.findViewById(R.id.tv_bookmark_more).setVisibility(hasChildren ? View.VISIBLE : View.GONE);
        return rowView;
    }
}
