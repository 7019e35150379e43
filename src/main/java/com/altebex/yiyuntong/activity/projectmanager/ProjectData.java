/*
 * Serializable data holder for one project: string fields, a list of Member entries and one
 * AttachFile. Every member is a plain getter or setter with no checks or conversion, so values
 * keep whatever form they are set or deserialized with. Both nested classes are inner classes, not
 * static ones. Each Member or AttachFile instance therefore holds a reference to its enclosing
 * ProjectData, and Java serialization writes that outer object along with it.
 */
package com.altebex.yiyuntong.activity.projectmanager;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectData implements Serializable{
    /**
     * All project attributes, dates included, are kept as raw strings; nothing here parses or
     * validates them.
     */
    String proid,proName,proStatus,proCanSee,proMark,fileid,createUser,createDate,updateDate,updateUser;
    /**
     * Member list; null until set, and the getter returns the same list, so callers that change it
     * change this object.
     */
    ArrayList<Member> oaPrmus;
    /**
     * The project's attachment; null until set, and it sits beside the separate fileid string.
     */
    AttachFile file;

    /**
     * Inner class, so an AttachFile can only be built from a ProjectData instance, and serializing
     * it also serializes that instance.
     */
    public class AttachFile implements Serializable{
        /**
         * All file details, including the size and both URL fields, are stored as strings exactly
         * as given.
         */
        String fileid,fileName,fileType,fileSize,url,newFileName,createUser,createDate,updateDate,updateUser,yurl;

        public String getCreateDate() {
            return createDate;
        }

        public String getCreateUser() {
            return createUser;
        }

        public String getFileid() {
            return fileid;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileSize() {
            return fileSize;
        }

        public String getFileType() {
            return fileType;
        }

        public String getNewFileName() {
            return newFileName;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public String getUrl() {
            return url;
        }

        public String getYurl() {
            return yurl;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public void setFileid(String fileid) {
            this.fileid = fileid;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public void setNewFileName(String newFileName) {
            this.newFileName = newFileName;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setYurl(String yurl) {
            this.yurl = yurl;
        }
    }
    /**
     * Inner class like AttachFile; creating one needs an enclosing ProjectData, and serializing it
     * carries that ProjectData along.
     */
    public class Member implements Serializable{
        /**
         * Three string fields with no relation enforced between them.
         */
        String muid,remind,userid;

        public String getMuid() {
            return muid;
        }

        public String getRemind() {
            return remind;
        }

        public String getUserid() {
            return userid;
        }

        public void setMuid(String muid) {
            this.muid = muid;
        }

        public void setRemind(String remind) {
            this.remind = remind;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<Member> getOaPrmus() {
        return oaPrmus;
    }

    public void setOaPrmus(ArrayList<Member> oaPrmus) {
        this.oaPrmus = oaPrmus;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getFileid() {
        return fileid;
    }

    public String getProCanSee() {
        return proCanSee;
    }

    public String getProMark() {
        return proMark;
    }

    public String getProName() {
        return proName;
    }

    public String getProStatus() {
        return proStatus;
    }

    public String getProid() {
        return proid;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public void setProCanSee(String proCanSee) {
        this.proCanSee = proCanSee;
    }

    public void setProMark(String proMark) {
        this.proMark = proMark;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setProStatus(String proStatus) {
        this.proStatus = proStatus;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    /**
     * Returns the stored AttachFile reference, or null if none was set.
     */
    public AttachFile getFile() {
        return file;
    }

    public void setFile(AttachFile file) {
        this.file = file;
    }
}
