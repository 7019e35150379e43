/*
 * Id-and-name pair, both strings, passed between Android components as a Parcelable. writeToParcel
 * writes roleId then roleName, and the Parcel constructor reads them back in that order when
 * CREATOR rebuilds the object.
 */
package com.altebex.yiyuntong.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 组织架构中的职位
 */

public class OrganizationRoleData implements Parcelable {
    private String roleId;
    private String roleName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields are strings, so a mismatched order would not fail but would silently
        // exchange the id and the name.
        dest.writeString(this.roleId);
        dest.writeString(this.roleName);
    }

    public OrganizationRoleData() {
    }

    public OrganizationRoleData(Parcel in) {
        this.roleId = in.readString();
        this.roleName = in.readString();
    }

    public static final Parcelable.Creator<OrganizationRoleData> CREATOR = new Parcelable.Creator<OrganizationRoleData>() {
        @Override
        public OrganizationRoleData createFromParcel(Parcel source) {
            return new OrganizationRoleData(source);
        }

        @Override
        public OrganizationRoleData[] newArray(int size) {
            return new OrganizationRoleData[size];
        }
    };
}
