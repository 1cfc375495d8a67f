/*
 * Extends IFace for a user type T with lookups by uid, account and slim number, plus single-field
 * updates keyed by uid. Beyond profile fields, it covers tokens, a privacy password, a push
 * switch, stars, max and current weight, done operation ids, remark maps, and copying or deleting
 * a user's rows. Several members use the concrete User or WeightLog classes instead of T, so
 * implementations must handle both.
 */
package com.cyvofen.android.slimcoach.db.api;

import android.content.ContentValues;
import android.util.SparseBooleanArray;

import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.entity.WeightLog;

import java.util.List;
import java.util.Map;

public interface IUser<T> extends IFace<T> {
	
	/**
	 * 从数据库获取用户信息
	 * @param uid 用户ID
	 * @return
	 */
	T getUserByID( int uid);
	
	/**
	 * 从数据库获取用户信息
	 * @param account 用户账户
	 * @return
	 */
	User getUserByAccount(String account);
	
	/**
	 * 获取用户的状态
	 * @return
	 */
	User getStatusUser(int uid, int saveState);

	/**
	 * Like getStatusUser, this returns the concrete User, while getUserByID returns T.
	 */
	User getUploadedUser(int uid);

	/**
	 * Reads one named column as a String for a given uid and status.
	 */
	String getUserColumn(int uid, String column, int status);

	/**
	 * 更新用户资料到账户数据库
	 * @param uData
	 * @return
	 */
	public int updateUser(T uData);
	
	/**
	 * 更新用户资料到账户数据库
	 * @param uData
	 * @return
	 */
	public int  updateUser(int uid, T uData);

	/**
	 * Takes a concrete User, unlike the two updateUser overloads, which take T.
	 */
	public int updateDestUser(User user);
	
	public int updateUIdIfExist(int uid, String oldUid);
	
	/**
	 * 更新用户昵称
	 * @param uid
	 * @param nickname
	 * @return
	 */
	public int updateNickName(int uid, String nickname);
	
	
	/**
	 * 更新用户身高
	 * @param uid
	 * @param height
	 * @return
	 */
	public int updateHeight(int uid, int height);
	
	
	/**
	 * 更新用户臀围
	 * @param uid
	 * @param hips
	 * @return
	 */
	public int updateHips(int uid,int hips);
	
	/**
	 * 更新用户腰围
	 * @param uid
	 * @param waistline
	 * @return
	 */
	public int updateWaistline(int uid,int waistline);
	
	/**
	 * 更新用户性别
	 * @param uid
	 * @param gender
	 * @return
	 */
	public int updateGender(int uid,int gender);
	
	/**
	 * 更新用户心率
	 * @return
	 */
	public int updateDay(int uid, int rate);
	
	public int updateCrowdType(int uid, int crowdType);
	
	public int updateLaborLevel(int uid, int laborLevel);
	
	public int updateDiseaseType(int uid, String diseaseType);
	
	public int getDay(int uid);
	
	/**
	 * 更新用户生日
	 * @param uid
	 * @return
	 */
	public int updateBirthday(int uid,String birthday);
	
	/**
	 * 更新用户地址
	 * @param uid
	 * @return
	 */
	public int updateAddress(int uid,String address);

	/**
	 * Matches the next overload apart from the extra ContentValues argument.
	 */
	public int cloneByUid(int toUid, int fromUid, ContentValues values, boolean isCalTime);

	public int cloneByUid(int toUid, int fromUid, boolean isCalTime);

	/**
	 * One overload keys by uid and a token, the other by account and password.
	 */
	public int updateToken(int uid, String token);

	public int updateToken(String account, String password);

	public int updatePrivacyPwd(int uid, String pwd);

	public int clearPrivacyPwd(int uid);

	public int clearToken(int uid);

	boolean isExist(int uid);


	public String getSelfAvatarUrl(int uid);

	public String getSelfName(int uid);

	/**
	 * This boolean read pairs with updatePusgEnable, which takes a boolean, in the same way that
	 * getStars pairs with updateStars through an int.
	 */
	public boolean getPustEnable(int uid);

	public int updatePusgEnable(int uid, boolean isOpen);
	
	public int getStars(int uid);
	
	public int updateStars(int uid,int stars);
	
	public int updateCurrentWeight(int uid, String weight);

	public int deleteByUID(int uid);

	/**
	 * 获取用注销用户列表
	 * @return
	 */
	public List<T> getLogOffUsers();

	public boolean insertUser(T uData);

	int saveUser(User user);

	public int updateByAccount(String account, ContentValues initialValues, String whereClause);

	/**
	 * getMaxWeight returns a float, although updateMaxWeight and updateMaxWeightIfNeed take the
	 * value as a String; each comes in a uid form and a where-clause form.
	 */
	public float getMaxWeight(String where);

	public float getMaxWeight(int uid);

	public int updateMaxWeight(String where, String maxWeight);

	/**
	 * Both getWeight overloads return a WeightLog bean, not T.
	 */
	public WeightLog getWeight(String where);

	public WeightLog getWeight(int uid);

	public int updateMaxWeight(int uid, String maxWeight);

	public int updateMaxWeightIfNeed(int uid, String maxWeight);

	public int updateMaxWeightIfNeed(String where, String maxWeight);
	
	/**
	 * 获取用户已经做过的任务信息
	 * @param uid
	 * @return
	 */
	public String getDoneOperNids(int uid);
	
	/**
	 * The done-operation ids come in three shapes: a String from getDoneOperNids, a List<Integer>
	 * here, and a SparseBooleanArray next.
	 */
	public List<Integer> getDoneOperNidList(int uid);
	
	public SparseBooleanArray getDoneOperState(int uid);
	
	/**
	 * 更新已经做过的任务列表
	 * @param uid
	 * @param doneOperNids
	 */
	public int updateDoneOperNids(int uid, String doneOperNids);

	/** 保存用户当天的任务类型id列表（逗号分隔） */
	public int updateTaskIds(int uid, String taskIds);
	
	/**
	 * Takes the added nids as a String, the same type updateDoneOperNids accepts.
	 */
	public int appendDoneOperNids(int uid,String nids);

	public boolean isDoneOperation(int uid, int nid);
	
	/**
	 * getRemarkMap returns a String-to-String map and updateRemarkMap takes one back, while
	 * getRemark and updateRemark use a single String.
	 */
	public Map<String, String> getRemarkMap(int uid);
	
	public String getRemark(int uid);

	public int updateRemarkMap(int uid, Map<String, String> remarkMap);

	public int updateRemark(int uid, String note);

	boolean existLongOffUser();

	/**
	 * The slim number is read and written as a String, but getBySlimNum takes it as an int.
	 */
	public String getSlimNum(int uid);

	public int updateSlimNum(String account, String slimNum);

	public T getBySlimNum(int slimNum);

	public int updateSlimNum(int uid, String num);

	public int updateAccount(int uid, String num, String account);

	public int updateAvatarUrl(int uid, String url);

}
