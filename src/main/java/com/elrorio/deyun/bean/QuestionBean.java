/*
 * One quiz question with up to four option strings and the correct option key, plus a layout flag.
 * PkRoomBean parcels its question list through this CREATOR. The flag is parceled too, so it keeps
 * its value after being passed along.
 */
package com.elrorio.deyun.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 题目，answer 为 "a".."d"；选项为空时不显示
 */
public class QuestionBean implements Parcelable {

    private String id;
    private String title;
    private String a;
    private String b;
    private String c;
    private String d;
    private String answer;
    /**
     * Not filled by anything in this class. It stays false until setLongAnswer is called.
     */
    private boolean longAnswer;

    public QuestionBean() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }

    public String getD() {
        return d;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * 本地计算：选项过长时用单列布局
     */
    public boolean isLongAnswer() {
        return longAnswer;
    }

    public void setLongAnswer(boolean longAnswer) {
        this.longAnswer = longAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings in the order id, title, a, b, c, d, answer, then longAnswer as a 1 or 0
     * byte. The Parcel constructor reads the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.a);
        dest.writeString(this.b);
        dest.writeString(this.c);
        dest.writeString(this.d);
        dest.writeString(this.answer);
        dest.writeByte(this.longAnswer ? (byte) 1 : (byte) 0);
    }

    protected QuestionBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.a = in.readString();
        this.b = in.readString();
        this.c = in.readString();
        this.d = in.readString();
        this.answer = in.readString();
        this.longAnswer = in.readByte() != 0;
    }

    public static final Parcelable.Creator<QuestionBean> CREATOR = new Parcelable.Creator<QuestionBean>() {
        @Override
        public QuestionBean createFromParcel(Parcel source) {
            return new QuestionBean(source);
        }

        @Override
        public QuestionBean[] newArray(int size) {
            return new QuestionBean[size];
        }
    };
}
