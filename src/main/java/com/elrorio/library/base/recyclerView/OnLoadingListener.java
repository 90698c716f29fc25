/*
 * BasicAdapter calls this when its loading footer binds and no load is pending.
 */
package com.elrorio.library.base.recyclerView;

public interface OnLoadingListener {
    void onLoadMore();
}
