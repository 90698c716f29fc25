/*
 * A PK room holding the room and round ids, the list of players and the questions for the round.
 * It is read from JSON and passed between screens as a Parcelable. Each list element is parceled
 * through its own CREATOR.
 */
package com.elrorio.deyun.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrorio.library.http.BaseApiBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * PK 房间：参与者和本轮题目
 */
public class PkRoomBean extends BaseApiBean implements Parcelable {

    /**
     * Accepts room_id or roomId; round_id and roundId below work the same way.
     */
    @SerializedName(value = "room_id", alternate = {"roomId"})
    private String roomId;
    @SerializedName(value = "round_id", alternate = {"roundId"})
    private String roundId;
    private List<PkUserBean> user;
    private List<QuestionBean> question;

    public PkRoomBean() {
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoundId() {
        return roundId;
    }

    public List<PkUserBean> getUser() {
        return user;
    }

    public List<QuestionBean> getQuestion() {
        return question;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is roomId, roundId, user, question, and it must match the Parcel constructor. A
     * null list is written as a marker and comes back as null, not as an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeString(this.roundId);
        dest.writeTypedList(this.user);
        dest.writeTypedList(this.question);
    }

    protected PkRoomBean(Parcel in) {
        this.roomId = in.readString();
        this.roundId = in.readString();
        // Rebuilds each element with PkUserBean.CREATOR, then the questions with
        // QuestionBean.CREATOR, in write order.
        this.user = in.createTypedArrayList(PkUserBean.CREATOR);
        this.question = in.createTypedArrayList(QuestionBean.CREATOR);
    }

    public static final Parcelable.Creator<PkRoomBean> CREATOR = new Parcelable.Creator<PkRoomBean>() {
        @Override
        public PkRoomBean createFromParcel(Parcel source) {
            return new PkRoomBean(source);
        }

        @Override
        public PkRoomBean[] newArray(int size) {
            return new PkRoomBean[size];
        }
    };
}
