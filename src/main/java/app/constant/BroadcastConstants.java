/*
 * Action and extra keys for the broadcasts in this app, plus numeric states, delays and
 * thresholds. MeasureBroadcaster pairs BROADCAST_REAL_TIME_WEIGHT with EXTRA_WEIGHT and
 * EXTRA_WEIGHT_LEFT, BROADCAST_REAL_TIME_DATA with EXTRA_MEASURED_DATA, and BROADCAST_STORE_DATA
 * with EXTRA_STORE_DATAS. A receiver must read an extra with the same key it was put under, or it
 * gets nothing.
 */
package app.constant;

public interface BroadcastConstants {
    // 广播附加数据
    String EXTRA_SCALE = "com.qingniu.scale.constant.EXTRA_SCALE";
    String EXTRA_USER = "com.qingniu.scale.constant.EXTRA_USER";
    // 实时体重
    String BROADCAST_REAL_TIME_WEIGHT = "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT";
    String EXTRA_WEIGHT = "com.qingniu.scale.constant.EXTRA_WEIGHT";
    // 实时体重（左）
    String EXTRA_WEIGHT_LEFT = "com.qingniu.scale.constant.EXTRA_WEIGHT_LEFT";
    // 实时数据
    String BROADCAST_REAL_TIME_DATA = "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA";
    String EXTRA_MEASURED_DATA = "com.qingniu.scale.constant.EXTRA_MEASURED_DATA";
    // 存储数据
    String BROADCAST_STORE_DATA = "com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA";
    String EXTRA_STORE_DATAS = "com.qingniu.scale.constant.EXTRA_STORE_DATAS";
    // 电池数据
    String BROADCAST_BATTERY_DATA = "com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA";
    String EXTRA_BATTERY_DATA = "com.qingniu.scale.constant.EXTRA_BATTERY_DATA";

    int STATE_5 = 0x05;
    int STATE_6 = 0x06;
    int STATE_7 = 0x07;
    int STATE_8 = 0x08;
    int STATE_9 = 0x09;


    /**
     * This is the same -1 value as StateCodes.STATE_NONE.
     */
    int STATE_NONE = -1;



    // 946656000 = 2000-01-01 00:00:00 (UTC+8) 的 Unix 秒数
    long EPOCH_2000_MS = 946656000L;

    long DELAY_1500_MS = 1500L;

    long DELAY_4500_MS = 4500L;

    double STABLE_THRESHOLD = 250.0;

    double MIN_WEIGHT = 10.0;
}
