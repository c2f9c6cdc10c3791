/*
 * Feeds an ExpandableListView with one level of bookmarks: groups are BookMarkExpandableBean
 * entries and children are their BookMarkExpandableChildBean lists. Every row is drawn by
 * BookMarkListAdapter.getBookMarkRow with one shared page-id map. Navigation is not done here:
 * clicks call the NotesBookMarkUpdate listener with positions or with the child's details. Every
 * notifyDataSetChanged also calls checkBookMarkRecords on that listener. The field holds the
 * caller's own list, so changes the caller makes show once notifyDataSetChanged runs.
 */
package app.privaria.com.eworkbookapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import app.privaria.com.eworkbookapp.appinterface.NotesBookMarkUpdate;
import app.privaria.com.eworkbookapp.model.BookMarkExpandableBean;
import app.privaria.com.eworkbookapp.model.BookMarkExpandableChildBean;

import java.util.HashMap;
import java.util.List;

/**
 * Bookmarks of one level with their children. A group without children and a child without
 * children go to their page; a child with children opens the next level.
 */
public class BookMarkListExpandableAdapter extends BaseExpandableListAdapter {

    private final List<BookMarkExpandableBean> mBookMarkList;
    private final Context mContext;
    private final HashMap<Integer, Integer> mPageIdPageNumberMap;
    private final NotesBookMarkUpdate mNotesBookMarkUpdate;

    public BookMarkListExpandableAdapter(List<BookMarkExpandableBean> bookMarkList, Context context,
                                         HashMap<Integer, Integer> pageIdPageNumberMap, NotesBookMarkUpdate notesBookMarkUpdate, String userName) {
        mBookMarkList = bookMarkList;
        mContext = context;
        mPageIdPageNumberMap = pageIdPageNumberMap;
        mNotesBookMarkUpdate = notesBookMarkUpdate;
    }

    /**
     * The owner refreshes its empty message whenever the bookmarks change.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mNotesBookMarkUpdate.checkBookMarkRecords();
    }

    @Override
    public int getGroupCount() {
        return mBookMarkList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<BookMarkExpandableChildBean> childList = mBookMarkList.get(groupPosition).getmBookMarkChildList();
        // A null child list counts as no children, so the list never asks getChild for that group.
        return childList == null ? 0 : childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mBookMarkList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mBookMarkList.get(groupPosition).getmBookMarkChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        // hasChildren decides both the marker and the click handling below.
        boolean hasChildren = getChildrenCount(groupPosition) > 0;
        View rowView = BookMarkListAdapter.getBookMarkRow(mContext, convertView, parent,
                mBookMarkList.get(groupPosition).getBookMarkDetailsBean(), mPageIdPageNumberMap, hasChildren);
        // Recycled rows may still carry an earlier group's listener, so both branches set the
        // click state on every call.
        if (hasChildren) {
            // Left to the list, which expands the group
            rowView.setOnClickListener(null);
            // setOnClickListener(null) leaves a recycled row clickable from its earlier listener,
            // and that row would take the tap itself; this hands the tap back to the list so the
            // group can expand.
            rowView.setClickable(false);
        } else {
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A group without children reports only its group position, through the
                    // one-argument navigateOnDocument.
                    mNotesBookMarkUpdate.navigateOnDocument(groupPosition);
                }
            });
        }
        return rowView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final BookMarkExpandableChildBean childBean = (BookMarkExpandableChildBean) getChild(groupPosition, childPosition);
        View rowView = BookMarkListAdapter.getBookMarkRow(mContext, convertView, parent,
                childBean.getBookMarkChildDetailsBean(), mPageIdPageNumberMap, childBean.getSubChildCount() > 0);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time on the bean captured for this row: a child with
                // sub-children opens the next level, and a leaf child goes to its page by group
                // and child position.
                if (childBean.getSubChildCount() > 0) {
                    mNotesBookMarkUpdate.navigateOnChildBookMark(childBean.getBookMarkChildDetailsBean());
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
