/*
 * Keeps one process-wide manager that tracks at most one current player. Registering a different
 * player releases the previous one. pauseCurrent and resumeCurrent act only when the player's
 * state fits, and handleBackPress leaves full-screen or tiny-window mode. Only getInstance is
 * synchronized; the other methods read and write currentPlayer without a lock.
 */
package com.xiao.nicevideoplayer;

/**
 * 视频播放器单实例管理
 */
public class VideoPlayerManager {

    private static VideoPlayerManager instance;
    private NiceVideoPlayer currentPlayer;

    private VideoPlayerManager() {
    }

    /**
     * Creates the instance on first use; the synchronization stops two threads from each creating
     * one.
     */
    public synchronized static VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();

        }
        return instance;
    }

    public NiceVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(NiceVideoPlayer videoPlayer) {
        // Passing the same player again does nothing. Passing null releases the current player and
        // leaves none.
        if (this.currentPlayer != videoPlayer) {
            releaseCurrent();
            this.currentPlayer = videoPlayer;
        }
    }

    /**
     * 暂停当前播放器
     */
    public void pauseCurrent() {
        // Buffering counts as active, so a pause is applied during buffering too. resumeCurrent
        // mirrors this by accepting both the paused and buffering-paused states.
        if (currentPlayer != null && (currentPlayer.isPlaying() || currentPlayer.isBuffering())) {
            currentPlayer.pause();
        }
    }

    /**
     *  恢复当前播放器
     */
    public void resumeCurrent() {
        if (currentPlayer != null && (currentPlayer.isPaused() || currentPlayer.isBufferingPaused())) {
            currentPlayer.resume();
        }
    }

    /**
     * 释放当前播放器
     */
    public void releaseCurrent() {
        if (currentPlayer != null) {
            currentPlayer.release();
            // Clearing the reference after release keeps later calls from reaching the released
            // player.
            currentPlayer = null;
        }
    }

    /**
     * 处于全屏或小窗模式时退出该模式
     *
     * @return 退出的结果；没有当前播放器或处于普通模式时为 {@code false}
     */
    public boolean handleBackPress() {
        if (currentPlayer == null) return false;

        // Full-screen is checked before tiny-window, and the exit call's boolean is returned as
        // is.
        if (currentPlayer.isFullScreenState()) {
            return currentPlayer.exitFullScreen();
        }
        if (currentPlayer.isTinyWindowState()) {
            return currentPlayer.exitTinyWindow();
        }
        return false;
    }

}
