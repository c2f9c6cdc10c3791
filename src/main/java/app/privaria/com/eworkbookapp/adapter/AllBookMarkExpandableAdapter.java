/*
 * Feeds an ExpandableListView in which each group is an AllDocBookMarkBean showing its book name
 * and each child is one of that book's BookMarkExpandableBean entries. Child rows are built by
 * BookMarkListAdapter.getBookMarkRow, with page numbers mapped from the book's page ids through
 * NotesPrintHelper. Clicks are forwarded to the NotesBookMarkUpdate listener rather than handled
 * here. updateAllBookMarkExpandableAdapter only swaps the list reference, so the caller has to
 * call notifyDataSetChanged for the view to redraw.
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
import app.privaria.com.eworkbookapp.helper.NotesPrintHelper;
import app.privaria.com.eworkbookapp.model.AllDocBookMarkBean;
import app.privaria.com.eworkbookapp.model.BookMarkExpandableBean;

import java.util.HashMap;
import java.util.List;

/**
 * My Notebook bookmarks: one group per book with its top-level bookmarks. A bookmark with
 * children opens them, any other one opens its page.
 */
public class AllBookMarkExpandableAdapter extends BaseExpandableListAdapter {

    private List<AllDocBookMarkBean> mAllDocBookMarkList;
    private final Context mContext;
    private final NotesBookMarkUpdate mNotesBookMarkUpdate;

    public AllBookMarkExpandableAdapter(List<AllDocBookMarkBean> allDocBookMarkList, Context context,
                                        NotesBookMarkUpdate notesBookMarkUpdate, String userName) {
        mAllDocBookMarkList = allDocBookMarkList;
        mContext = context;
        mNotesBookMarkUpdate = notesBookMarkUpdate;
    }

    public void updateAllBookMarkExpandableAdapter(List<AllDocBookMarkBean> allDocBookMarkList) {
        mAllDocBookMarkList = allDocBookMarkList;
    }

    @Override
    public int getGroupCount() {
        return mAllDocBookMarkList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose bookmark list is empty shows no children.
        return mAllDocBookMarkList.get(groupPosition).getmBookMarkList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mAllDocBookMarkList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mAllDocBookMarkList.get(groupPosition).getmBookMarkList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so hasStableIds reports false: after an update the same id can
        // name a different book.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(mContext).inflate(R.layout.row_notebook_group, parent, false);
        }
        ((TextView) rowView.findViewById(R.id.tv_group_title)).setText(mAllDocBookMarkList.get(groupPosition).getBooksInformation().getBookName());
        // The group layout's print action is hidden in this list.
        rowView.findViewById(R.id.tv_group_print).setVisibility(View.GONE);
        return rowView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final AllDocBookMarkBean allDocBookMarkBean = mAllDocBookMarkList.get(groupPosition);
        final BookMarkExpandableBean bookMarkExpandableBean = (BookMarkExpandableBean) getChild(groupPosition, childPosition);
        // The map is rebuilt each time a child row is bound and is captured by the click listener,
        // so a click uses the same page numbers the row shows.
        final HashMap<Integer, Integer> pageIdPageNumberMap = NotesPrintHelper.getPageIdPageNumberMap(allDocBookMarkBean.getBooksInformation().getPageIds());
        // The last flag shows the children marker when the bookmark has child bookmarks.
        View rowView = BookMarkListAdapter.getBookMarkRow(mContext, convertView, parent, bookMarkExpandableBean.getBookMarkDetailsBean(),
                pageIdPageNumberMap, bookMarkExpandableBean.getChildCount() > 0);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bookmark with children opens the next level with its book and page map; a leaf
                // passes only its group and child positions, so the listener has to read the same
                // list this adapter shows.
                if (bookMarkExpandableBean.getChildCount() > 0) {
                    mNotesBookMarkUpdate.navigateOnChildBookMark(bookMarkExpandableBean.getBookMarkDetailsBean(),
                            allDocBookMarkBean.getBooksInformation(), pageIdPageNumberMap);
                } else {
                    mNotesBookMarkUpdate.navigateOnDocument(groupPosition, childPosition);
                }
            }
        });
        return rowView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
