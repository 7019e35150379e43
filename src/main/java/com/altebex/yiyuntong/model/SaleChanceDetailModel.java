/*
 * Full detail of a sales chance: the chance itself, its company as a CustomerModel, CRM contacts,
 * follow-up logs and team members. The two nested classes define the log and member entries.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaleChanceDetailModel implements Serializable {
    private ChanceBean chance;
    private CustomerModel company;
    /**
     * Declared as an ArrayList rather than a List, and one of only two fields here with a setter.
     */
    private ArrayList<CRMContactModel> crmLinkmans;
    private List<LogsBean> logs;
    private List<MemberBean> member;

    public ChanceBean getChance() {
        return chance;
    }

    public CustomerModel getCompany() {
        return company;
    }

    public ArrayList<CRMContactModel> getCrmLinkmans() {
        return crmLinkmans;
    }

    public List<LogsBean> getLogs() {
        return logs;
    }

    public List<MemberBean> getMember() {
        return member;
    }

    public void setCrmLinkmans(ArrayList<CRMContactModel> crmLinkmans) {
        this.crmLinkmans = crmLinkmans;
    }

    /**
     * One follow-up log entry: creation date, customer name, log id, remark, writer's id and name,
     * and a visit id. All fields are read-only strings.
     */
    public static class LogsBean implements Serializable {
        private String createDate;
        private String custName;
        private String logId;
        private String remark;
        private String userid;
        private String username;
        private String visitid;

        public String getCreateDate() {
            return createDate;
        }

        public String getCustName() {
            return custName;
        }

        public String getLogId() {
            return logId;
        }

        public String getRemark() {
            return remark;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getVisitid() {
            return visitid;
        }
    }

    /**
     * One member of the chance team: user id and name, a remark, and newFileName. All fields are
     * read-only strings.
     */
    public static class MemberBean implements Serializable {
        private String newFileName;
        private String remark;
        private String userName;
        private String userid;

        public String getNewFileName() {
            return newFileName;
        }

        public String getRemark() {
            return remark;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserid() {
            return userid;
        }
    }

    /**
     * Replaces the member list as a whole; chance, company and logs have no setters.
     */
    public void setMember(List<MemberBean> member) {
        this.member = member;
    }
}
