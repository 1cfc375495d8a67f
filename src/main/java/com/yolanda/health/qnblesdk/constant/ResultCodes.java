/*
 * Integer codes sent to the app layer; normal states are offsets from CODE_BASE 100, errors start
 * at 200.
 */
package com.yolanda.health.qnblesdk.constant;

/**
 * 返回给APP端的消息码
 */
public interface ResultCodes {

    int CODE_BASE = 100; // 正常的状态码
    int CODE_CONNECTING = CODE_BASE + 10; // 提示正在连接中
    int CODE_CONNECTED = CODE_BASE + 20; // 提示已连接
    /**
     * Derived by offset: 100 + 21 = 121.
     */
    int CODE_CONNECTED_EXTRA = CODE_BASE + 21; // 提示已连接的额外信息

    int CODE_ERROR_BASE = 200; // 错误的状态码

}
