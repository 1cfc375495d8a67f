/*
 * Declares the contract for controlling a video player, grouped into playback commands, state
 * checks, display-mode checks, progress and volume accessors, source setup, mode switches and
 * scaling. The exit methods return a boolean, while the enter methods return nothing.
 */
package com.xiao.nicevideoplayer;

import java.util.Map;

/**
 * 视频播放器控制器（逻辑控制）
 */
public interface VideoPlayerController {

    // 播放器操作
    void start();
    void pause();
    void resume();
    void stop();
    void release();

    // 状态查询
    boolean isIdle();
    boolean isPreparing();
    boolean isStarted();
    boolean isPaused();
    boolean isPlaying();
    boolean isBuffering();
    boolean isBufferingPaused();
    boolean isCompleted();
    boolean isError();

    // 模式查询
    boolean isFullScreenState();
    boolean isTinyWindowState();
    boolean isNormalState();

    // 进度信息
    int getDuration();
    int getCurrentPosition();
    int getBufferPercentage();

    // 设定
    void seekTo(int msec);
    void setVolume(int volume);
    void setMuted(boolean isMute);
    int getVolume();
    int getMaxVolume();

    /**
     * Sets the media source as a URL plus a map of request headers.
     */
    void setUp(String url, Map<String, String> headers);

    // 模式切换设置
    void enterFullScreen();
    boolean exitFullScreen();
    void enterTinyWindow();
    boolean exitTinyWindow();

    // 缩放模式
    void setScreenScale(int screenScale);

}
