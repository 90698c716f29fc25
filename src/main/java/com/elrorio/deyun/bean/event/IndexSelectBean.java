/*
 * An immutable pair of two indexes fixed at construction; the class does not check their range.
 */
package com.elrorio.deyun.bean.event;

/**
 * 发布后切换首页：mainTab 为底部页签，subPage 为页签内的子页
 */
public class IndexSelectBean {

    private int mainTab;
    private int subPage;

    public IndexSelectBean(int mainTab, int subPage) {
        this.mainTab = mainTab;
        this.subPage = subPage;
    }

    public int getMainTab() {
        return mainTab;
    }

    public int getSubPage() {
        return subPage;
    }
}
