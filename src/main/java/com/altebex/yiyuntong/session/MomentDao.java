/*
 * Queries and deletes moment rows stored through LitePal, with most queries filtered by user id
 * and data-center id. Rows of type 3 are handled apart from all others. The count and list methods
 * exclude type 3, while findMomentMaps and findLastMomentOfDoc select only type 3. Type and line
 * numbers are passed to the where clauses as strings, because all the arguments are strings.
 */
package com.altebex.yiyuntong.session;

import com.altebex.yiyuntong.model.MomentDbModel;
import com.altebex.yiyuntong.model.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class MomentDao {
	
	/**
	 * 根据用户ID.数据中心ID,获取指定类型（<>3）动态总数
	 */
	public static int countMoments(String userid, String dbcid){
		// Uses the same filter as findMoments, so the count matches the size of that list.
		return DataSupport.where("userid=? and dbcid=? and type<>?", userid, dbcid, "3").count(MomentDbModel.class);
	}

	/**
	 * 查询指定类型（<>3）动态
	 * @param userid 用户ID
	 * @param dbcid  数据中心ID
	 */
	public  static List<MomentDbModel> findMoments(String userid, String dbcid){
		return DataSupport.where("userid=? and dbcid=? and type<>?", userid, dbcid, "3").find(MomentDbModel.class);
	}
	
	/**
	 * 根据AID查询动态
	 */
	public static List<MomentDbModel> findMomentsByDoc(String dbcid, String aid){
		return DataSupport.where("dbcid=? and docid=?", dbcid, aid).find(MomentDbModel.class);
	}

    public static List<Map<String,Object>> findMomentMaps(String userid, String dbcid){
		// Only type 3 rows are copied into maps with the fixed keys below. A null or empty result
		// gives an empty list, never null.
		List<MomentDbModel> list = DataSupport.where("userid=? and dbcid=? and type=?", userid, dbcid, "3").find(MomentDbModel.class);
		List<Map<String,Object>> momentList = new ArrayList<Map<String,Object>>();
		if(list != null) {
			for (MomentDbModel moment : list) {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("userid", moment.getUserid());
				map.put("dbcid", moment.getDbcid());
				map.put("type", moment.getType());
				map.put("contents", moment.getContents());
				map.put("createuser", moment.getCreateuser());
				map.put("docid", moment.getDocid());
				map.put("createdate", moment.getCreatedate());
				momentList.add(map);
			}
		}
		return momentList;
	}
	
	/**
	 * 删除指定用户ID数据中心ID下非指定类型动态
	 * @param userid 用户ID
	 * @param dbcid 数据中心ID
	 * @param type 类型
	 */
	public static void deleteMoments(String userid,String dbcid, int type){
		// Keeps the rows of the given type and deletes every other type for that user and data
		// center; deleteMomentsOfType does the opposite.
		DataSupport.deleteAll(MomentDbModel.class, "userid=? and dbcid=? and type<>?", userid, dbcid,""+type);
	}
	
	/**
	 * 删除指定用户ID数据中心ID下指定类型动态
	 * @param userid 用户ID
	 * @param dbcid 数据中心ID
	 * @param type 类型
	 */
	public static void deleteMomentsOfType(String userid,String dbcid, int type){
		DataSupport.deleteAll(MomentDbModel.class, "userid=? and dbcid=? and type=?", userid, dbcid,""+type);
	}

	/**
	 * 保存动态
	 */
	public static void saveMoment(MomentDbModel moment) {
		moment.save();
	}

	/**
	 * 删除指定动态
	 */
	public static void deleteDocMoments(String aid, String userid,String dbcid,String createuser, int type,int linenum) {
        // Type 0 matches on creator, and type 1 also matches on line number. Type 3 ignores both
        // creator and line number, and any other type deletes nothing.
        switch (type){
			case 0:
				DataSupport.deleteAll(MomentDbModel.class, "docid=? and userid=? and dbcid=? and createuser=? and type=?",
						aid, userid, dbcid, createuser, "" + type);
				break;
			case 1:
				DataSupport.deleteAll(MomentDbModel.class, "docid=? and userid=? and dbcid=? and createuser=? and type=? and linenum=?",
						aid, userid, dbcid, createuser, "" + type,"" + linenum);
				break;
			case 3:
				DataSupport.deleteAll(MomentDbModel.class, "docid=? and userid=? and dbcid=? and type=?", aid, userid, dbcid, "" + type);
				break;
        }
	}
	
	/**
	 * 获取指定单据最新动态
	 * 
	 * @param aid
	 *            根据单据aid进行过滤
	 */
	public static MomentDbModel findLastMomentOfDoc(String aid) {
		// Requires UserSession.init and stored user data, because it reads the current user's id
		// and dbcid; findLast gives the last matching row, or null when none matches.
		UserData userData = UserSession.getInstance().getUserData();
		MomentDbModel moment = DataSupport.where("userid=? and dbcid=? and docid=? and type=?", userData.getUserid(),userData.getDbcid(),aid,"3").findLast(MomentDbModel.class);
		return moment;
	}
}
