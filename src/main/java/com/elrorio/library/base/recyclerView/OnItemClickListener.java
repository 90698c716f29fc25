package com.elrorio.library.base.recyclerView;

import android.view.View;

/**
 * BasicAdapter passes the view type as viewType and the data index as position, with the head view
 * subtracted.
 */
public interface OnItemClickListener {
    void onItemClick(int viewType, View v, int position);
}
