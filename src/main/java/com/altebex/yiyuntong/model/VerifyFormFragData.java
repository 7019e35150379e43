/*
 * Verification-form entry (mobile, title, user id, user name) passed between Android components as
 * a Parcelable. The parcel constructor and writeToParcel must read and write the four strings in
 * the same order.
 */
package com.altebex.yiyuntong.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VerifyFormFragData implements Parcelable {
    private String mobile;
    private String title;
    private String userid;
    private String username;

    /**
     * Leaves all four fields null; they cannot be set through this class.
     */
    public VerifyFormFragData() {
    }

    /**
     * Reads in the exact order writeToParcel writes: mobile, title, userid, username. Reordering
     * either side swaps values between fields.
     */
    protected VerifyFormFragData(Parcel in) {
        mobile = in.readString();
        title = in.readString();
        userid = in.readString();
        username = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR field.
     */
    public static final Creator<VerifyFormFragData> CREATOR = new Creator<VerifyFormFragData>() {
        @Override
        public VerifyFormFragData createFromParcel(Parcel in) {
            return new VerifyFormFragData(in);
        }

        @Override
        public VerifyFormFragData[] newArray(int size) {
            return new VerifyFormFragData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a null field comes back as null after unparceling.
        dest.writeString(mobile);
        dest.writeString(title);
        dest.writeString(userid);
        dest.writeString(username);
    }

    public String getMobile() {
        return mobile;
    }

    public String getTitle() {
        return title;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }
}
