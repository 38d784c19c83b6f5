/*
 * Base for RecyclerView adapters whose whole dataset can be replaced through updateDataset, with
 * any element type.
 */
package mx.cyvavik.internal.commons.androidutils.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public abstract class UpdateableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract void updateDataset(ArrayList<?> newData);
}
