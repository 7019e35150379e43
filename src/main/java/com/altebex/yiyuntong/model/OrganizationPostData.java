/*
 * Id-and-name pair that can be passed between Android components as a Parcelable. writeToParcel
 * writes the int and then the string, and the Parcel constructor reads them back in that same
 * order through CREATOR.
 */
package com.altebex.yiyuntong.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 企业管理的岗位
 */

public class OrganizationPostData implements Parcelable {
    private int postId;
    private String postName;

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads postId first, so swapping these two writes would misread
        // every parcel.
        dest.writeInt(this.postId);
        dest.writeString(this.postName);
    }

    public OrganizationPostData() {
    }

    public OrganizationPostData(Parcel in) {
        this.postId = in.readInt();
        this.postName = in.readString();
    }

    public static final Parcelable.Creator<OrganizationPostData> CREATOR = new Parcelable.Creator<OrganizationPostData>() {
        @Override
        public OrganizationPostData createFromParcel(Parcel source) {
            return new OrganizationPostData(source);
        }

        @Override
        public OrganizationPostData[] newArray(int size) {
            return new OrganizationPostData[size];
        }
    };
}
