/*
 * Holds the logged-in user's contact directory in two forms: static in-memory maps for lookup by
 * key, and LitePal tables queried on demand. Most database calls filter by owner, which is the
 * current session's user id, so rows of different users share the tables; the department queries
 * filter by dbcid. setContacts or loadContacts fill contactsByKey with keys from buildContactKey.
 * The lookup helpers read that map and fall back to the NIM user-info provider or an anonymous
 * placeholder. The NotIn methods sync a server list by deleting absent rows and then upserting
 * each given row.
 */
package com.altebex.yiyuntong.session;

import android.database.Cursor;
import android.util.Log;

import com.altebex.sdk.util.PinyinSortUtils;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;
import com.altebex.yiyuntong.utils.comparator.ManagerFirstComparator;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

public class ContactRepository {
    /**
     * Value stored in isCollected for collected contacts; getCollectedContacts matches on it.
     */
    public static final String COLLECTED_FLAG = "1";
    /**
     * Type value that deleteCompaniesNotIn gives to every company it saves.
     */
    public static final String TYPE_COMPANY = "0";
    public static final String TYPE_DEPARTMENT = "2";

    /**
     * Keyed by lowercase userid + "_" + lowercase company code, as built by buildContactKey;
     * loadContacts adds entries without clearing, so they stay until setContacts clears the map.
     */
    public static HashMap<String, ContactData> contactsByKey = new HashMap<>();
    /**
     * Replaced by a new map in setDepartments and keyed by the lowercased string form of each
     * orgId.
     */
    public static HashMap<String, DepartmentData> departmentsByOrgId = new HashMap<>();


    public static MailAccount currentUser;//当前登录用户

    public static HashMap<String, MailAccount> cloudMailUsers = new HashMap<String, MailAccount>();
    public static ArrayList<MailAccount> cloudMailUserList = new ArrayList<MailAccount>();
    public static List<ContactData> contactList = new ArrayList<>();

    /**
     * 保存在内存中的群的联系人
     */
    public static HashMap<String, List<String>> groupMembers = new HashMap<>();

    /**
     * @deprecated 已过时，请使用{@link #loadContacts()}
     */
    @Deprecated
    public static void setContacts(List<ContactData> contacts) {
        // Clearing first makes this a full replacement; a null list leaves the map empty.
        contactsByKey.clear();
        if (contacts != null) {
            for (ContactData contactData : contacts) {
                contactsByKey.put(buildContactKey(contactData), contactData);
            }
        }

    }

    public static void loadContacts() {
        // Only rows with a non-null dbcid are loaded. Results arrive asynchronously and are added
        // without clearing, so existing entries stay and equal keys are overwritten.
        DataSupport.where("owner=? and dbcid IS NOT NULL", UserSession.getInstance().getUserData().getUserid())
                .findAsync(ContactData.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> list) {
                if (list != null) {
                    for (ContactData contactData : (List<ContactData>) list) {
                        contactsByKey.put(buildContactKey(contactData), contactData);
                    }
                }
            }
        });
    }

    public static List<ContactData> getAllContacts() {
        List<ContactData> contactsList = new ArrayList<>();

        // Each key is a full map key, so getContactByUserid hits it on its first direct lookup and
        // every stored contact is returned once.
        for (String userid : contactsByKey.keySet()) {
            contactsList.add(getContactByUserid(userid));
        }
        return contactsList;
    }

    public static List<UserInfo> getAllUserInfos() {
        List<UserInfo> userInfos = new ArrayList<>();
        for (String userid : contactsByKey.keySet()) {
            // Each ContactData goes into the UserInfo list unchanged, since it is a UserInfo.
            userInfos.add(getContactByUserid(userid));
        }
        return userInfos;
    }

    public static void setDepartments(List<DepartmentData> departments) {
        // A new map is assigned instead of clearing the old one; for duplicate orgIds, the last
        // department wins.
        departmentsByOrgId = new HashMap<>();
        for (DepartmentData departmentData : departments) {
            departmentsByOrgId.put(String.valueOf(departmentData.getOrgId()).toLowerCase(), departmentData);
        }

    }

    public static List<DepartmentData> searchDepartments(String key) {
        // The key is wrapped in % for a substring LIKE match, so % or _ inside the key also act as
        // wildcards. The query is scoped by the session's dbcid, not by owner.
        String pattern = "%" + key + "%";
        return DataSupport.where("dbcid=? and orgname like ?",
                UserSession.getInstance().getUserData().getDbcid(), pattern).find(DepartmentData.class);
    }

    public static List<DepartmentData> getDepartmentsByDbcid(String dbcid) {
        // Filters only by dbcid, with no owner condition.
        return DataSupport.where("dbcid=?", dbcid).find(DepartmentData.class);
    }

    public static List<ContactData> getContactsByDbcid(String dbcid) {
        // LOCALIZED collation sorts names by the device locale's rules rather than by raw code
        // points.
        return DataSupport.where("owner=? and dbcid=?", UserSession.getInstance().getUserData().getUserid(), dbcid)
                .order("username COLLATE LOCALIZED ASC")
                .find(ContactData.class);
    }

    /**
     * 异步获取一个dbcid下的所有联系人，结果通过callback返回。
     */
    public static void queryContactsAsync(String dbcid, FindMultiCallback callback) {
        // Same query and order as getContactsByDbcid, but run asynchronously; the callback
        // receives the sorted list.
        DataSupport.where("owner=? and dbcid=?", UserSession.getInstance().getUserData().getUserid(), dbcid)
                .order("username COLLATE LOCALIZED ASC")
                .findAsync(ContactData.class)
                .listen(callback);
    }

    public static List<ContactData> getContactsByType(String dbcid, String type) {
        return DataSupport.where("owner=? and dbcid=? and type=?", UserSession.getInstance().getUserData().getUserid(), dbcid, type)
                .order("username COLLATE LOCALIZED ASC")
                .find(ContactData.class);
    }

    public static List<ContactData> getOwnerContacts() {
        return DataSupport.where("owner=?", UserSession.getInstance().getUserData().getUserid())
                .find(ContactData.class);
    }

    /**
     * Substring match on username within the current owner's contacts only.
     */
    public static List<ContactData> searchContacts(String key) {
        String pattern = "%" + key + "%";
        return DataSupport.where("owner=? and username like ?",
                UserSession.getInstance().getUserData().getUserid(), pattern).find(ContactData.class);
    }

    public static List<ContactData> getContactsOfType(String type) {
        return DataSupport.where("owner=? and type=?", UserSession.getInstance().getUserData().getUserid(), type)
                .find(ContactData.class);
    }

    /**
     * Counts rows in the database rather than in the in-memory map.
     */
    public static int countContacts(String dbcid) {
        return DataSupport.where("owner=? and dbcid=?", UserSession.getInstance().getUserData().getUserid(), dbcid)
                .count(ContactData.class);
    }

    public static List<ContactData> getCollectedContacts(String type) {
        return DataSupport.where("owner=? and type=? and isCollected=?",
                UserSession.getInstance().getUserData().getUserid(), type, COLLECTED_FLAG).find(ContactData.class);
    }

    public static void setCollected(ContactData contactData, boolean collected) {
        // The lookup matches on type as well as dbcid and userid, so a stored row of another type
        // is not picked up here.
        ContactData oldData = DataSupport.where("owner=? and type=? and dbcid=? and userid=?",
                UserSession.getInstance().getUserData().getUserid(),
                contactData.getType(), contactData.getDbcid(), contactData.getUserid())
                .findLast(ContactData.class);
        if (oldData != null) {
            // Updating the stored row keeps its other columns; the passed object is saved only
            // when no row exists yet.
            oldData.setIsCollected(collected);
            saveContact(oldData);
        } else {
            contactData.setIsCollected(collected);
            saveContact(contactData);
        }


    }

    public static void saveContact(ContactData contactData) {
        // Upsert keyed by owner, dbcid and userid: a matching row is updated, otherwise a new one
        // is inserted. Type is not part of the match.
        contactData.saveOrUpdate("owner=? and dbcid=? and userid=?",
                UserSession.getInstance().getUserData().getUserid(),
                contactData.getDbcid(), contactData.getUserid());
    }

    public static void deleteContact(ContactData contactData) {
        DataSupport.deleteAll(ContactData.class, "owner=? and dbcid=? and userid=?",
                UserSession.getInstance().getUserData().getUserid(),
                contactData.getDbcid(), contactData.getUserid());
    }

    public static int deleteAllContacts() {
        // Returns the number of rows removed for the current owner, across all dbcids and types.
        return DataSupport.deleteAll(ContactData.class, "owner=? ",
                UserSession.getInstance().getUserData().getUserid());
    }

    /**
     * 删除传入组织架构列表之外的所有通讯录
     */
    public static void deleteContactsNotIn(List<ContactData> contactDataList) {
        // Null or empty input does nothing, so an empty list never removes rows.
        if (contactDataList != null && contactDataList.size() > 0) {
            // The first item's dbcid and type scope the delete for the whole list.
            ContactData firstData = contactDataList.get(0);
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            for (ContactData item : contactDataList) {
                // Example: userids A and O'Neil build ('A','O''Neil'). Each id is quoted, its
                // quotes are doubled, and the trailing comma is trimmed below.
                sb.append("'");
                // 转义单引号，防止SQL注入
                sb.append(String.valueOf(item.getUserid()).replace("'", "''"));
                sb.append("'");
                sb.append(",");
            }
            // Drops the last comma; the list is non-empty here, so at least one id was appended.
            if (sb.length() > 1) {
                sb.setLength(sb.length() - 1);
            }
            sb.append(")");
            // Removes this owner's rows with the same dbcid and type whose userid is not in the
            // list.
            int deleteCount = DataSupport.deleteAll(ContactData.class,
                    "owner=? and dbcid=? and type=? and userid NOT IN" + sb.toString(), UserSession.getInstance().getUserData().getUserid(),
                    firstData.getDbcid(), firstData.getType());
            Log.i("OTHER_INFO", String.format("联系人更新条数：%s(所属人：%s；dbcid：%s；类型：%s)", deleteCount, UserSession.getInstance().getUserData().getUserid(),
                    firstData.getDbcid(), firstData.getType()));
            // Then every given contact is upserted, so kept rows are refreshed and new ones
            // inserted.
            for (ContactData contactData : contactDataList) {
                saveContact(contactData);
            }
        }
    }

    public static List<ContactData> getContactsByOrgs(String dbcid, String orgids) {
        List<ContactData> contactDatas;
        contactDatas = new ArrayList<>();
        // Example: orgids "'12', 34" splits into "'12'" and " 34". After trimming and unquoting,
        // the clause becomes orgid in (?,?) with args 12 and 34.
        String[] ids = String.valueOf(orgids).split(",");
        // The first three slots hold the clause, owner and dbcid, because LitePal's
        // where(String...) takes the clause first and the arguments after it.
        String[] conditions = new String[ids.length + 3];
        StringBuilder clause = new StringBuilder("owner=? and dbcid=? and orgid in (");
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i].trim();
            // Strips only a quote pair that encloses the whole id; a lone quote stays.
            if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) {
                id = id.substring(1, id.length() - 1);
            }
            clause.append(i == 0 ? "?" : ",?");
            conditions[i + 3] = id;
        }
        clause.append(")");
        conditions[0] = clause.toString();
        conditions[1] = UserSession.getInstance().getUserData().getUserid();
        conditions[2] = dbcid;
        return DataSupport.where(conditions)
                .order("username COLLATE LOCALIZED ASC")
                .find(ContactData.class);
    }

    public static List<Company> getCompanies() {
        // Companies are rows with type "0", the same value as TYPE_COMPANY.
        return DataSupport.where("owner=? and type=?", UserSession.getInstance().getUserData().getUserid(), "0").find(Company.class);
    }

    public static Company getCompanyByDbcid(String dbcid) {
        return DataSupport.where("owner=? and dbcid=?", UserSession.getInstance().getUserData().getUserid(), dbcid).findLast(Company.class);
    }

    public static void saveCompany(Company company) {
        // Owner is set before the upsert so the saved row carries the owner it is matched on. The
        // match key is owner plus childdbcid.
        company.setOwner(UserSession.getInstance().getUserData().getUserid());
        company.saveOrUpdate("owner=? and childdbcid =?", UserSession.getInstance().getUserData().getUserid(), company.getChildDbcId());
    }

    /**
     * 删除除传入公司之外的公司数据
     */
    public static void deleteCompaniesNotIn(List<Company> companyList) {
        // Null or empty input leaves the company rows unchanged.
        if (companyList != null && companyList.size() > 0) {
            Company firstData = companyList.get(0);
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            for (Company item : companyList) {
                sb.append("'");
                // 转义单引号，防止SQL注入
                sb.append(String.valueOf(item.getChildDbcId()).replace("'", "''"));
                sb.append("'");
                sb.append(",");
            }
            if (sb.length() > 1) {
                sb.setLength(sb.length() - 1);
            }
            sb.append(")");
            // Scoped by owner and the first company's type; rows whose childdbcid is not in the
            // list are removed.
            int deleteCount = DataSupport.deleteAll(Company.class,
                    "owner=? and type=? and childdbcid NOT IN" + sb.toString(), UserSession.getInstance().getUserData().getUserid(),
                    firstData.getType());
            Log.i("OTHER_INFO", String.format("公司更新条数：%s(所属人：%s ；类型：%s)", deleteCount, UserSession.getInstance().getUserData().getUserid(),
                    firstData.getType()));
            for (Company company : companyList) {
                // Type is forced to TYPE_COMPANY before saving, whatever the incoming value.
                company.setType(TYPE_COMPANY);
                saveCompany(company);
            }
        }
    }


    public static Company getCompanyByChildDbcid(String childDbCid) {
        return DataSupport.where("owner=? and childdbcid=?", UserSession.getInstance().getUserData().getUserid(), childDbCid).findLast(Company.class);
    }


    /**
     * Builds one department with its members and direct children. The department row comes from
     * dbcid and orgId. Children are rows whose preorgid is orgid, excluding a row that is its own
     * parent, each joined with a member count from this owner's contacts grouped by orgid. Returns
     * null when the department row is missing, and the collected children are then dropped.
     */
    public static DepartmentData getDepartmentWithChildren(String dbcid, String orgid) {
        // 当前组织
        DepartmentData departmentData = DepartmentData.where("dbcid=? and orgId=?", dbcid, orgid).findFirst(DepartmentData.class);

        // 子组织
        Cursor cursor = DataSupport.findBySQL("SELECT B.*, A.count membercount FROM (\n" +
                "(SELECT * FROM departmentdata WHERE preorgid= ? and orgid<>preorgid and dbcid= ?) B\n" +
                "LEFT JOIN\n" +
                "(SELECT orgid, count(orgid) count FROM contactdata WHERE dbcid =? and owner=? GROUP BY orgid) " +
                "A ON A.orgid=B.orgid\n) ", String.valueOf(orgid), String.valueOf(dbcid), String.valueOf(dbcid),
                String.valueOf(UserSession.getInstance().getUserData().getUserid()));
        List<DepartmentData> departments = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    DepartmentData departmentInnerData = new DepartmentData();
                    int orgId = cursor.getInt(cursor.getColumnIndex("orgid"));
                    // Children with an orgid of 0 or below are skipped.
                    if (orgId > 0) {
                        departmentInnerData.setOrgName(cursor.getString(cursor.getColumnIndex("orgname")));
                        departmentInnerData.setOrgId(orgId);
                        departmentInnerData.setMemberCount(cursor.getInt(cursor.getColumnIndex("membercount")));
                        departmentInnerData.setDbcid(cursor.getString(cursor.getColumnIndex("dbcid")));
                        departments.add(departmentInnerData);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The child list is built before this check, so it is discarded when the department row
        // was not found.
        if (departmentData != null) {
            // 当前人员
            List<ContactData> subcontact = getContactsByOrgs(dbcid, orgid);
            // Members are the contacts in exactly this orgid, ordered by a ManagerFirstComparator
            // built from the department.
            Collections.sort(subcontact, new ManagerFirstComparator(departmentData));
            departmentData.setMembers(subcontact);

            // 子组织
            departmentData.setSubDepartment(departments);
        }

        return departmentData;
    }

    public static List<ContactData> toContactList(List<TeamMember> teamMembers) {
        List<ContactData> contactDatas = new ArrayList<>();
        if (contactsByKey != null) {
            for (TeamMember teamMember : teamMembers) {
                // The account is cut at the first underscore and lowercased, so "Zhang_C01"
                // becomes "zhang", which getContactByUserid then joins with the session company
                // code.
                String account = teamMember.getAccount().split("_")[0].toLowerCase();
                if (getContactByUserid(account.toLowerCase()) != null) {
                    contactDatas.add(getContactByUserid(account.toLowerCase()));
                } else {
                    // Unknown members get the placeholder name 匿名 and first letter n, so
                    // LetterComparator can still place them.
                    ContactData contactData = new ContactData();
                    contactData.setUsername("匿名");
                    contactData.setUserid(account);
                    contactData.setFirstLetter("n");
                    contactDatas.add(contactData);
                }

            }
        }
        Collections.sort(contactDatas, new LetterComparator());
        return contactDatas;
    }

    public static List<ContactData> getTeamMemberContactsWithInfo(List<TeamMember> teamMembers) {
        List<ContactData> contactDatas = new ArrayList<>();
        if (contactsByKey != null) {
            for (TeamMember teamMember : teamMembers) {
                // The account prefix only fills userid; the lookup below uses the full account as
                // a map key.
                String account = teamMember.getAccount().split("_")[0].toLowerCase();
                // Map keys are lowercase, so this direct get hits only when the account is already
                // in that form.
                if (getContactByKey(teamMember.getAccount()) != null) {
                    contactDatas.add(getContactByKey(teamMember.getAccount()));
                } else {
                    // Members the provider does not resolve become an anonymous placeholder.
                    UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(teamMember.getAccount());
                    ContactData contactData = new ContactData();
                    if (userInfo == null) {
                        contactData.setUsername("匿名");
                        contactData.setUserid(account);
                        contactData.setAccount(teamMember.getAccount());
                        contactData.setFirstLetter("n");
                        contactDatas.add(contactData);
                        continue;
                    }
                    contactData.setUsername(userInfo.getName());
                    contactData.setUserphoto(userInfo.getAvatar());
                    contactData.setUserid(account);
                    contactData.setAccount(userInfo.getAccount());
                    // The first letter is computed by PinyinSortUtils from the provider's name for
                    // sorting.
                    contactData.setFirstLetter(PinyinSortUtils.getFirstLetter(userInfo.getName()));
                    contactDatas.add(contactData);
                }
            }
        }
        // Unlike toContactList, this result is returned in team-member order without sorting.
        return contactDatas;
    }

    public static List<ContactData> getTeamMemberContactsExcludingSelf(List<TeamMember> teamMembers) {
        List<ContactData> contactDatas = new ArrayList<>();
        if (contactsByKey != null) {
            for (TeamMember teamMember : teamMembers) {
                // Skips the logged-in user, compared case-insensitively with the session's NIM
                // account.
                if (teamMember.getAccount().equalsIgnoreCase(UserSession.getInstance().getNimAccount())) {
                    continue;
                }
                String account = teamMember.getAccount().split("_")[0].toLowerCase();
                if (getContactByKey(teamMember.getAccount()) != null) {
                    contactDatas.add(getContactByKey(teamMember.getAccount()));
                } else {
                    UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(teamMember.getAccount());
                    ContactData contactData = new ContactData();
                    // Unlike getTeamMemberContactsWithInfo, this placeholder has no account set.
                    if (userInfo == null) {
                        contactData.setUsername("匿名");
                        contactData.setUserid(account);
                        contactData.setFirstLetter("n");
                        contactDatas.add(contactData);
                        continue;
                    }

                    contactData.setUsername(userInfo.getName());
                    contactData.setUserphoto(userInfo.getAvatar());
                    contactData.setUserid(account);
                    contactData.setFirstLetter(PinyinSortUtils.getFirstLetter(userInfo.getName()));
                    contactDatas.add(contactData);
                }
            }
        }
        return contactDatas;
    }

    public static String getUserName(String accId) {
        ContactData contactData = getContactByUserid(accId.toLowerCase());
        if (contactData != null) {
            return contactData.getUsername();
        } else {
            // The fallback rebuilds the map key format, lowercase accId + "_" + lowercase company
            // code, for the NIM provider.
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(accId.toLowerCase() + "_" + UserSession.getInstance().getUserData().getCompanycode().toLowerCase());
            if (userInfo != null) {
                return userInfo.getName();
            }
        }
        // Reached only when neither the map nor the provider knows the id.
        return "匿名";
    }

    public static String getUserPhoto(String accId) {
        ContactData contactData = getContactByUserid(accId.toLowerCase());
        if (contactData != null) {
            return contactData.getUserPhoto();
        } else {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(accId.toLowerCase() + "_" + UserSession.getInstance().getUserData().getCompanycode().toLowerCase());
            if (userInfo != null) {
                return userInfo.getAvatar();
            }
        }
        // Returns an empty string, not null, when no photo source is found.
        return "";
    }

    private static String buildContactKey(ContactData contact) {
        // A contact without its own company code takes the session's, e.g. userid "Li" with
        // session code "C01" gives the key "li_c01".
        String s = contact.getCompanyCode() == null ? UserSession.getInstance().getUserData().getCompanycode() : contact.getCompanyCode();
        return (contact.getUserid().toLowerCase() + "_" + s.toLowerCase());

    }

    public static ContactData findContact(String dbcid, String userid) {
        // First tries userid as a full key, then userid + "_" + dbcid lowercased; only the
        // combined form is lowercased.
        ContactData contactData = contactsByKey.get(userid);
        if (contactData == null) {
            contactData = contactsByKey.get((userid + "_" + dbcid).toLowerCase());
        }
        return contactData;
    }

    /*
     * 获取dbcid内的指定联系人
     */
    public static ContactData findContactInDbc(String userId, String dbc) {
        // Reads the database rather than the map, returning the last matching row or null.
        return DataSupport.where("owner=? and userid=? and dbcid=?",
                UserSession.getInstance().getUserData().getUserid(), userId, dbc)
                .findLast(ContactData.class);
    }

    public static ContactData getContactByKey(String key) {
        return contactsByKey.get(key);
    }

    /**
     * 已过时，请使用{@link #getContactByKey(String)}
     */
    @Deprecated
    public static ContactData getContactByUserid(String userid) {
        // Passes the session company code as findContact's dbcid argument, so the second lookup is
        // userid_companycode.
        return findContact(UserSession.getInstance().getUserData().getCompanycode(), userid);
    }
}
