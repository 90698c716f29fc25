/*
 * Sends view, like, comment, forward and video-watch statistics, as well as home tree events, to
 * one hot_report path. The static helpers build a request, execute it at once with a new
 * RequestCallback, and return nothing to the caller. Content events use the three-argument
 * constructor, which pairs a post kind (TEXT to WEIBO) with an action code. Tree events use the
 * two-argument constructor, whose first argument becomes the parameter name.
 */
package com.elrorio.deyun.request;

import com.elrorio.deyun.base.http.BaseApiRequest;
import com.elrorio.library.http.BaseApiBean;
import com.elrorio.library.http.RequestCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description: 点击统计
 */

public class ReportRequest extends BaseApiRequest<BaseApiBean> {

    /**
     * 加载数据统计
     */
    public static final int BROWSE = 0;
    /**
     * 点赞数统计
     */
    public static final int LIKE = 1;
    /**
     * 详情页面
     */
    public static final int COMMENT_DETAILS = 2;
    /**
     * 评论统计
     */
    public static final int COMMENT = 3;
    /**
     * 转发
     */
    public static final int FORWARD = 5;

    /**
     * Video watch milestones, passed as the type argument of postVideoViewing.
     */
    public static final int VIDEO_VIEWING_5S = 6;

    public static final int VIDEO_VIEWING_30 = 7;

    public static final int VIDEO_VIEWING_50 = 8;

    public static final int VIDEO_VIEWING_90 = 9;

    /**
     * 评论点赞
     */
    public static final int COMMENT_LIKE = 4;

    /**
     * 文字帖子
     */
    public static final int TEXT = 0;
    /**
     * 图片帖子
     */
    public static final int PHOTO = 1;
    /**
     * 视频帖子
     */
    public static final int VIDEO = 2;
    /**
     * 微博帖子
     */
    public static final int WEIBO = 3;

    /**
     * 访问首页树
     */
    public static final String MAIN_TREE_CLICK = "mainTreeClick";
    /**
     * These tree keys serve as parameter names, not values, in the two-argument constructor.
     */
    public static final String MAIN_TREE_PRINT = "mainTreePrint";
    public static final String MAIN_TREE_TIME = "mainTreeTime";



    /**
     * These annotations have no members and SOURCE retention, so they only mark intent; any int or
     * String is accepted at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportEventType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportTreeType {
    }

    public static void postLike(String contentId, @ReportEventType int eventType) {
        new ReportRequest(contentId, eventType, LIKE)
                .execute(new RequestCallback<>());
    }

    public static void postComment(String contentId, @ReportEventType int eventType) {
        new ReportRequest(contentId, eventType, COMMENT)
                .execute(new RequestCallback<>());
    }

    public static void postForward(String contentId, @ReportEventType int eventType) {
        new ReportRequest(contentId, eventType, FORWARD)
                .execute(new RequestCallback<>());
    }

    public static void postBrowse(String contentId, @ReportEventType int eventType) {
        new ReportRequest(contentId, eventType, BROWSE)
                .execute(new RequestCallback<>());
    }

    public static void postVideoViewing(String contentId, @ReportEventType int eventType, @ReportType int type) {
        new ReportRequest(contentId, eventType, type)
                .execute(new RequestCallback<>());
    }


    /**
     * eventType is sent as typeid and type as event_type, so postLike("42", PHOTO) sends
     * contentid=42, typeid=1, event_type=1. Post kind and action codes overlap in value.
     */
    public ReportRequest(String contentId, @ReportEventType int eventType, @ReportType int type) {
        mParams.put("contentid", contentId);
        mParams.put("typeid", eventType + "");
        mParams.put("event_type", type + "");
    }

    public static void reportTreeClick() {
        new ReportRequest(ReportRequest.MAIN_TREE_CLICK, null)
                .execute(new RequestCallback<>());
    }

    public static void reportTreePrint() {
        new ReportRequest(ReportRequest.MAIN_TREE_PRINT, null)
                .execute(new RequestCallback<>());
    }

    /**
     * time is sent as given, so reportTreeTime(1500) sends mainTreeTime=1500.
     */
    public static void reportTreeTime(long time) {
        new ReportRequest(ReportRequest.MAIN_TREE_TIME, String.valueOf(time))
                .execute(new RequestCallback<>());
    }

    public ReportRequest(@ReportTreeType String treeType, Object value) {
        // A null value becomes "1", so reportTreeClick sends mainTreeClick=1; any other value is
        // sent through its toString.
        mParams.put(treeType, value == null ? "1" : value.toString());
    }

    @Override
    protected String getPath() {
        return "/dy/hot_report/report";
    }
}
