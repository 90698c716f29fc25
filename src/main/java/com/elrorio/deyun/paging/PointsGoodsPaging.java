package com.elrorio.deyun.paging;

import androidx.paging.PagingSource;
import androidx.paging.PagingState;

import com.elrorio.deyun.bean.PointsGoodsBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.request.PointsGoodsRequest;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;

/**
 * Pages are keyed by page number, starting at 1; each load requests one page of load-size items.
 */
public class PointsGoodsPaging extends PagingSource<Integer, PointsGoodsBean> {

    @Override
    public Object load(LoadParams<Integer> params, Continuation<? super LoadResult<Integer, PointsGoodsBean>> continuation) {
        // 如果传入的 key 不为空，即使用传入的 key，否则(key 为空，意味着第一次启动)默认为 1
        int page = params.getKey() == null ? 1 : params.getKey();
        // Example: page 2 with load size 20 gives itemsBefore = 20.
        int itemsBefore = (page - 1) * params.getLoadSize();
        int itemsAfter = LoadResult.Page.COUNT_UNDEFINED;
        // The request takes page and size as strings.
        PointsGoodsRequest request = new PointsGoodsRequest(String.valueOf(page),String.valueOf(params.getLoadSize()));
        BaseApiListBean<PointsGoodsBean> bean = request.executeSync().getBean();
        return new LoadResult.Page<Integer,PointsGoodsBean>(new ArrayList<>(),page == 1 ? null : page - 1,page + 1,itemsBefore,itemsAfter);
    }

    /**
     * On refresh, reload the page around the last seen position: one after its previous key, or
     * one before its next key. Null (no position yet) starts again from page 1.
     */
    @Override
    public Integer getRefreshKey(PagingState<Integer, PointsGoodsBean> state) {
        Integer anchorPosition = state.getAnchorPosition();
        if (anchorPosition == null) {
            return null;
        }
        LoadResult.Page<Integer, PointsGoodsBean> anchorPage = state.closestPageToPosition(anchorPosition);
        if (anchorPage == null) {
            return null;
        }
        if (anchorPage.getPrevKey() != null) {
            return anchorPage.getPrevKey() + 1;
        }
        if (anchorPage.getNextKey() != null) {
            return anchorPage.getNextKey() - 1;
        }
        return null;
    }

}
