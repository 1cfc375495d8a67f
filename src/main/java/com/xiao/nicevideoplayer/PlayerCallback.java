package com.xiao.nicevideoplayer;

/**
 * 视频播放器事件回调
 */
public interface PlayerCallback {

    // 全屏状态发生变化回调方法
    void onFullScreenChanged(boolean isFullScreen);

    // 准备好，开始播放回调方法
    void onPrepared();

    // 播放完成回调方法
    void onCompleted();

}
