// Stand-in for the QN/Yolanda scale SDK's entry point as the app calls it (out.a_2 = BleSdkEntry, obfuscated member names).
// No BLE scale is at hand, so scanning finds the stand-in scale (StandInScale), which connects and reports one weighing
// with its body items. Results go to the listeners on the main thread, as the SDK does.
package com.yolanda.health.qnblesdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qingniu.qnble.scanner.ScanManager;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.ScaleMeasuredBean;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.constant.ScaleItemKeys;
import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;

import java.util.Date;

import ble.BleEventListener;
import ble.BleMeasureListener;
import ble.BleScanListener;
import ble.DataListener;
import sdk.holder.DeviceHolder;
import sdk.holder.FlagUtils;
import sdk.util.DateUtils;
import sdk.util.NumberUtils;
import sdk.util.ShapeGoalUtils;

public class a_2 {

	/** Connection states given to onStateChange. */
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_MEASURING = 6;
	public static final int STATE_MEASURED = 9;
	public static final int STATE_DISCONNECTED = 0;

	/** Time for the scale to be seen, to connect and to settle, in ms. */
	private static final long DISCOVER_DELAY = 1000;
	private static final long STEP_DELAY = 300;

	private static a_2 instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BleScanListener scanListener;
	private BleEventListener eventListener;
	private DataListener dataListener;
	private boolean scanning;
	private QNBleDevice connectedDevice;
	private final Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			finishScan();
		}
	};

	private a_2() {
	}

	/** getInstance */
	public static synchronized a_2 a(Context context) {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	/** setScanListener */
	public void a(BleScanListener listener) {
		scanListener = listener;
	}

	/** setConnectionListener */
	public void a(BleEventListener listener) {
		eventListener = listener;
	}

	/** setDataListener */
	public void a(DataListener listener) {
		dataListener = listener;
	}

	private static void report(BleMeasureListener callback, CheckStatus status) {
		if (callback != null) {
			callback.onResult(status.getCode(), status.getMessage());
		}
	}

	/** startBleDeviceDiscovery: the stand-in scale is seen shortly after the scan starts. */
	public void a(BleMeasureListener callback) {
		if (scanListener == null) {
			report(callback, CheckStatus.ERROR_MISS_DISCOVERY_LISTENER);
			return;
		}
		report(callback, CheckStatus.OK);
		if (scanning) {
			return;
		}
		scanning = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (scanListener != null) {
					scanListener.onStartScan();
				}
			}
		});
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!scanning) {
					return;
				}
				ScanResult result = StandInScale.scan();
				if (result == null) {
					scanning = false;
					handler.removeCallbacks(scanTimeout);
					if (scanListener != null) {
						scanListener.onScanFail(CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED.getCode());
					}
					return;
				}
				QNBleDevice device = new QNBleDevice().fillFromScanResult(result);
				if (scanListener != null) {
					scanListener.onDeviceDiscover(device);
				}
			}
		}, DISCOVER_DELAY);
		long duration = ScanManager.getInstance().getScanConfig().getScanDuration();
		if (duration > 0) {
			handler.postDelayed(scanTimeout, Math.max(duration, DISCOVER_DELAY + STEP_DELAY));
		}
	}

	private void finishScan() {
		if (!scanning) {
			return;
		}
		scanning = false;
		if (scanListener != null) {
			scanListener.onStopScan();
		}
	}

	/** stopBleDeviceDiscovery */
	public void b(BleMeasureListener callback) {
		handler.removeCallbacks(scanTimeout);
		finishScan();
		report(callback, CheckStatus.OK);
	}

	/** buildUser: the SDK's checks on the user's data; null and an error code when one fails. */
	public QNUser a(String userId, int height, String gender, Date birthDay, int athleteType, UserShape userShape,
			UserGoal userGoal, BleMeasureListener callback) {
		if (userShape == null || userGoal == null || birthDay == null) {
			report(callback, CheckStatus.ERROR_ILLEGAL_ARGUMENT);
			return null;
		}
		if (userId == null) {
			report(callback, CheckStatus.ERROR_USER_ID_EMPTY);
			return null;
		}
		if (height < 40 || height > 240) {
			report(callback, CheckStatus.ERROR_USER_HEIGHT);
			return null;
		}
		if (!"male".equals(gender) && !"female".equals(gender)) {
			report(callback, CheckStatus.ERROR_USER_GENDER);
			return null;
		}
		int age = DateUtils.yearsSince(birthDay);
		if (age < 0) {
			report(callback, CheckStatus.ERROR_USER_BIRTHDAY);
			return null;
		}
		if (age < 3) {
			birthDay = DateUtils.yearsAgoDate(3);
		} else if (age > 80) {
			birthDay = DateUtils.yearsAgoDate(80);
		}
		if (athleteType != 0 && athleteType != 1) {
			report(callback, CheckStatus.ERROR_USER_ATHLETE_TYPE);
			return null;
		}
		if (ShapeGoalUtils.getShapeGoalCode(userShape, userGoal) == -1) {
			report(callback, CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE);
			return null;
		}
		QNUser user = new QNUser().populate(userId, height, gender, birthDay, athleteType, userShape, userGoal, 0d);
		report(callback, CheckStatus.OK);
		return user;
	}

	/** connectDevice: connects to the stand-in scale, which then reports one weighing. */
	public void a(final QNBleDevice device, final QNUser user, BleMeasureListener callback) {
		if (device == null || user == null) {
			report(callback, CheckStatus.ERROR_ILLEGAL_ARGUMENT);
			return;
		}
		if (dataListener == null) {
			report(callback, CheckStatus.ERROR_MISS_DATA_LISTENER);
			return;
		}
		if (connectedDevice != null) {
			report(callback, CheckStatus.ERROR_CONNECT_WHEN_HAS_CONNECTED);
			return;
		}
		if (!StandInScale.MAC.equals(device.getMacAddress())) {
			report(callback, CheckStatus.OK);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (eventListener != null) {
						eventListener.onConnectError(device, CheckStatus.ERROR_BLE_CONNECT_OVERTIME.getCode());
					}
				}
			});
			return;
		}
		report(callback, CheckStatus.OK);
		connectedDevice = device;
		// The weighing is computed before any connection rather than read from a scale. With no
		// weight set, a 175 cm user in 1 kg of clothes gets round(22 × 1.75² × 10) / 10 = 67.4,
		// plus 1 = 68.4 kg.
		final BleScaleData scaleData = StandInScale.weigh(user);
		final double weight = scaleData.getWeight();
		long t = 0;
		postEvent(t, STATE_CONNECTING, device);
		postEvent(t += STEP_DELAY, STATE_CONNECTED, device);
		postEvent(t += STEP_DELAY, STATE_MEASURING, device);
		// The live readings are three fixed fractions of the final weight, posted at 900, 1200 and
		// 1500 ms after the states at 0, 300 and 600 ms. For example, 68.4 kg gives 27.4, 54.7 and
		// 68.4, and the full result follows at 1800 ms.
		for (final double part : new double[] { 0.4, 0.8, 1.0 }) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (connectedDevice == device && dataListener != null) {
						dataListener.onWeightChanged(device, Math.round(weight * part * 10) / 10.0);
					}
				}
			}, t += STEP_DELAY);
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (connectedDevice != device) {
					return;
				}
				if (eventListener != null) {
					eventListener.onStateChange(device, STATE_MEASURED);
				}
				if (dataListener != null) {
					dataListener.onScaleDataReceived(device, toScaleData(scaleData, user));
				}
			}
		}, t + STEP_DELAY);
	}

	private void postEvent(long delay, final int state, final QNBleDevice device) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (connectedDevice != device || eventListener == null) {
					return;
				}
				if (state == STATE_CONNECTING) {
					eventListener.onConnecting(device);
				} else if (state == STATE_CONNECTED) {
					eventListener.onConnected(device);
					eventListener.onServicesDiscovered(device);
				}
				eventListener.onStateChange(device, state);
			}
		}, delay);
	}

	/** The weighing as the app reads it: weight, BMI and the body items, by item id. */
	private static QNScaleData toScaleData(BleScaleData scaleData, QNUser user) {
		ScaleMeasuredBean bean = new ScaleMeasuredBean();
		bean.setScaleData(scaleData);
		bean.setUser(user.toBleUser(user));
		bean.calculate();
		QNScaleData data = new QNScaleData();
		data.setUser(user);
		data.setMeasureTime(scaleData.getMeasureTime());
		addItem(data, ScaleItemKeys.WEIGHT_ID, ScaleItemKeys.WEIGHT_NAME, scaleData.getWeight(), 0);
		addItem(data, ScaleItemKeys.BMI_ID, ScaleItemKeys.BMI_NAME, scaleData.getBmi(), 0);
		addItem(data, ScaleItemKeys.BODY_FAT_RATE_ID, ScaleItemKeys.BODY_FAT_RATE_NAME, scaleData.getBodyfat(), 0);
		addItem(data, ScaleItemKeys.SUBCUTANEOUS_FAT_ID, ScaleItemKeys.SUBCUTANEOUS_FAT_NAME, scaleData.getSubfat(), 0);
		addItem(data, ScaleItemKeys.VISCERAL_FAT_ID, ScaleItemKeys.VISCERAL_FAT_NAME, scaleData.getVisfat(), 1);
		addItem(data, ScaleItemKeys.BODY_WATER_RATE_ID, ScaleItemKeys.BODY_WATER_RATE_NAME, scaleData.getWater(), 0);
		addItem(data, ScaleItemKeys.MUSCLE_RATE_ID, ScaleItemKeys.MUSCLE_RATE_NAME, scaleData.getMuscle(), 0);
		addItem(data, ScaleItemKeys.BONE_MASS_ID, ScaleItemKeys.BONE_MASS_NAME, scaleData.getBone(), 0);
		addItem(data, ScaleItemKeys.BMR_ID, ScaleItemKeys.BMR_NAME, scaleData.getBmr(), 1);
		addItem(data, ScaleItemKeys.PROTEIN_ID, ScaleItemKeys.PROTEIN_NAME, scaleData.getProtein(), 0);
		addItem(data, ScaleItemKeys.LEAN_BODY_WEIGHT_ID, ScaleItemKeys.LEAN_BODY_WEIGHT_NAME, scaleData.getLbm(), 0);
		addItem(data, ScaleItemKeys.MUSCLE_MASS_ID, ScaleItemKeys.MUSCLE_MASS_NAME, scaleData.getMuscleMass(), 0);
		addItem(data, ScaleItemKeys.METABOLIC_AGE_ID, ScaleItemKeys.METABOLIC_AGE_NAME, scaleData.getBodyAge(), 1);
		addItem(data, ScaleItemKeys.HEALTH_SCORE_ID, ScaleItemKeys.HEALTH_SCORE_NAME, scaleData.getScore(), 0);
		return data;
	}

	private static void addItem(QNScaleData data, int id, String name, double value, int format) {
		QNScaleItemData item = new QNScaleItemData();
		item.setId(id);
		item.setName(name);
		item.setValue(value);
		item.setValueFormat(format);
		data.getItems().add(item);
	}

	/** disconnectDevice */
	public void a(final QNBleDevice device, BleMeasureListener callback) {
		if (device == null) {
			report(callback, CheckStatus.ERROR_ILLEGAL_ARGUMENT);
			return;
		}
		report(callback, CheckStatus.OK);
		if (connectedDevice == null || !connectedDevice.getMacAddress().equals(device.getMacAddress())) {
			return;
		}
		connectedDevice = null;
		if (eventListener != null) {
			final BleEventListener listener = eventListener;
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onDisconnecting(device);
					listener.onDisconnected(device);
					listener.onStateChange(device, STATE_DISCONNECTED);
				}
			});
		}
	}

	/** getMeasureSettings */
	public QNConfig a() {
		QNConfig config = DeviceHolder.getInstance().getDevice();
		return config == null ? new QNConfig() : config;
	}

	/** formatWeight: the weight in the unit with that index (0 kg, 1 lb, 2 斤, 3 st). */
	public String a(double weight, int unit) {
		return NumberUtils.formatWithUnit(weight, FlagUtils.indexToFlag(unit));
	}
}
