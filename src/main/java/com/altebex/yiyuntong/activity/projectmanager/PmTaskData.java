/*
 * Serializable bean describing one task, with its related project, its logs (each carrying
 * comments) and its members; every scalar is held as a string with no parsing or validation. The
 * four nested types are non-static inner classes, so each instance holds a reference to an
 * enclosing PmTaskData, can only be created through one, and serializes that enclosing task along
 * with itself. Getters return the stored references and setters keep the passed lists and objects
 * without copying. No serialVersionUID is declared, so Java serialization derives one from the
 * class structure and a field change can make earlier serialized forms unreadable.
 */
package com.altebex.yiyuntong.activity.projectmanager;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能:任务实体
 */
public class PmTaskData implements Serializable {
    /**
     * Kept as a string like every other scalar here; all fields are null until set.
     */
    String amount;
    String createDate;//创建时间
    String fileid;
    String lastProc;
    /**
     * Null until set, so readers must allow for a missing log list as well as an empty one.
     */
    ArrayList<TaskLog> oaPmtses;//任务日志
    ArrayList<Member> oaPmtus;//任务成员列表
    ProjectInfo oaPrma;//关联的项目
    String proId;//项目id
    String see;
    String taskContent;//任务内容
    String taskDate;
    String taskGrade;//任务级别
    String taskId;//任务id
    String taskMark;//任务备注
    String taskStatus;//任务状态
    String taskUser;

    public String getAmount() {
        return amount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFileid() {
        return fileid;
    }

    public String getLastProc() {
        return lastProc;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are seen through this task.
     */
    public ArrayList<TaskLog> getOaPmtses() {
        return oaPmtses;
    }

    public ArrayList<Member> getOaPmtus() {
        return oaPmtus;
    }

    /**
     * May be null when no project was set; callers reading project fields must check it first.
     */
    public ProjectInfo getOaPrma() {
        return oaPrma;
    }

    public String getProId() {
        return proId;
    }

    public String getSee() {
        return see;
    }

    public String getTaskContent() {
        return taskContent;
    }

    /**
     * Returned exactly as stored; this class applies no date format or check.
     */
    public String getTaskDate() {
        return taskDate;
    }

    public String getTaskGrade() {
        return taskGrade;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskMark() {
        return taskMark;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public String getTaskUser() {
        return taskUser;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public void setLastProc(String lastProc) {
        this.lastProc = lastProc;
    }

    /**
     * Keeps the caller's list, not a copy; later changes to it show through this task.
     */
    public void setOaPmtses(ArrayList<TaskLog> oaPmtses) {
        this.oaPmtses = oaPmtses;
    }

    /**
     * Stores the member list by reference; null is accepted and later read back as null.
     */
    public void setOaPmtus(ArrayList<Member> oaPmtus) {
        this.oaPmtus = oaPmtus;
    }

    /**
     * Stores the project by reference, so edits through either holder affect the same object.
     */
    public void setOaPrma(ProjectInfo oaPrma) {
        this.oaPrma = oaPrma;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public void setSee(String see) {
        this.see = see;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public void setTaskGrade(String taskGrade) {
        this.taskGrade = taskGrade;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskMark(String taskMark) {
        this.taskMark = taskMark;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setTaskUser(String taskUser) {
        this.taskUser = taskUser;
    }

    /**
     * Its id field is proid with a lower-case i, unlike the task's proId; both are plain strings
     * and nothing here links them.
     */
    public class ProjectInfo implements Serializable {
        String createDate;//创建时间
        String createUser;//创建者
        String fileid;
        String proCanSee;
        String proMark;//项目备注
        String proName;//项目名称
        String proStatus;//项目状态
        String proid;//项目id
        String updateDate;//更新时间
        String updateUser;//更新人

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
    }
    /**
     * Comment entries are reached only through TaskLog.oaPmtcs in this class.
     */
    public class Comment implements Serializable {
        String coContent;//评论内容
        String coUser;//评论人
        String coid;//评论id
        String createDate;//评论时间

        public String getCoContent() {
            return coContent;
        }

        public String getCoUser() {
            return coUser;
        }

        public String getCoid() {
            return coid;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCoContent(String coContent) {
            this.coContent = coContent;
        }

        public void setCoUser(String coUser) {
            this.coUser = coUser;
        }

        public void setCoid(String coid) {
            this.coid = coid;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
    public class TaskLog implements Serializable {
        String createDate;//创建时间
        /**
         * Nests one level deeper: a task holds logs and each log holds its own comment list.
         */
        ArrayList<Comment> oaPmtcs;//评论列表
        String spContent;//日志内容
        String spMark;//日志备注
        String spType;//日志类型
        String spUser;
        String spid;//日志id

        public String getCreateDate() {
            return createDate;
        }

        /**
         * Returns the stored comment list itself, which is null until set.
         */
        public ArrayList<Comment> getOaPmtcs() {
            return oaPmtcs;
        }

        public String getSpContent() {
            return spContent;
        }

        public String getSpMark() {
            return spMark;
        }

        public String getSpType() {
            return spType;
        }

        public String getSpUser() {
            return spUser;
        }

        public String getSpid() {
            return spid;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        /**
         * Stores the given list by reference.
         */
        public void setOaPmtcs(ArrayList<Comment> oaPmtcs) {
            this.oaPmtcs = oaPmtcs;
        }

        public void setSpContent(String spContent) {
            this.spContent = spContent;
        }

        public void setSpMark(String spMark) {
            this.spMark = spMark;
        }

        public void setSpType(String spType) {
            this.spType = spType;
        }

        public void setSpUser(String spUser) {
            this.spUser = spUser;
        }

        public void setSpid(String spid) {
            this.spid = spid;
        }
    }
    /**
     * Holds two identifiers, tuid and userid, as strings; the task's oaPmtus lists these.
     */
    public class Member implements Serializable{
        String tuid;
        String userid;

        public String getTuid() {
            return tuid;
        }

        public String getUserid() {
            return userid;
        }

        public void setTuid(String tuid) {
            this.tuid = tuid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
