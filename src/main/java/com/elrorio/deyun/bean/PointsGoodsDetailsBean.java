/*
 * The full detail of a store item: title, cover, prices, a banner list and a detail-image list,
 * both made of ShowCover. It is parsed from JSON and passed between screens as a Parcelable, and
 * each nested ShowCover is parceled through its own CREATOR. getBanner hands the banner out as
 * IBannerBean so a generic banner view can use it, while getDetail_cover returns the stored list
 * itself.
 */
package com.elrorio.deyun.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrorio.library.http.BaseApiBean;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城商品详情。price 为 "0.00" 时只用票根支付
 */
public class PointsGoodsDetailsBean extends BaseApiBean implements Parcelable {

    private String id;
    private String title;
    private String cover;
    private String integral;
    private String price;
    /**
     * Filled from origin_price, or originPrice as a fallback key.
     */
    @SerializedName(value = "origin_price", alternate = {"originPrice"})
    private String originPrice;
    private List<ShowCover> banner;
    /**
     * This field has no annotation, so its JSON key is the field name as written.
     */
    private List<ShowCover> detail_cover;

    public PointsGoodsDetailsBean() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getIntegral() {
        return integral;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    /**
     * Builds a new list on each call. It is empty when banner is null; otherwise it holds the same
     * ShowCover objects typed as IBannerBean. Changes to the returned list do not touch the field:
     * adding one item leaves the stored banner count unchanged.
     */
    public List<IBannerBean> getBanner() {
        List<IBannerBean> list = new ArrayList<>();
        if (banner != null) {
            list.addAll(banner);
        }
        return list;
    }

    public List<ShowCover> getDetail_cover() {
        return detail_cover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order id, title, cover, integral, price, originPrice, banner, detail_cover must
     * match the Parcel constructor exactly. Null lists come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.integral);
        dest.writeString(this.price);
        dest.writeString(this.originPrice);
        dest.writeTypedList(this.banner);
        dest.writeTypedList(this.detail_cover);
    }

    protected PointsGoodsDetailsBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.cover = in.readString();
        this.integral = in.readString();
        this.price = in.readString();
        this.originPrice = in.readString();
        this.banner = in.createTypedArrayList(ShowCover.CREATOR);
        this.detail_cover = in.createTypedArrayList(ShowCover.CREATOR);
    }

    public static final Parcelable.Creator<PointsGoodsDetailsBean> CREATOR = new Parcelable.Creator<PointsGoodsDetailsBean>() {
        @Override
        public PointsGoodsDetailsBean createFromParcel(Parcel source) {
            return new PointsGoodsDetailsBean(source);
        }

        @Override
        public PointsGoodsDetailsBean[] newArray(int size) {
            return new PointsGoodsDetailsBean[size];
        }
    };

    /**
     * 商品图片，轮播和详情图共用
     */
    public static class ShowCover implements IBannerBean, Parcelable {

        private String url;
        /**
         * Image pixel size as ints; each stays 0 when the key is missing.
         */
        private int width;
        private int height;

        public ShowCover() {
        }

        @Override
        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes url, width, height in that order, matching the ShowCover Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
        }

        protected ShowCover(Parcel in) {
            this.url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
        }

        public static final Parcelable.Creator<ShowCover> CREATOR = new Parcelable.Creator<ShowCover>() {
            @Override
            public ShowCover createFromParcel(Parcel source) {
                return new ShowCover(source);
            }

            @Override
            public ShowCover[] newArray(int size) {
                return new ShowCover[size];
            }
        };
    }
}
