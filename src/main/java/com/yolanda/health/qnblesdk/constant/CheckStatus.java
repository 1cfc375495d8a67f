/*
 * Lists every check result the SDK can report, each pairing a fixed English message with a numeric
 * code that callers read through getMessage and getCode. Codes are grouped by range: 0 for
 * success, 1001–1006 for setup and configuration checks, 1101–1113 for Bluetooth state and
 * connection problems, 1201–1210 for argument and listener checks, and 1301–1302 for coder errors.
 */
package com.yolanda.health.qnblesdk.constant;

/**
 * 检测的错误类型枚举，包括检测参数和调用sdk api 的返回错误值
 */
public enum CheckStatus {

    /**
     * OK is the single constant with code 0; every other constant carries a four-digit code.
     */
    OK("success", 0),
    ERROR_INVALIDATE_APP_ID("app id is invalidate", 1001), // app id 校验失败
    ERROR_NOT_INIT_SDK("please call the method \"initSdk\" first", 1002), // 需要调用初始化 sdk 的方法
    ERROR_FIRST_DATA_FILE_URI("the first data file uri is error, please provide the correct one", 1003),

    ERROR_PACKAGE_NAME("the Android Package Name is Error ,Please Check it Or Contact the SDK Provider", 1004),
    ERROR_BUNDLE_ID("the IOS APP Bundle Id is Error ,Please Check it Or Contact the SDK Provider", 1005),
    ERROR_INIT_FILE("The config file content is wrong ,Please provide the correct one", 1006),

    /**
     * Bluetooth codes are not contiguous: 1106, 1107 and 1109–1111 have no constant, so a lookup
     * by code must handle gaps.
     */
    ERROR_BLUETOOTH_CLOSED("the bluetooth is closed,please enable it first", 1101),
    ERROR_LOCATION_PERMISSION("your app need the android authorize the location permission", 1102), // 需要定位权限
    ERROR_BLE_ERROR("bluetooth internal error occurred", 1103), // 蓝牙内部错误
    ERROR_CONNECT_WHEN_CONNECTING("bluetooth is doing connect, you should not call connect right now", 1104), // 正在尝试连接当中
    ERROR_CONNECT_WHEN_HAS_CONNECTED("bluetooth is connected another scale, please disconnect it first", 1105),
    ERROR_BLUETOOTH_UNSUPPORTED("the phone/pad is not support BLE, try another phone/pad", 1108), // 设备不支持BLE
    ERROR_BLE_NONE_SCAN("No bluetooth device has been scanned", 1112),
    ERROR_BLE_CONNECT_OVERTIME("Connect device timeout", 1113), // 连接超时

    ERROR_ILLEGAL_ARGUMENT("illegal argument,please check the api document", 1201), // 方法传参不正确
    ERROR_MISS_DISCOVERY_LISTENER("miss the discovery listener, please set the listener first", 1202), // 缺少扫描监听器
    ERROR_MISS_DATA_LISTENER("miss the data listener, please set the listener first", 1203), // 缺少数据监听器
    ERROR_USER_ID_EMPTY("the user id argument is null or empty", 1204),
    ERROR_USER_GENDER("the gender argument is wrong, please pass the \"male\" or \"female\"", 1205), // 传入了错误的性别值
    /**
     * The 40–240 cm range appears only in the message text; this enum does not check any height
     * itself.
     */
    ERROR_USER_HEIGHT("the height argument is wrong, please pass the value within 40 and 240 cm", 1206), // 传入错误的身高值
    ERROR_USER_BIRTHDAY("the birthday argument is wrong, please pass the date before today", 1207),
    ERROR_START_SERVICE_BACKGROUND("Not allowed to start service in background", 1208), // 不允许在Background状态下启动服务
    /**
     * The accepted athleteType values 0 and 1 are named only in the message.
     */
    ERROR_USER_ATHLETE_TYPE("the athleteType argument is wrong, only allow  0 or 1", 1209),
    ERROR_USER_SHAPE_GOAL_TYPE("the shape or goal argument is wrong", 1210), // 体型和目标传值错误
    ERROR_CODER("coder is error", 1301), // coder错误
    ERROR_CODER_INVALID("coder invalid", 1302) // coder无效
    ;

    /**
     * message and code are assigned once in the constructor and the enum has no setters, so each
     * constant's pair stays fixed.
     */
    private String message;
    private int code;

    CheckStatus(String msg, int code) {
        this.message = msg;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

}
