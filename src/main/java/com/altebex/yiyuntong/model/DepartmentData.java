/*
 * Models a contact-list department, with its manager fields, member contacts and child
 * departments. Static builders turn server JSON into lists of these objects. LitePal persists the
 * object but skips the fields marked ignore, Gson reads it through the annotated names, and
 * Android passes it between components as a Parcelable. The three array builders throw on any
 * missing key, while createSubDepartment walks a nested tree using lenient opt lookups.
 */
package com.altebex.yiyuntong.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

//通讯录部门数据
public class DepartmentData extends DataSupport implements Parcelable {
	/**
	 * Gson accepts either orgId or orgid when reading and writes orgId; as an int, the value is 0
	 * when neither key is present.
	 */
	@SerializedName(value = "orgId",alternate = "orgid")
	private int orgId;//部门ID
	@SerializedName(value = "orgName",alternate = "orgname")
	private String orgName;//部门名称
	private String viceManagerName;
	private String preOrgName;
	private String manager;
	@SerializedName(value = "preOrgid",alternate = "preorgid")
	private int preOrgid;
	private String viceManager;
	private String managerName;

	/**
	 * Ignored by LitePal, so saved rows do not carry their member list.
	 */
	@Column(ignore = true)
	public List<ContactData> members;//当前部门成员
	@Column(ignore = true)
	public List<DepartmentData> subDepartment;//当前部门子部门
	
	/**
	 * Not stored by LitePal, not written to the parcel, and not set by any builder here, so it
	 * stays 0 unless setMemberCount is called.
	 */
	@Column(ignore = true)
	public int memberCount = 0;//部门人数

	private String  dbcid;           //用于保存数据库连接id

	public String getViceManagerName() {
		return viceManagerName;
	}

	public void setViceManagerName(String viceManagerName) {
		this.viceManagerName = viceManagerName;
	}

	public String getPreOrgName() {
		return preOrgName;
	}

	public void setPreOrgName(String preOrgName) {
		this.preOrgName = preOrgName;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public int getPreOrgid() {
		return preOrgid;
	}

	public void setPreOrgid(int preOrgid) {
		this.preOrgid = preOrgid;
	}

	public String getViceManager() {
		return viceManager;
	}

	public void setViceManager(String viceManager) {
		this.viceManager = viceManager;
	}

	public String getManagerName() {
		return managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public List<DepartmentData> getSubDepartment() {
		return subDepartment;
	}

	public void setSubDepartment(List<DepartmentData> subDepartment) {
		this.subDepartment = subDepartment;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public List<ContactData> getMembers() {
		return members;
	}

	public void setMembers(List<ContactData> members) {
		this.members = members;
	}

	public String getDbcid() {
		return dbcid;
	}

	public void setDbcid(String dbcid) {
		this.dbcid = dbcid;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	/**
	 * Each element must have userids, orgid and orgname; if a key is missing, the org.json getter
	 * throws and the whole list is lost.
	 */
	public static List<DepartmentData> createDepartmentData(JSONArray json)
			throws Exception {
		List<DepartmentData> list = new ArrayList<DepartmentData>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject object = json.getJSONObject(i);
			List<ContactData> models = new ArrayList<ContactData>();
			DepartmentData model = new DepartmentData();
			JSONArray array = object.getJSONArray("userids");
			for (int j = 0; j < array.length(); j++) {
				models.add(ContactData.createContactModel(array
						.getJSONObject(j)));
			}
			model.setMembers(models);
			model.setOrgId(object.getInt("orgid"));
			model.setOrgName(object.getString("orgname"));
			// 当前用户所在部门排在最前
			if ((model.getOrgId() + "").equals(UserSession.getInstance().getUserData().getOrgid())) {
				list.add(0, model);
			} else {
				list.add(model);
			}
		}
		// Inserts two empty entries with orgId 0 and null members. For [A, B, C], add(0) gives
		// [blank, A, B, C] and add(2) then gives [blank, A, blank, B, C]; a single [A] becomes
		// [blank, A, blank]. An empty input returns an empty list.
		if (list.size() > 0) {
			list.add(0,new DepartmentData());
			list.add(2,new DepartmentData());
		}
		return list;
	}

	/*以下选择部门时的JSON解析*/
	public static List<DepartmentData>chooseDepartmentData (JSONArray jsonArr) throws Exception {
		// Parses the same way as createDepartmentData but keeps the input order and adds no empty
		// entries.
		List<DepartmentData>list = new ArrayList<DepartmentData>();
		for (int i = 0; i<jsonArr.length(); i++) {
			JSONObject object = jsonArr.getJSONObject(i);
			List<ContactData> models = new ArrayList<ContactData>();
			DepartmentData model = new DepartmentData();
			JSONArray array = object.getJSONArray("userids");
			for (int j = 0; j < array.length(); j++) {
				models.add(ContactData.createContactModel(array
						.getJSONObject(j)));
			}
			model.setMembers(models);
			model.setOrgId(object.getInt("orgid"));
			model.setOrgName(object.getString("orgname"));
			list.add(model);

		}
		return list;

	}

	//创建分组
	public static List<DepartmentData>createGroupsData(JSONArray json) throws Exception {
		List<DepartmentData>list = new ArrayList<DepartmentData>();

		for (int i = 0; i < json.length(); i++) {
			List<ContactData> models = new ArrayList<ContactData>();
			JSONObject object = json.getJSONObject(i);
			DepartmentData model = new DepartmentData();
			JSONArray array = object.getJSONArray("userarray");
			// Groups with an empty userarray are dropped, so the result can be shorter than the
			// input.
			if (array.length()>0) {
				for (int j = 0; j < array.length(); j++) {
					models.add(ContactData.createContactModel(array.getJSONObject(j)));
				}
				model.setMembers(models);
				model.setOrgId(object.getInt("teamcode"));
				model.setOrgName(object.getString("teamname"));
				list.add(model);
			}
		}

		return list;
	}

	/**
	 * Missing string keys become empty strings and missing int keys become 0. Both lists are
	 * always set, though they may be empty.
	 */
	public static DepartmentData createSubDepartment(JSONObject object) {
		DepartmentData model = new DepartmentData();
		model.setViceManagerName(object.optString("viceManagerName"));
		model.setPreOrgName(object.optString("preOrgName"));
		model.setManager(object.optString("manager"));
		model.setPreOrgid(object.optInt("preOrgid"));
		model.setOrgId(object.optInt("orgid"));
		model.setViceManager(object.optString("viceManager"));
		model.setOrgName(object.optString("orgname"));
		model.setManagerName(object.optString("managerName"));
		List<ContactData> models = new ArrayList<ContactData>();
		JSONArray array = object.optJSONArray("userids");
		if (array != null && array.length() > 0) {
			// The try wraps the whole loop, so a bad member stops parsing at that point: earlier
			// members are kept, later ones are lost, and the error is only printed.
			try {
				for (int i = 0; i < array.length(); i++) {
					models.add(ContactData.createContactModel(array.getJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		model.setMembers(models);
		List<DepartmentData> departmentModels = new ArrayList<DepartmentData>();
		array = object.optJSONArray("subOrgs");
		if (array != null && array.length() > 0) {
			try {
				for (int i = 0; i < array.length(); i++) {
					JSONObject subObject = array.getJSONObject(i);
					// A child is kept only if its orgid parses to -1 or more, so orgids 5, -2, 7
					// keep 5 and 7. A non-numeric orgid throws and ends the loop, so 5, x, 7 keeps
					// only 5.
					if(Integer.parseInt(subObject.getString("orgid"))>=-1){
						departmentModels.add(createSubDepartment(subObject));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		model.setSubDepartment(departmentModels);
		return model;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.orgId);
		dest.writeString(this.orgName);
		dest.writeString(this.viceManagerName);
		dest.writeString(this.preOrgName);
		dest.writeString(this.manager);
		dest.writeInt(this.preOrgid);
		dest.writeString(this.viceManager);
		dest.writeString(this.managerName);
		dest.writeList(this.members);
		dest.writeList(this.subDepartment);
		dest.writeString(this.dbcid);
	}

	public DepartmentData() {
	}

	public DepartmentData(Parcel in) {
		this.orgId = in.readInt();
		this.orgName = in.readString();
		this.viceManagerName = in.readString();
		this.preOrgName = in.readString();
		this.manager = in.readString();
		this.preOrgid = in.readInt();
		this.viceManager = in.readString();
		this.managerName = in.readString();
		// The class loaders let readArrayList rebuild the ContactData and nested DepartmentData
		// entries that writeList wrote.
		this.members = in.readArrayList(ContactData.class.getClassLoader());
		this.subDepartment = in.readArrayList(DepartmentData.class.getClassLoader());
		this.dbcid = in.readString();
	}

	public static final Creator<DepartmentData> CREATOR = new Creator<DepartmentData>() {
		@Override
		public DepartmentData createFromParcel(Parcel source) {
			return new DepartmentData(source);
		}

		@Override
		public DepartmentData[] newArray(int size) {
			return new DepartmentData[size];
		}
	};
}
