/*
 * A row holder whose root view is itself the TextView; the cast fails with ClassCastException if
 * the inflated root is anything else.
 */
package com.ralberex.mediotiempo.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class TextRowViewHolder extends RecyclerView.ViewHolder {

    public final TextView textElement;

    public TextRowViewHolder(View v) {
        super(v);
        textElement = (TextView) v;
    }
}
