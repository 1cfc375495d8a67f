package com.cyvofen.android.slimcoach.db.entity;

import com.cyvofen.android.slimcoach.util.TimeUtils;

/**
 * 记录。One row of the old slim.db table record (db.impl.RecordDao: food_sport_*, record_type,
 * day, ...) and of the greenDAO table RECORD (db.dao.RecordDao: index, account, date, type,
 * state, value, create_time, ...). The new screens read the greenDAO fields under a second set of
 * names: count is the type, note the value, startTime the create time (seconds), endTime the
 * index and extra the date string.
 */
public class Record extends Base {
	private static final long serialVersionUID = 1L;

	private Long index;
	private String account;
	private int type;
	private String value;
	private String state;
	private long createTime;
	private String logId;
	private long itemId;
	private String itemName;
	private Integer customFlag;
	private String extra;
	private int serverId;
	private int recordType;
	private int foodSportId;
	private String foodSportName;
	private String day;
	private int calorie;
	private String weight;
	private String mets;
	private int interval;
	private int unit;

	public Record() {
	}

	public int getCount() {
		return type;
	}

	public void setCount(int count) {
		this.type = count;
	}

	public String getNote() {
		return value;
	}

	public void setNote(String note) {
		this.value = note;
	}

	public long getStartTime() {
		return createTime;
	}

	public void setStartTime(long startTime) {
		this.createTime = startTime;
	}

	public long getEndTime() {
		return index != null ? index : 0L;
	}

	public void setEndTime(long endTime) {
		this.index = endTime;
	}

	/** The record's data, a JSON text for food and sport records. */
	public String getData() {
		return value;
	}

	public String getContent() {
		return value;
	}

	public void setContent(String content) {
		this.value = content;
	}

	public String getRecordValue() {
		return value;
	}

	public void setRecordValue(String recordValue) {
		this.value = recordValue;
	}

	public long getRecordTime() {
		return createTime;
	}

	public void setRecordTime(long recordTime) {
		this.createTime = recordTime;
	}

	/** The record's day (milliseconds or seconds) as its create time in seconds. */
	public void setDate(long date) {
		this.createTime = TimeUtils.toSeconds(date);
	}

	public long getOffsetTime() {
		return index != null ? index : 0L;
	}

	public void setOffsetTime(long offsetTime) {
		this.index = offsetTime;
	}

	public void setTypeId(int typeId) {
		this.type = typeId;
	}

	public int getCategory() {
		return type;
	}

	public int getSourceType() {
		return status;
	}

	public void setSyncState(int syncState) {
		this.status = syncState;
	}

	public String getUsername() {
		return account;
	}

	/** The screens mark the upload state ("finish") as the record's remark. */
	@Override
	public String getRemark() {
		return state;
	}

	@Override
	public void setRemark(String remark) {
		this.state = remark;
	}

	/** The id of the food or sport the record is of (itemId). */
	public Long getUserId() {
		return itemId;
	}

	public void setUserId(Long userId) {
		this.itemId = userId;
	}

	/** The account the record belongs to. */
	public void setUserId(String userId) {
		this.account = userId;
	}

	/** The name of the food or sport the record is of (itemName). */
	public void setType(String type) {
		this.itemName = type;
	}

	/** The food or sport's name; a record of no item (weight, girth, habit, fat) is named by its account. */
	public String getName() {
		return itemName != null && itemName.length() > 0 ? itemName : account;
	}

	public void setName(String name) {
		this.itemName = name;
	}

	/** The greenDAO date string (yyyy-MM-dd); the int date of the old table stays in Base. */
	public void setDate(String date) {
		this.extra = date;
	}

	@Override
	public String toString() {
		return "Record [index=" + index + ", account=" + account + ", type=" + type + ", value=" + value
				+ ", state=" + state + ", createTime=" + createTime + ", date=" + extra + ", foodSportName="
				+ foodSportName + ", " + super.toString() + "]";
	}

	public Long getIndex() {
		return index;
	}

	public void setIndex(Long index) {
		this.index = index;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public Integer getCustomFlag() {
		return customFlag;
	}

	public void setCustomFlag(Integer customFlag) {
		this.customFlag = customFlag;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public int getFoodSportId() {
		return foodSportId;
	}

	public void setFoodSportId(int foodSportId) {
		this.foodSportId = foodSportId;
	}

	public String getFoodSportName() {
		return foodSportName;
	}

	public void setFoodSportName(String foodSportName) {
		this.foodSportName = foodSportName;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getMets() {
		return mets;
	}

	public void setMets(String mets) {
		this.mets = mets;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

}
