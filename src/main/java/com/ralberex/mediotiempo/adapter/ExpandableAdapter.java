/*
 * Flattens a list of groups, each a header plus its contents, into one row list for a
 * RecyclerView. A group's contents are included only while its header reports itself expanded.
 * Each row's view type is the element's getType value. Subclasses create and bind holders and read
 * rows through getDataForPosition.
 */
package com.ralberex.mediotiempo.adapter;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.UpdateableAdapter;
import mx.cyvavik.internal.commons.androidutils.object.HeadedList;

public abstract class ExpandableAdapter extends UpdateableAdapter {

    /**
     * Source groups; flatData is derived from them and must be rebuilt after this list or any
     * header's expanded state changes.
     */
    private ArrayList<HeadedList<ListElement, ListElement>> mData;
    private ArrayList<ListElement> flatData;

    public ExpandableAdapter(final ArrayList<HeadedList<ListElement, ListElement>> input) {
        mData = input;
        arrangeData();
    }

    @Override
    public void updateDataset(final ArrayList data) {
        mData = data;
        arrangeData();
        notifyDataSetChanged();
    }

    /**
     * Returns the view type of the item at position for the purposes of view recycling.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at position.
     */
    @Override
    public int getItemViewType(final int position) {
        return flatData.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return flatData.size();
    }

    protected ListElement getDataForPosition(final int i) {
        return flatData.get(i);
    }

    /**
     * Example: group A expanded with 2 items and group B collapsed with 3 items gives [A, a1, a2,
     * B], so getItemCount is 4. An empty input gives an empty list.
     */
    private void arrangeData() {
        flatData = new ArrayList<>();
        HeadedList<ListElement, ListElement> group;
        ArrayList<ListElement> items;
        int iSize = mData.size();

        for (int i = 0; i < iSize; i++) {

            group = mData.get(i);
            flatData.add(group.getHeader());

            if (group.getHeader().isExpanded()) {

                items = group.getContents();
                int jSize = items.size();

                for (int j = 0; j < jSize; j++) {

                    flatData.add(items.get(j));

                }

            }

        }

    }

    /**
     * getType must return one of these constants, since it is used directly as the RecyclerView
     * view type.
     */
    public interface ListElement {

        int TYPE_HEADER = 0;
        int TYPE_ITEM = 1;
        int TYPE_LOADING = 2;
        int TYPE_ERROR = 3;

        int getType();

        Object getData();

        boolean isExpanded();

    }

}
