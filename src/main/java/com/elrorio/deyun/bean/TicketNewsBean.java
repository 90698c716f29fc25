/*
 * Holds one ticket news post (its author, text, image, tag list, counts, praise and ask-ticket
 * flags and its comments) and makes it Parcelable so Android can pass it between components.
 * writeToParcel writes the fields in an order that differs from their declaration, and the Parcel
 * constructor reads them back in that same write order. The praise, comment and share counts are
 * kept as strings, so they pass through unchanged and need parsing before any arithmetic.
 */
package com.elrorio.deyun.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrorio.deyun.bean.user.UserBean;

import java.util.List;

public class TicketNewsBean implements Parcelable {

    private boolean hasPraise;
    private String praiseNum;
    private String commentNum;
    private String shareNum;
    private boolean isAskTicket;
    private List<String> superTalks;
    private String textContent;
    private String imageUrl;
    private UserBean userBean;
    private List<CommentBean> commentList;

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public boolean isAskTicket() {
        return isAskTicket;
    }

    public void setAskTicket(boolean askTicket) {
        isAskTicket = askTicket;
    }

    public List<String> getSuperTalks() {
        return superTalks;
    }

    public void setSuperTalks(List<String> superTalks) {
        this.superTalks = superTalks;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public List<CommentBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentBean> commentList) {
        this.commentList = commentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes the object's class name before its contents, so UserBean must be
        // Parcelable for this to work.
        dest.writeParcelable(this.userBean, flags);
        // Each boolean goes out as byte 1 or 0 and is read back as true for any nonzero byte.
        dest.writeByte(this.isAskTicket ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.superTalks);
        dest.writeString(this.textContent);
        dest.writeString(this.imageUrl);
        dest.writeByte(this.hasPraise ? (byte) 1 : (byte) 0);
        dest.writeString(this.praiseNum);
        dest.writeString(this.commentNum);
        dest.writeString(this.shareNum);
        // This needs CommentBean to be Parcelable. The matching read in TicketNewsBean(Parcel)
        // uses CommentBean.CREATOR.
        dest.writeTypedList(this.commentList);
    }

    public TicketNewsBean() {
    }

    protected TicketNewsBean(Parcel in) {
        // UserBean's class loader lets the Parcel find the class named in the stream when it
        // rebuilds the author.
        this.userBean = in.readParcelable(UserBean.class.getClassLoader());
        this.isAskTicket = in.readByte() != 0;
        // Builds a new ArrayList from the strings written by writeStringList, matching that call's
        // position in the write order.
        this.superTalks = in.createStringArrayList();
        this.textContent = in.readString();
        this.imageUrl = in.readString();
        this.hasPraise = in.readByte() != 0;
        this.praiseNum = in.readString();
        this.commentNum = in.readString();
        this.shareNum = in.readString();
        this.commentList = in.createTypedArrayList(CommentBean.CREATOR);
    }

    /**
     * Static CREATOR that Android looks up to rebuild TicketNewsBean instances and arrays from a
     * Parcel.
     */
    public static final Creator<TicketNewsBean> CREATOR = new Creator<TicketNewsBean>() {
        @Override
        public TicketNewsBean createFromParcel(Parcel source) {
            return new TicketNewsBean(source);
        }

        @Override
        public TicketNewsBean[] newArray(int size) {
            return new TicketNewsBean[size];
        }
    };
}
