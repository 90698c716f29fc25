/*
 * Shared contract for banner items: each one only has to supply its image URL.
 */
package com.elrorio.deyun.bean;

/**
 * 轮播图数据，getUrl 返回图片地址
 */
public interface IBannerBean {

    String getUrl();
}
