/*
 * Holds one organization record and builds lists of them from org.json arrays in two key layouts.
 * createOrganizationList appends to a list the caller supplies, while createSwapOrganizationList
 * allocates a new one; both return null on an empty array or on any exception, so callers must
 * null-check the result. The second layout also fills the counts, status, creator id, checking
 * user and flag, which the first leaves at their defaults.
 */
package com.altebex.yiyuntong.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrganizationData {
    /**
     * Filled from the sysUser key by createSwapOrganizationList; the other builder leaves it null.
     */
    private String checkUserId;

    public String getCheckUserId() {
        return checkUserId;
    }

    public void setCheckUserId(String checkUserId) {
        this.checkUserId = checkUserId;
    }

    private String dbcid;
    private String createuser;
    private String companyname;
    private String companycode;
    private String remark;
    private String logophoto;
    //用户数量
    private int number;
    //企业状态，1是正常
    private int odbcType;
    //创建人
    private String createUserId;
    //成员人数
    private int memberNum;

    public int getSysFlag() {
        return sysFlag;
    }

    public void setSysFlag(int sysFlag) {
        this.sysFlag = sysFlag;
    }

    private int sysFlag;

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public int getOdbcType() {
        return odbcType;
    }

    public void setOdbcType(int odbcType) {
        this.odbcType = odbcType;
    }

    public void setDbcid(String dbcid) {
        this.dbcid = dbcid;
    }

    public String getDbcid() {
        return dbcid;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanycode(String companycode) {
        this.companycode = companycode;
    }

    public String getCompanycode() {
        return companycode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setLogophoto(String logophoto) {
        this.logophoto = logophoto;
    }

    public String getLogophoto() {
        return logophoto;
    }


    /**
     * Appends one entry per array element to list and returns that same list. A null or empty
     * array returns null and leaves list untouched. dbcid, createuser, companyname and companycode
     * use getString, so a missing key throws, the catch returns null, and entries added before the
     * failure remain in the caller's list; remark and logophoto use optString and become empty
     * strings when absent.
     */
    public static List<OrganizationData> createOrganizationList(List<OrganizationData> list, JSONArray jsonArray) {

        try {
            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    OrganizationData data = new OrganizationData();
                    data.setDbcid(jsonObj.getString("dbcid"));
                    data.setCreateuser(jsonObj.getString("createuser"));
                    data.setCompanyname(jsonObj.getString("companyname"));
                    data.setCompanycode(jsonObj.getString("companycode"));
                    data.setRemark(jsonObj.optString("remark"));
                    data.setLogophoto(jsonObj.optString("logophoto"));
                    list.add(data);
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Builds a fresh list from the second key layout. A null array throws on length(), which the
     * catch turns into a null result, and an empty array returns null through the else branch.
     */
    public static List<OrganizationData> createSwapOrganizationList(JSONArray array) {

        try {
            if (array.length() > 0) {
                List<OrganizationData> data = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonobj = array.getJSONObject(i);
                    OrganizationData organizationData = new OrganizationData();
                    // The numeric id becomes text by concatenation, so an id of 12 is stored as
                    // "12".
                    organizationData.setDbcid(jsonobj.getInt("id") + "");
                    // hasUser is read twice: getInt here throws when it is absent, so by the time
                    // optInt fills memberNum the key is present and both fields get the same
                    // value.
                    organizationData.setNumber(jsonobj.getInt("hasUser"));
                    organizationData.setCreateuser(jsonobj.getString("createUser"));
                    organizationData.setCompanyname(jsonobj.getString("companyname"));
                    organizationData.setCompanycode(jsonobj.getString("companyCode"));
                    // optString gives an empty string for a missing key and Integer.parseInt("")
                    // throws NumberFormatException, so a missing or non-numeric odbcType makes the
                    // whole call return null.
                    organizationData.setOdbcType(Integer.parseInt(jsonobj.optString("odbcType")));
                    organizationData.setCreateUserId(jsonobj.getString("createUserid"));
                    organizationData.setMemberNum(jsonobj.optInt("hasUser"));
                    organizationData.setCheckUserId(jsonobj.optString("sysUser"));
                    // optInt falls back to 0 when sysFlag is absent.
                    organizationData.setSysFlag(jsonobj.optInt("sysFlag"));
                    data.add(organizationData);
                }
                return data;

            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
