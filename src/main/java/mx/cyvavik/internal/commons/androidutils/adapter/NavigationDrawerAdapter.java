/*
 * Turns a list of sections, each a header DrawerItem plus its content DrawerItems, into one
 * position-indexed list for a ListView. flattenData builds that flat list and also records which
 * flat positions hold headers. getView uses those header positions to pick the header or item
 * layout, then passes the DrawerItem to the matching InflationAction to fill the view.
 * refreshListItems swaps in new sections, rebuilds both derived lists and then notifies observers,
 * so the flat state never drifts from the data.
 */
package mx.cyvavik.internal.commons.androidutils.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.callback.InflationAction;
import mx.cyvavik.internal.commons.androidutils.object.DrawerItem;
import mx.cyvavik.internal.commons.androidutils.object.HeadedList;

public class NavigationDrawerAdapter extends BaseAdapter implements ListAdapter {

    private Context context;
    /**
     * Holds the caller's list by reference, and getData returns that same list; edits made to it
     * later only show once refreshListItems re-flattens.
     */
    private ArrayList<mx.cyvavik.internal.commons.androidutils.object.HeadedList<mx.cyvavik.internal.commons.androidutils.object.DrawerItem, mx.cyvavik.internal.commons.androidutils.object.DrawerItem>> data;
    private int headerLayout, itemLayout;
    private InflationAction headerInflationAction, itemInflationAction;
    /**
     * Headers and items in display order; every position the ListView asks about indexes into this
     * list.
     */
    private ArrayList<Object> flatData;
    /**
     * Flat positions of the section headers, filled in ascending order by flattenData.
     */
    private ArrayList<Integer> sectionHeaderIndexes;

    public NavigationDrawerAdapter(Context context,
                                   ArrayList<HeadedList<DrawerItem, DrawerItem>> data,
                                   int headerLayout, InflationAction headerInflationAction,
                                   int itemLayout, InflationAction itemInflationAction) {
        this.context = context;
        this.data = data;
        this.headerLayout = headerLayout;
        this.headerInflationAction = headerInflationAction;
        this.itemLayout = itemLayout;
        this.itemInflationAction = itemInflationAction;
        flattenData();
    }

    /**
     * Rebuilds both lists from scratch. For two sections with 2 and 1 items, flatData becomes [H0,
     * a, b, H1, c] and the header positions become [0, 3]. An empty data list leaves both lists
     * empty.
     */
    private void flattenData() {
        flatData = new ArrayList<Object>();
        sectionHeaderIndexes = new ArrayList<Integer>();
        // Starts at -1 so that ++count yields the header's own flat position; the inner loop then
        // advances count past each item.
        int count = -1;
        for (int i = 0; i < data.size(); i++) {
            HeadedList<DrawerItem, DrawerItem> section = data.get(i);
            flatData.add(section.getHeader());
            sectionHeaderIndexes.add(++count);
            ArrayList<DrawerItem> items = section.getContents();
            for (int j = 0; j < items.size(); j++) {
                flatData.add(items.get(j));
                count++;
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return flatData.size();
    }

    @Override
    public Object getItem(int position) {
        return flatData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, which shift when the data changes.
        return false;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = v;
        // 1 marks a header and 0 an item; getView relies on these values in both switches.
        int viewType = getItemViewType(position);
        // With getViewTypeCount returning 2, a recycled view comes from a row of the same type, so
        // it is only inflated when nothing is recycled.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch (viewType) {
                case 0:
                    view = vi.inflate(itemLayout, parent, false);
                    break;
                case 1:
                    view = vi.inflate(headerLayout, parent, false);
                    break;
            }
        }
        // Headers and items are both DrawerItems, so one cast covers either view type.
        DrawerItem obj = (DrawerItem) getItem(position);
        switch (viewType) {
            case 0:
                itemInflationAction.execute(obj, view, null);
                break;
            case 1:
                headerInflationAction.execute(obj, view, null);
                break;
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // A linear search over the header positions, so each lookup costs time in proportion to
        // the number of sections.
        return sectionHeaderIndexes.contains(position) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEmpty() {
        return flatData.isEmpty();
    }

    public void refreshListItems(ArrayList<HeadedList<DrawerItem, DrawerItem>> data) {
        this.data = data;
        flattenData();
        // Runs only after flattenData, so observers that query getCount or getView see the new
        // flat list.
        notifyDataSetChanged();
    }

    public ArrayList<HeadedList<DrawerItem, DrawerItem>> getData() {
        return data;
    }
}
