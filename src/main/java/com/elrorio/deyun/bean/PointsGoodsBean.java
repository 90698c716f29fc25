/*
 * A store item in a list with id, cover image, title, ticket-stub cost and cash price. All are
 * strings with getters only, and no field is assigned in the class.
 */
package com.elrorio.deyun.bean;

public class PointsGoodsBean {

    private String id;
    private String cover;
    private String title;
    private String integral;
    private String price;

    public String getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getIntegral() {
        return integral;
    }

    public String getPrice() {
        return price;
    }
}
