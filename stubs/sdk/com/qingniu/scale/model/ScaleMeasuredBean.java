// Stand-in for the QN scale SDK's ScaleMeasuredBean (com.qingniu.scale.model.ScaleMeasuredBean): a weighing with its user, whose body items it works out.
package com.qingniu.scale.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ScaleMeasuredBean implements Parcelable {

	private BleScaleData scaleData;
	private BleUser user;

	public ScaleMeasuredBean() {
	}

	/** Carries the weighing as measured and its user; the body items are worked out again on arrival. */
	protected ScaleMeasuredBean(Parcel in) {
		if (in.readInt() == 1) {
			scaleData = new BleScaleData();
			scaleData.setWeight(in.readDouble());
			scaleData.setMeasureTime(new Date(in.readLong()));
			scaleData.setResistance50(in.readInt());
		}
		if (in.readInt() == 1) {
			user = new BleUser();
			user.setUserId(in.readString());
			user.setHeight(in.readInt());
			user.setGender(in.readInt());
			long birthday = in.readLong();
			user.setBirthday(birthday == -1 ? null : new Date(birthday));
			user.setAthleteType(in.readInt());
			user.setClothesWeight(in.readDouble());
		}
		calculate();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(scaleData == null ? 0 : 1);
		if (scaleData != null) {
			dest.writeDouble(scaleData.getWeight());
			dest.writeLong(scaleData.getMeasureTime() == null ? System.currentTimeMillis() : scaleData.getMeasureTime().getTime());
			dest.writeInt(scaleData.getResistance50());
		}
		dest.writeInt(user == null ? 0 : 1);
		if (user != null) {
			dest.writeString(user.getUserId());
			dest.writeInt(user.getHeight());
			dest.writeInt(user.getGender());
			dest.writeLong(user.getBirthday() == null ? -1 : user.getBirthday().getTime());
			dest.writeInt(user.getAthleteType());
			dest.writeDouble(user.getClothesWeight());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ScaleMeasuredBean> CREATOR = new Creator<ScaleMeasuredBean>() {
		@Override
		public ScaleMeasuredBean createFromParcel(Parcel in) {
			return new ScaleMeasuredBean(in);
		}

		@Override
		public ScaleMeasuredBean[] newArray(int size) {
			return new ScaleMeasuredBean[size];
		}
	};

	public BleScaleData getScaleData() {
		return scaleData;
	}

	/** The weighing, as the SDK's broadcaster reads it. */
	public BleScaleData getData() {
		return scaleData;
	}

	/** The weighing, as the SDK's data receiver reads it. */
	public BleScaleData getBleScaleData() {
		return scaleData;
	}

	public void setScaleData(BleScaleData scaleData) {
		this.scaleData = scaleData;
	}

	public BleUser getUser() {
		return user;
	}

	public void setUser(BleUser user) {
		this.user = user;
	}

	/** Fills the body items of the weighing from its weight and the user. */
	public void calculate() {
		if (scaleData != null && user != null) {
			scaleData.calculate(user);
		}
	}

	/** The weighing with its body items worked out; null while the weighing or its user is missing. */
	public ScaleMeasuredBean getResult() {
		if (scaleData == null || user == null) {
			return null;
		}
		calculate();
		return this;
	}
}
