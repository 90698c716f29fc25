/*
 * Plain ViewHolder subclass that only passes its item view to RecyclerView.
 */
package com.elrorio.library.base.recyclerView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BasicViewHolder extends RecyclerView.ViewHolder{
    public BasicViewHolder(View view) {
        super(view);
    }
}
