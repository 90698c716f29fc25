package com.elrorio.deyun.paging;

import androidx.paging.PagingSource;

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
        // Example: page 2 with load size 20 gives from = 40.
        int from = page * params.getLoadSize();
        int to = from + page;
        // The request takes page and size as strings.
        PointsGoodsRequest request = new PointsGoodsRequest(String.valueOf(page),String.valueOf(params.getLoadSize()));
        BaseApiListBean<PointsGoodsBean> bean = (BaseApiListBean<PointsGoodsBean>) request.executeSync().getBean();
        return new LoadResult.Page<Integer,PointsGoodsBean>(new ArrayList<>(),page,page + 1,from,to);
    }

}
