/*
 * Acts as the single entry point an app uses to drive a Bluetooth body scale: it validates an app
 * id and an encrypted configuration file, then lets the caller build users and devices, register
 * listeners, scan, connect and disconnect. initSdk hands the file path to InitFileTask, whose work
 * runs loadFirstDataFile, then decodeFirstDataFile, optionally fetchFirstDataFile, and finally
 * finishInit, which sets sdkInitialized. Most public operations refuse to run until sdkInitialized
 * is true, and all results go to a BleMeasureListener as the code and message of the shared static
 * status. Listeners are LocalBroadcastManager receivers, and the data listener must be set before
 * connectDevice, just as the scan listener must be set before startBleDeviceDiscovery.
 */
package com.yolanda.health.qnblesdk.out;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.kitnew.ble.utils.EncryptUtils;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleUser;
import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;
import com.yolanda.health.qnblesdk.constant.WeightUnits;
import com.yolanda.health.qnblesdk.receiver.BleEventReceiver;
import com.yolanda.health.qnblesdk.receiver.DataEventReceiver;
import com.yolanda.health.qnblesdk.receiver.DeviceReceiver;

import app.callback.ScaleConfigRegistry;

import sdk.config.FileData;

import sdk.holder.DeviceHolder;
import sdk.holder.FlagUtils;

import sdk.util.ConfigPrefs;
import sdk.util.DateUtils;
import sdk.util.FileDataParser;
import sdk.util.FileDataStore;
import sdk.util.FileUtils;
import sdk.util.NetUtils;
import sdk.util.NumberUtils;
import sdk.util.ShapeGoalUtils;
import sdk.util.WeakAsyncTask;

import listener.BleEventListener;
import ble.BleMeasureListener;
import ble.BleScanListener;
import listener.DataListener;

import log.Logger;
import common.PermissionChecker;
import common.ServiceUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Kept as one process-wide instance through InstanceHolder. Almost every method reports its
 * outcome by assigning status and then passing status.getCode() and status.getMessage() to the
 * callback instead of returning a value.
 */
public class BleSdkEntry implements WeightUnits {

    /**
     * Tag passed to BleScanService.startScan when discovery is started from
     * startBleDeviceDiscovery.
     */
    public final static String SCAN_TAG = "qn-sdk-scan";
    /**
     * Last result for the whole process. Gated methods report it unchanged while sdkInitialized is
     * false, so the caller sees the most recent failure, such as a bad app id, and not a generic
     * message.
     */
    static CheckStatus status = CheckStatus.ERROR_NOT_INIT_SDK;
    /**
     * Becomes true only on the OK branch of finishInit. checkAppId resets it to false first, so a
     * re-initialisation that fails leaves the SDK unusable until a later one succeeds.
     */
    static boolean sdkInitialized = false;
    /**
     * Package names allowed by the decoded configuration, split from its comma-separated list. An
     * empty list means checkAppId accepts any package.
     */
    private List<String> packageNames = new ArrayList<>();
    private Context appContext;
    /**
     * Device bound by connectDevice and cleared 200 ms after a matching disconnect. Receivers
     * created later take it as their initial filter.
     */
    private QNBleDevice connectedDevice;
    private QNUser connectedUser;
    private DeviceReceiver deviceReceiver;
    private ConfigPrefs configPrefs;
    private DataEventReceiver dataReceiver;
    private BleEventReceiver connectionReceiver;
    private BleScanListener scanListener;
    /**
     * Built with the no-argument Handler constructor, so the thread that first calls getInstance
     * must have a Looper. Delayed runnables posted here run on that thread.
     */
    private WeakContextHandler handler;
    private String appId;
    /**
     * Holds the initSdk callback while InitFileTask runs, because the task reads it from the entry
     * rather than taking it as a parameter. onPostExecuteWork clears it.
     */
    private BleMeasureListener initCallback;

    /**
     * Runs once per process through InstanceHolder. It keeps only the application context and
     * installs a fresh QNConfig in DeviceHolder, so getMeasureSettings and connectDevice find a
     * config object from the start.
     */
    private BleSdkEntry(Context context) {
        appContext = context.getApplicationContext();
        handler = new WeakContextHandler(context.getApplicationContext());
        configPrefs = ConfigPrefs.getInstance(context.getApplicationContext());
        DeviceHolder.getInstance().setDevice(new QNConfig());
    }

    /**
     * The first call creates the instance. Later calls pass a context that is ignored, because
     * initInstance only builds when instance is null.
     */
    public static BleSdkEntry getInstance(Context context) {
        InstanceHolder.initInstance(context.getApplicationContext());
        return InstanceHolder.instance;
    }

    /**
     * Compares the id exactly with FileDataStore.appId, which FileDataStore.loadConfig sets from a
     * decoded file. For example, with packageNames ["a.b", "c.d"] and the app package "c.d" the
     * result is OK, while "e.f" gives ERROR_PACKAGE_NAME. A null or differing id stops before the
     * package check.
     */
    private void checkAppId(String appId) {
        sdkInitialized = false;
        String regAppId = FileDataStore.appId;
        if (appId == null || !appId.equals(regAppId)) {
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            return;
        }
        // An empty list means no package restriction was configured.
        if (!packageNames.isEmpty()) {
            String currentPkName = appContext.getPackageName();
            for (String pkName : packageNames) {
                if (pkName.equals(currentPkName)) {
                    status = CheckStatus.OK;
                    return;
                }
            }
            status = CheckStatus.ERROR_PACKAGE_NAME;
        } else {
            status = CheckStatus.OK;
        }
    }

    /**
     * Reads a still-encrypted configuration file and hands its text to decodeFirstDataFile. A
     * missing file, a null read and an empty read all report ERROR_FIRST_DATA_FILE_URI. isLocal is
     * false for the caller's file and true for the cached copy that fetchFirstDataFile wrote.
     */
    private void loadFirstDataFile(@NonNull String firstDataFilePath, boolean isLocal, BleMeasureListener callback) {
        if (!FileUtils.isFileAvailable(appContext, firstDataFilePath)) {
            Logger.warn("QNBleApi", "initSdk--初始化文件地址错误,firstDataFilePath:" + firstDataFilePath);
            status = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        // A null result and an empty result end the same way and differ only in the log message.
        String fileData = FileUtils.readFileContent(appContext, firstDataFilePath);
        Logger.info("QNBleApi", "initSdk--初始化文件读取数据:" + fileData + "；isLocal：" + isLocal);
        if (fileData == null) {
            Logger.warn("QNBleApi", "initSdk--初始化文件地址错误");
            status = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(status.getCode(), status.getMessage());
        } else if (fileData.isEmpty()) {
            Logger.warn("QNBleApi", "initSdk--初始化文件读取数据异常,数据为空");
            status = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(status.getCode(), status.getMessage());
        } else {
            decodeFirstDataFile(fileData, isLocal, callback);
        }
    }

    /**
     * Subscribes connectionReceiver to adapter on/off changes and to connection, error, service
     * discovery, ready and timeout broadcasts. The caller must assign connectionReceiver first, as
     * setConnectionListener does.
     */
    private void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        filter.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
        filter.addAction("com.qingniu.ble.DEVICE_READY");
        filter.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionReceiver, filter);
    }

    /**
     * Network fetches are throttled per appId by the time stored under that key in configPrefs.
     * The window is 30 * 60 * 1000 = 1,800,000 ms. A call 10 minutes after the last stored fetch
     * reads the cached file, while a call 40 minutes after it goes to the network.
     */
    private void fetchFirstDataFile(String appId, BleMeasureListener callback) {
        if (System.currentTimeMillis() - configPrefs.getLong(appId, 0) < 30 * 60 * 1000) {
            loadFirstDataFile(FileUtils.getConfigFilePath(appContext), true, callback);
            return;
        }
        try {
            // The response is decrypted here only to read the code field. The raw encrypted text
            // is what gets written to disk, because loadFirstDataFile decrypts again through
            // decodeFirstDataFile.
            String networkData = NetUtils.requestSdkInit(appId);
            String res = EncryptUtils.decrypt(networkData);
            Logger.debug("QNBleApi", "请求结果:", res);
            JSONObject homeObject = new JSONObject(res);
            String resultCode = homeObject.getString("code");
            // Code "50000" is reported as ERROR_INVALIDATE_APP_ID with no fallback. Code "20001"
            // is thrown so it falls into the same cached-file fallback as a network error.
            if (resultCode.equalsIgnoreCase("50000")) {
                status = CheckStatus.ERROR_INVALIDATE_APP_ID;
                callback.onResult(status.getCode(), status.getMessage());
                return;
            }
            if (resultCode.equalsIgnoreCase("20001")) {
                Logger.error("QNBleApi", "请求服务器数据时，服务器提示频繁");
                throw new Exception("请求服务器数据时，服务器提示频繁");
            }
            // The fetch time is stored before the file write is attempted.
            configPrefs.putLong(appId, System.currentTimeMillis());
            if (!FileUtils.writeConfigFile(appContext, networkData)) {
                Logger.error("QNBleApi", "写文件到本地时出错");
                throw new Exception("写文件到本地时出错");
            }
            // Reloading with isLocal true makes decodeFirstDataFile compute online as false, so
            // the chain ends in finishInit and does not fetch again.
            loadFirstDataFile(FileUtils.getConfigFilePath(appContext), true, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("QNBleApi", "请求异常" + e.getLocalizedMessage());
            boolean isConfigFileExists = FileUtils.isConfigFileExists(appContext);
            if (!isConfigFileExists) {
                Logger.info("QNBleApi", "在线模式，请求设备信息没有成功过；" + "initSdk--" + e.toString());
                finishInit(callback);
            } else {
                loadFirstDataFile(FileUtils.getConfigFilePath(appContext), true, callback);
            }
        }
    }

    /**
     * Decrypts and parses the text. A null parse result reports ERROR_INIT_FILE. The other checks
     * compare the parsed appId and package list with this app before loadConfig makes the data
     * current.
     */
    private void decodeFirstDataFile(String fileData, boolean isLocal, BleMeasureListener callback) {
        String realData = EncryptUtils.decrypt(fileData);
        Logger.debug("QNBleApi", "decodeFileData：" + realData);
        FileData localFileData = FileDataParser.parseFileData(realData);
        if (localFileData == null) {
            Logger.error("QNBleApi", "解析出来的数据异常：" + realData);
            status = CheckStatus.ERROR_INIT_FILE;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        Logger.debug("QNBleApi", "fileData：" + localFileData);
        // The cached copy is ignored when it is older than the loaded config or belongs to another
        // appId. For example, with FileDataStore.updateTimeStamp 200 and a cached stamp of 100,
        // the loaded data stands and finishInit runs.
        if (isLocal) {
            if (FileDataStore.updateTimeStamp > localFileData.getUpdateTimeStamp()
                    || !FileDataStore.appId.equals(localFileData.getAppId())) {
                finishInit(callback);
                return;
            }
        }
        // This comparison ignores case, while checkAppId later uses exact equals against the value
        // loadConfig stores.
        if (!appId.equalsIgnoreCase(localFileData.getAppId())) {
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        // This is a substring test on the raw comma-separated string. checkAppId later repeats the
        // check with an exact match per entry.
        if (!TextUtils.isEmpty(localFileData.getPackageNameArray()) && !localFileData.getPackageNameArray().contains(appContext.getPackageName())) {
            status = CheckStatus.ERROR_PACKAGE_NAME;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        FileDataStore.loadConfig(localFileData);
        //读取本地文件并且是在线模式,读取本地文件数据=》发送请求结果=》刷写配置文件
        boolean online = localFileData.getServerType() == 0 && !isLocal;
        // The list is replaced, not appended to, so a re-initialisation drops names from an
        // earlier file.
        packageNames.clear();
        if (!TextUtils.isEmpty(localFileData.getPackageNameArray())) {
            packageNames.addAll(Arrays.asList(localFileData.getPackageNameArray().split(",")));
        }
        // Example: with serverType 0 and the caller's file, fetchFirstDataFile runs and, through
        // its cached reload, ends in finishInit. Any other serverType goes straight to finishInit.
        if (online) {
            fetchFirstDataFile(appId, callback);
        } else {
            finishInit(callback);
        }
    }

    /**
     * Subscribes dataReceiver to real-time weight, real-time data, stored data and battery
     * broadcasts. dataReceiver must already be assigned, as setDataListener does before calling
     * this.
     */
    private void registerScaleReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(dataReceiver, filter);
    }

    /**
     * Ends every successful decode path and some fallbacks. It re-runs checkAppId against
     * FileDataStore, then requires BLE support, installs a default ScanConfig and starts the scan
     * service. If the service fails to start, that is only logged, and initialisation is still
     * reported as OK.
     */
    private void finishInit(BleMeasureListener callback) {
        checkAppId(appId);
        if (status.equals(CheckStatus.OK)) {
            boolean isBle = PermissionChecker.isBleSupported(appContext);
            if (!isBle) {
                status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
                callback.onResult(status.getCode(), status.getMessage());
                Logger.warn("QNBleApi", "finishCheck--不支持蓝牙BLE");
                return;
            }
            ScanConfigManager.getInstance().setConfig(ScanConfig.newBuilder().build());
            boolean success = BleScanService.start(appContext);
            if (!success) {
                Logger.error("QNBleApi", "初始化之后,启动扫描服务失败");
            }
            sdkInitialized = true;
            if (callback != null) {
                callback.onResult(status.getCode(), status.getMessage());
            }
        } else {
            sdkInitialized = false;
            if (callback != null) {
                callback.onResult(status.getCode(), status.getMessage());
            }
        }
    }

    /**
     * A call with no bound device is a no-op that reports OK. A call with a MAC that matches
     * exactly (case-sensitive) stops both scale services, whichever one connectDevice started.
     * After 200 ms it clears connectedDevice and reports OK on the handler's thread. Any other MAC
     * gives ERROR_ILLEGAL_ARGUMENT and keeps the binding.
     */
    private void disconnectByMac(String mac, BleMeasureListener callback) {
        if (connectedDevice == null) {
            Logger.warn("QNBleApi", "还没有设置连接设备就调用断开连接");
            status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMessage());
        } else if (mac.equals(connectedDevice.getMacAddress())) {
            ScaleBleService.stop(appContext);
            ScaleBroadcastService.stop(appContext);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectedDevice = null;
                    status = CheckStatus.OK;
                    callback.onResult(status.getCode(), status.getMessage());
                }
            }, 200);
        } else {
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMessage());
            Logger.warn("QNBleApi", "设置断开的设备不是当前连接的设备");
        }
    }

    /**
     * The checks run in a fixed order: BLE support, adapter enabled, location permission. The
     * first failure reports its own code and returns false. Location services being off is only a
     * warning and still returns true.
     */
    private boolean checkBluetoothEnvironment(@NonNull BleMeasureListener callback) {
        boolean isBle = PermissionChecker.isBleSupported(appContext);
        if (!isBle) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(status.getCode(), status.getMessage());
            Logger.warn("QNBleApi", "不支持蓝牙BLE");
            return false;
        }
        //蓝牙
        boolean isOpenBluetooth = PermissionChecker.isBluetoothEnabled(appContext);
        if (!isOpenBluetooth) {
            status = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(status.getCode(), status.getMessage());
            Logger.warn("QNBleApi", "没有开启蓝牙");
            return false;
        }
        //定位权限
        boolean hasLocationPermission = PermissionChecker.hasLocationPermission(appContext);
        if (!hasLocationPermission) {
            status = CheckStatus.ERROR_LOCATION_PERMISSION;
            callback.onResult(status.getCode(), status.getMessage());
            Logger.warn("QNBleApi", "没有定位权限");
            return false;
        }
        //定位开关
        boolean isOpenLocation = PermissionChecker.isLocationEnabled(appContext);
        if (!isOpenLocation) {
            Logger.warn("QNBleApi", "没有开启定位功能，可能导致扫描不到设备");
        }
        return true;
    }

    /**
     * The validation order matters: a null callback returns null silently, the init gate comes
     * next, and then the arguments are checked. A null from QNBleDevice.buildDevice means the
     * advertisement bytes could not be parsed and is reported as ERROR_ILLEGAL_ARGUMENT.
     */
    public QNBleDevice buildDevice(@NonNull BluetoothDevice device, int deviceType, @NonNull byte[] scanRecord, @NonNull BleMeasureListener callback) {
        if (callback == null) {
            Logger.error("QNBleApi", "buildUser--callback==null");
            return null;
        }
        if (!sdkInitialized) {
            callback.onResult(status.getCode(), status.getMessage());
            return null;
        }
        if (device == null || scanRecord == null) {
            Logger.error("QNBleApi", "buildDevice--参数为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMessage());
            return null;
        }
        QNBleDevice qnDevice = new QNBleDevice().buildDevice(device, deviceType, scanRecord);
        if (qnDevice == null) {
            //说明广播数据异常
            Logger.error("QNBleApi", "buildDevice--广播数据异常");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMessage());
            return null;
        }
        return qnDevice;
    }

    /**
     * Validates in order: callback, init, shape, goal, userId, height, gender, birthday, athlete
     * type, shape/goal pair, clothes weight. The first failure sets its own status and returns
     * null. Height must lie in 40..240 inclusive, so 39 fails and 240 passes. Gender must be
     * exactly "male" or "female".
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender,
                            @NonNull Date birthDay, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, @NonNull BleMeasureListener callback) {
        //先做SDK初始化的判断
        if (callback == null) {
            Logger.error("QNBleApi", "buildUser--callback==null");
            return null;
        }
        if (!sdkInitialized) {
            callback.onResult(status.getCode(), status.getMessage());
            return null;
        }
        if (userShape == null) {
            Logger.warn("QNBleApi", "buildUser--userShape==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMessage());
            return null;
        }
        if (userGoal == null) {
            Logger.warn("QNBleApi", "buildUser--userGoal==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMessage());
            return null;
        }
        if (userId == null) {
            Logger.warn("QNBleApi", "buildUser--userId==null");
            status = CheckStatus.ERROR_USER_ID_EMPTY;
            callback.onResult(status.getCode(), status.getMessage());
            return null;
        }
        if (height < 40 || 240 < height) {
            status = CheckStatus.ERROR_USER_HEIGHT;
            callback.onResult(status.getCode(), status.getMessage());
            return null;
        }
        if (gender == null || (!gender.equals("male") && !gender.equals("female"))) {
            Logger.warn("QNBleApi", "buildUser--设置gender异常;gender:" + gender);
            status = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(status.getCode(), status.getMessage());
            return null;
        }
        // A negative age means the birthday lies in the future and is rejected. Ages outside 3..80
        // are not rejected but clamped by replacing birthDay.
        int age = DateUtils.yearsSince(birthDay);
        if (age < 0) {
            Logger.warn("QNBleApi", "buildUser--设置birthDay异常;birthDay:" + DateUtils.formatDateTime(birthDay));
            status = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(status.getCode(), status.getMessage());
            return null;
        }
        // Example: an age of 1 rewrites birthDay to three years before now, and an age of 85
        // rewrites it to eighty years before now. The clamped date is what QNUser stores.
        if (age < 3) {
            Logger.warn("QNBleApi", "buildUser--age<3;birthDay:" + DateUtils.formatDateTime(birthDay));
            age = 3;
            birthDay = DateUtils.yearsAgoDate(age);
        }
        if (age > 80) {
            Logger.warn("QNBleApi", "buildUser--age>80;birthDay:" + DateUtils.formatDateTime(birthDay));
            birthDay = DateUtils.yearsAgoDate(80);
        }
        // Only 0 and 1 are accepted. The overloads without athleteType pass 0.
        if (athleteType != 0 && athleteType != 1) {
            status = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            callback.onResult(status.getCode(), status.getMessage());
            return null;
        }

        // A result of -1 marks a shape and goal pair that is not accepted. connectDevice repeats
        // this lookup, because a QNUser may reach it with any shape and goal.
        int shapeGoalCode = ShapeGoalUtils.getShapeGoalCode(userShape, userGoal);
        if (shapeGoalCode == -1) {
            Logger.warn("QNBleApi", "buildUser--userShape:" + userShape.getValue() + ";userGoal:" + userGoal.getValue());
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(status.getCode(), status.getMessage());
            return null;
        }
        // Zero is allowed and is the default in every shorter overload. Only negative values are
        // rejected.
        if (clothesWeight < 0) {
            Logger.warn("QNBleApi", "buildUser--clothesWeight:" + clothesWeight);
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMessage());
            return null;
        }
        //最后用户数据
        QNUser user = new QNUser().populate(userId, height, gender, birthDay, athleteType, userShape, userGoal, clothesWeight);
        Logger.info("QNBleApi", "构建用户:" + user);
        return user;
    }

    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender,
                            @NonNull Date birthDay, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull BleMeasureListener callback) {
        // Same as the full form, with clothesWeight fixed at 0.
        return buildUser(userId, height, gender, birthDay, athleteType, userShape, userGoal, 0d, callback);
    }

    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender,
                            @NonNull Date birthDay, int athleteType, @NonNull BleMeasureListener callback) {
        // Defaults to SHAPE_NONE, GOAL_NONE and no clothes weight.
        return buildUser(userId, height, gender, birthDay, athleteType, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0d, callback);
    }

    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender,
                            @NonNull Date birthDay, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull BleMeasureListener callback) {
        // Defaults athleteType to 0 and clothesWeight to 0.
        return buildUser(userId, height, gender, birthDay, 0, userShape, userGoal, 0d, callback);
    }

    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender,
                            @NonNull Date birthDay, @NonNull BleMeasureListener callback) {
        // Defaults athleteType 0, SHAPE_NONE, GOAL_NONE and clothesWeight 0.
        return buildUser(userId, height, gender, birthDay, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0d, callback);
    }

    /**
     * 获取测量设置记录
     *
     * @return 返回已存储的测量设置记录，没有时返回新的设置
     */
    public QNConfig getMeasureSettings() {
        // The fallback QNConfig is not stored in DeviceHolder, so changes made to it are not seen
        // by connectDevice, which reads DeviceHolder directly.
        QNConfig config = DeviceHolder.getInstance().getDevice();
        if (config == null) {
            return new QNConfig();
        }
        return config;
    }

    public String formatWeight(double weight, int padding) {
        // padding is treated as an index and converted by FlagUtils.indexToFlag, the same
        // conversion connectDevice applies to the scan mode.
        return NumberUtils.formatWithUnit(weight, FlagUtils.indexToFlag(padding));
    }

    /**
     * 连接指定设备
     *
     * @param qnDevice 设备
     * @param qnUser   用户数据
     * @param callback 设备连接回调
     */
    public void connectDevice(@NonNull QNBleDevice qnDevice, @NonNull QNUser qnUser, @NonNull BleMeasureListener callback) {
        //先做SDK初始化的判断
        if (callback == null) {
            Logger.error("QNBleApi", "connectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        // A device with a null or empty MAC is rejected here, because the MAC is later given to
        // BleScale and used by disconnectByMac.
        if (qnDevice == null || qnDevice.getMacAddress() == null || qnDevice.getMacAddress().isEmpty()) {
            Logger.warn("QNBleApi", "connectDevice--device==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }

        if (qnUser == null) {
            Logger.warn("QNBleApi", "connectDevice--qnUser==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        //检测监听是否有设置
        if (dataReceiver == null) {
            Logger.warn("QNBleApi", "connectDevice--mDataEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        // Without a connection listener the state cannot be read, so no busy check is made and any
        // earlier binding is simply overwritten below.
        if (connectionReceiver != null) {
            final int connectionState = connectionReceiver.getState();
            // 2: connecting, 1: connected
            if (connectionState == 2) {
                Logger.warn("QNBleApi", "connectDevice--STATE_CONNECTING");
                status = CheckStatus.ERROR_CONNECT_WHEN_CONNECTING;
                callback.onResult(status.getCode(), status.getMessage());
                return;
            }
            if (connectionState == 1) {
                Logger.warn("QNBleApi", "connectDevice--STATE_CONNECTED");
                status = CheckStatus.ERROR_CONNECT_WHEN_HAS_CONNECTED;
                callback.onResult(status.getCode(), status.getMessage());
                return;
            }
            // A stale binding from an earlier connection that is no longer connecting or connected
            // is dropped before the new checks.
            connectedDevice = null;
        }
        boolean success = checkBluetoothEnvironment(callback);
        if (!success) {
            return;
        }
        // A null BleUser is reported as a gender problem, because toBleUser returns null only for
        // an unusable gender.
        BleUser bleUser = qnUser.toBleUser(qnUser);
        if (bleUser == null) {
            Logger.warn("QNUser", "connectDevice--qnUser中的性别设置异常");
            status = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        //绑定设备和用户
        connectedDevice = qnDevice;
        connectedUser = qnUser;
        //更新设备状态的过滤设备
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(qnDevice);
        }
        //接收数据的绑定
        if (dataReceiver != null) {
            dataReceiver.setDevice(qnDevice);
            dataReceiver.setUser(qnUser);
        }
        //检测模式
        QNConfig config = DeviceHolder.getInstance().getDevice();
        // Uses scan mode index 0 when no config is stored, then converts the index to a flag
        // before handing it to the scale service through ScaleConfigRegistry.
        int scanMode = config != null ? config.getScanMode() : 0;
        scanMode = FlagUtils.indexToFlag(scanMode);
        BleScaleConfig mScaleConfig = new BleScaleConfig();
        mScaleConfig.setScanMode(scanMode);
        ScaleConfigRegistry.getInstance().setConfig(mScaleConfig);
        //根据目标类型与体型算目标代码
        BleScale bleScale = new BleScale();
        int shapeGoalCode = ShapeGoalUtils.getShapeGoalCode(qnUser.getUserShape(), qnUser.getUserGoal());
        if (shapeGoalCode == -1) {
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        } else {
            //结果为0或10时使用设备的类型代码
            shapeGoalCode = (shapeGoalCode == 0 || shapeGoalCode == 10) ? qnDevice.getTypeCode() : shapeGoalCode;
            bleScale.setAlgorithm(shapeGoalCode);
            bleScale.setMac(qnDevice.getMacAddress());
            bleScale.setProtocolVersion(qnDevice.getProtocolVersion());
            bleScale.setType(qnDevice.getType());
        }
        //初始化连接设备，协议版本120与121为广播秤
        boolean connResult;
        // Only one service is started here, but disconnectByMac stops both, so a disconnect does
        // not need to know which protocol was used.
        if (qnDevice.getProtocolVersion() == 120 || qnDevice.getProtocolVersion() == 121) {
            connResult = ScaleBroadcastService.start(appContext, bleScale, bleUser);
        } else {
            connResult = ScaleBleService.start(appContext, bleScale, bleUser);
        }
        if (!connResult) {
            status = CheckStatus.ERROR_START_SERVICE_BACKGROUND;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        //连接成功
        status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMessage());
    }

    /**
     * After the init and null checks this delegates to disconnectByMac with the device's MAC.
     */
    public void disconnectDevice(@NonNull QNBleDevice qnDevice, @NonNull BleMeasureListener callback) {
        if (callback == null) {
            Logger.error("QNBleApi", "disconnectDevice--callback==null");
            return;
        }
        //先做SDK初始化的判断
        if (!sdkInitialized) {
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        if (qnDevice == null) {
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMessage());
            Logger.warn("QNBleApi", "设置断开的设备为Null");
            return;
        }
        disconnectByMac(qnDevice.getMacAddress(), callback);
    }

    /**
     * A null listener unregisters and drops the receiver. Otherwise the old receiver is
     * unregistered and replaced by one seeded with connectedDevice, which may be null until
     * connectDevice calls setDevice.
     */
    public void setConnectionListener(BleEventListener bleConnectionChangeListener) {
        if (bleConnectionChangeListener == null) {
            Logger.info("QNBleApi", "setBleConnectionChangeListener--listener==null");
            if (connectionReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(connectionReceiver);
                connectionReceiver = null;
            }
        } else {
            if (connectedDevice == null) {
                Logger.info("QNBleApi", "还没有设置连接设备,就先设置了连接设备的状态监听");
            }
            if (connectionReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(connectionReceiver);
            }
            connectionReceiver = new BleEventReceiver(bleConnectionChangeListener, connectedDevice);
            registerBluetoothReceiver();
        }
    }

    /**
     * A null listener also stops any running scan before unregistering. A new listener replaces
     * the receiver without stopping a scan already in progress. scanListener is not cleared on
     * null, but startBleDeviceDiscovery also checks that deviceReceiver is present.
     */
    public void setScanListener(BleScanListener bleScanListener) {
        if (bleScanListener == null) {
            if (deviceReceiver != null) {
                deviceReceiver.stopScan();
                try {
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(deviceReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deviceReceiver = null;
            }
        } else {
            if (deviceReceiver != null) {
                try {
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(deviceReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            scanListener = bleScanListener;
            // The receiver gets the shared handler and the application context along with the
            // listener, and listens for device-appear, scan start, scan stop and scan-fail
            // actions.
            deviceReceiver = new DeviceReceiver(bleScanListener, handler, appContext);
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_device_appear");
            filter.addAction("action_start_scan");
            filter.addAction("action_stop_scan");
            filter.addAction("action_scan_fail");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(deviceReceiver, filter);
        }
    }

    /**
     * Must be called with a non-null listener before connectDevice, which rejects a missing
     * dataReceiver. The new receiver starts with the current device and user, which connectDevice
     * later updates.
     */
    public void setDataListener(DataListener bleMeasureDataListener) {
        if (bleMeasureDataListener == null) {
            Logger.info("QNBleApi", "setDataListener--listener==null");
            if (dataReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
                dataReceiver = null;
            }
        } else {
            if (connectedDevice == null) {
                Logger.info("QNBleApi", "还没有设置连接设备,就先设置了调用数据监听");
            }
            if (dataReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
            }
            dataReceiver = new DataEventReceiver(connectedDevice, connectedUser, bleMeasureDataListener);
            registerScaleReceiver();
        }
    }

    /**
     * Requires init, a scan listener and a passing Bluetooth environment check. The scan itself
     * starts 200 ms later on the handler thread, and the OK callback arrives only at that point.
     */
    public void startBleDeviceDiscovery(@NonNull BleMeasureListener callback) {
        if (callback == null) {
            Logger.error("QNBleApi", "startBleDeviceDiscovery--callback为null");
            return;
        }
        //先做SDK初始化的判断
        if (!sdkInitialized) {
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        if (scanListener == null || deviceReceiver == null) {
            status = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            callback.onResult(status.getCode(), status.getMessage());
            Logger.warn("QNBleApi", "startBleDeviceDiscovery--但是没有设置扫描监听");
            return;
        }
        boolean success = checkBluetoothEnvironment(callback);
        if (!success) {
            return;
        }
        // When the service is already running, success keeps the true value from
        // checkBluetoothEnvironment and no second start is attempted.
        boolean isServiceRun = ServiceUtils.isServiceRunning(appContext, BleScanService.class.getName());
        if (!isServiceRun) {
            success = BleScanService.start(appContext);
        }
        if (!success) {
            status = CheckStatus.ERROR_START_SERVICE_BACKGROUND;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        // If the caller stops or re-registers the listener during these 200 ms, startScan still
        // runs afterwards.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleScanService.startScan(appContext, SCAN_TAG);
                status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMessage());
            }
        }, 200);
    }

    /**
     * An empty or null MAC is rejected before delegating, so disconnectByMac always receives a
     * non-empty string from this path.
     */
    public void disconnectDevice(@NonNull String mac, @NonNull BleMeasureListener callback) {
        if (callback == null) {
            Logger.error("QNBleApi", "disconnectDevice--callback==null");
            return;
        }
        //先做SDK初始化的判断
        if (!sdkInitialized) {
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        if (TextUtils.isEmpty(mac)) {
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMessage());
            Logger.warn("QNBleApi", "设置断开的设备mac为Null");
            return;
        }
        disconnectByMac(mac, callback);
    }

    /**
     * Stores appId and the callback on the entry and starts InitFileTask. The result reaches the
     * callback from inside the task's loading chain. A second call before the first finishes
     * overwrites initCallback and appId.
     */
    public void initSdk(@NonNull String appId, @NonNull String filePath, @NonNull BleMeasureListener callback) {
        if (callback == null) {
            Logger.error("QNBleApi", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            Logger.warn("QNBleApi", "initSdk--appId为null");
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        if (filePath == null) {
            Logger.warn("QNBleApi", "initSdk--firstDataFile为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        this.appId = appId;
        try {
            initCallback = callback;
            new InitFileTask(this).execute(new String[]{filePath});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("QNBleApi", "读取文件数据异常：" + e.toString());
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMessage());
        }
    }

    /**
     * java.io.File(URI) throws IllegalArgumentException for a URI that is not an absolute,
     * hierarchical file URI. For example, a non-file scheme lands in the catch block and reports
     * ERROR_ILLEGAL_ARGUMENT.
     */
    public void initSdk(@NonNull String appId, @NonNull URI firstDataFilePathUri, @NonNull BleMeasureListener callback) {
        //非空判断
        if (callback == null) {
            Logger.error("QNBleApi", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            Logger.warn("QNBleApi", "initSdk--appId为null");
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        if (firstDataFilePathUri == null) {
            Logger.warn("QNBleApi", "initSdk--uri为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMessage());
            return;
        }
        this.appId = appId;
        try {
            File file = new File(firstDataFilePathUri);
            String filePath = file.getAbsolutePath();
            initCallback = callback;
            new InitFileTask(this).execute(new String[]{filePath});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("QNBleApi", "uri异常：" + e.toString());
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMessage());
        }
    }

    /**
     * Has no init gate. The scan is stopped even when callback is null, and the callback receives
     * the current status unchanged, which may be an error left by an earlier call.
     */
    public void stopBleDeviceDiscovery(BleMeasureListener callback) {
        if (deviceReceiver != null) {
            deviceReceiver.stopScan();
        }
        if (callback == null) {
            Logger.info("QNBleApi", "stopBleDeviceDiscovery--callback==null");
            return;
        }
        callback.onResult(status.getCode(), status.getMessage());
    }

    /**
     * The lint suppression covers the static reference to the entry, which keeps only the
     * application context.
     */
    @SuppressLint("StaticFieldLeak")
    private static class InstanceHolder {
        private static BleSdkEntry instance;

        private static void initInstance(Context context) {
            if (instance == null) {
                instance = new BleSdkEntry(context);
            }
        }
    }

    /**
     * handleMessage does nothing beyond its null check. The code here uses the handler only
     * through postDelayed, whose Runnables are run directly rather than passed to handleMessage.
     */
    private static class WeakContextHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public WeakContextHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }

        }
    }

    /**
     * Runs the initialisation chain on behalf of initSdk, receiving the entry as the first
     * argument of each work method. params[0] is the file path.
     */
    private static class InitFileTask extends WeakAsyncTask<String, Integer, Void, BleSdkEntry> {

        public InitFileTask(BleSdkEntry bleSdkEntry) {
            super(bleSdkEntry);
        }

        @Override
        protected Void doInBackgroundWork(BleSdkEntry bleSdkEntry, String... params) {
            String filePath = params[0];
            // An empty path or a missing initCallback ends the task without reporting any result
            // to the caller.
            if (TextUtils.isEmpty(filePath) || bleSdkEntry.initCallback == null) {
                Logger.error("QNAsyncTask", "doInBackground中数据异常:" + filePath);
                return null;
            }
            bleSdkEntry.loadFirstDataFile(params[0], false, bleSdkEntry.initCallback);
            return null;
        }

        @Override
        protected void onPreExecuteWork(BleSdkEntry bleSdkEntry) {

        }

        @Override
        protected void onPostExecuteWork(BleSdkEntry bleSdkEntry, Void param) {
            // Clears the callback once the work is done, so a later task run cannot report to a
            // callback that belongs to an earlier initSdk call.
            bleSdkEntry.initCallback = null;
        }

    }

}
