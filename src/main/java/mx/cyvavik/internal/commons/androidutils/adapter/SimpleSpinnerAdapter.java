/*
 * Adapts a list to a Spinner with two row styles: the closed spinner uses itemLayout and
 * itemAction, and the open dropdown uses dropdownLayout and dropdownAction. Both paths go through
 * bind, so they differ only in the layout and action they pass. Item ids are just positions, so an
 * id names a different item once the list is reordered.
 */
package mx.cyvavik.internal.commons.androidutils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.callback.InflationAction;

/**
 * Spinner adapter: each row is inflated from its layout and bound by its InflationAction, which
 * gets the row's item as data.
 */
public class SimpleSpinnerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<?> data;
    private final int dropdownLayout, itemLayout;
    private final InflationAction dropdownAction, itemAction;

    public SimpleSpinnerAdapter(Context context, ArrayList<?> data,
                                int dropdownLayout, InflationAction dropdownAction,
                                int itemLayout, InflationAction itemAction) {
        this.context = context;
        this.data = data;
        this.dropdownLayout = dropdownLayout;
        this.dropdownAction = dropdownAction;
        this.itemLayout = itemLayout;
        this.itemAction = itemAction;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, itemLayout, itemAction);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, dropdownLayout, dropdownAction);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout, InflationAction action) {
        // A recycled convertView is reused without any check of the layout it came from, so the
        // action has to set every field it shows rather than rely on the row's previous state;
        // inflating with attachToRoot false leaves adding the row to the parent to the Spinner.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false);
        // The row shown is whatever the action returns, so an action must return a view, normally
        // the one it was handed; the third argument is null on both paths.
        return action.execute(data.get(position), view, null);
    }
}
