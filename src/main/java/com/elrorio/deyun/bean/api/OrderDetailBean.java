/*
 * An order with ids, product data, start time, amounts, a delivery address and a price breakdown.
 * The nested Distribution and PriceDetail objects stay null unless they are filled.
 */
package com.elrorio.deyun.bean.api;

import com.elrorio.library.http.BaseApiBean;

/**
 * 订单。typeid 为 3 是商城商品，其他为演出票
 */
public class OrderDetailBean extends BaseApiBean {

    private String id;
    private String oid;
    private String eid;
    private int typeid;
    private String title;
    private String subobject;
    private String location;
    private String cover;
    /**
     * 秒
     */
    private long starttime;
    /**
     * amount and integral are strings; price_detail carries the unit price and the count.
     */
    private String amount;
    private String integral;
    private Distribution distribution;
    private PriceDetail price_detail;

    public String getId() {
        return id;
    }

    public String getOid() {
        return oid;
    }

    public String getEid() {
        return eid;
    }

    public int getTypeid() {
        return typeid;
    }

    public String getTitle() {
        return title;
    }

    public String getSubobject() {
        return subobject;
    }

    public String getLocation() {
        return location;
    }

    public String getCover() {
        return cover;
    }

    public long getStarttime() {
        return starttime;
    }

    public String getAmount() {
        return amount;
    }

    public String getIntegral() {
        return integral;
    }

    public Distribution getDistribution() {
        return distribution;
    }

    public PriceDetail getPrice_detail() {
        return price_detail;
    }

    /**
     * 收货信息
     */
    public static class Distribution {

        /**
         * Recipient name, phone and address, all strings.
         */
        private String address_name;
        private String address_mobile;
        private String address;

        public String getAddress_name() {
            return address_name;
        }

        public String getAddress_mobile() {
            return address_mobile;
        }

        public String getAddress() {
            return address;
        }
    }

    /**
     * Unit price as a string and quantity as an int, for example price "20.00" with num 2.
     */
    public static class PriceDetail {

        private String price;
        private int num;

        public String getPrice() {
            return price;
        }

        public int getNum() {
            return num;
        }
    }
}
