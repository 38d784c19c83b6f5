/*
 * Shows a list of UIContentItem objects as news rows, each with a title, an optional description
 * and an image, all using a single row layout. Every row's root view gets the same click listener,
 * and bind sets the row's item as its tag. The listener can read the tag to tell which item was
 * clicked.
 */
package com.ralberex.mediotiempo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberex.mediotiempo.R;
import com.ralberex.mediotiempo.object.UIContentItem;
import com.ralberex.mediotiempo.util.Utils;

import java.util.ArrayList;

import mx.cyvavik.internal.commons.androidutils.adapter.UpdateableAdapter;

public class GenericListAdapter extends UpdateableAdapter{

    /**
     * Raw list whose elements must all be UIContentItem, since onBindViewHolder casts each one.
     */
    private ArrayList mData;
    private final View.OnClickListener onClickListener;
    private final Context context;
    public GenericListAdapter(ArrayList<?> input, Context c, View.OnClickListener onClick) {
        super();
        mData = input;
        context = c;
        onClickListener = onClick;
    }

    @Override
    public void updateDataset(final ArrayList data) {
        mData = data;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_item, parent, false);
        return new ContentItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ContentItemViewHolder row = (ContentItemViewHolder) holder;
        // The listener is shared by all rows; it can tell them apart only through the tag set at
        // the end of this method.
        row.parent.setOnClickListener(onClickListener);
        UIContentItem item = (UIContentItem) mData.get(position);
        row.tvTitle.setText(item.title);

        // A null or empty description hides the view. VISIBLE is set explicitly because a recycled
        // holder may still be GONE from an earlier row.
        if (item.description != null && !item.description.equals("")) {
            row.tvDescription.setVisibility(View.VISIBLE);
            row.tvDescription.setText(String.valueOf(item.description));
        } else {
            row.tvDescription.setVisibility(View.GONE);
        }

        Utils.configureNewsImage(context, row.ivImage, item.imageUrl);

        // The tag is replaced on every bind, so a recycled row always points to the item it now
        // shows.
        row.parent.setTag(item);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private class ContentItemViewHolder extends RecyclerView.ViewHolder {

        final View parent;
        final TextView tvTitle;
        final TextView tvDescription;
        final ImageView ivImage;

        ContentItemViewHolder(final View v) {

            super(v);
            parent = v;
            tvTitle = (TextView) v.findViewById(R.id.row_news_tv_title);
            tvDescription = (TextView) v.findViewById(R.id.row_news_tv_desc);
            ivImage = (ImageView) v.findViewById(R.id.row_news_iv);

        }

    }
}
