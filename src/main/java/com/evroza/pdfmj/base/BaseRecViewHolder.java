/*
 * Holder type that BaseRecAdapter's type parameter requires; it only passes the item view to
 * RecyclerView.ViewHolder.
 */
package com.evroza.pdfmj.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder base for {@link BaseRecAdapter}.
 */
public class BaseRecViewHolder extends RecyclerView.ViewHolder {

    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
