/*
 * Refreshes the local list of audio clips from the server on a background thread. It posts an
 * empty form and parses the reply into AudioBean. When the server's version is higher than the
 * audio_version preference, it saves one MediaBase row per sound, with the URL built from the
 * audio base address and the file name, and then stores the new version. A successful reply sets
 * audio_complete to true and, if a Handler was given, sends it message 21. An exception anywhere
 * sets audio_complete to false.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.AudioBean;
import com.cyvofen.android.slimcoach.bean.parser.AudioInfo;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.MediaBase;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.ServerUrl;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.queue.transaction.NetTask;

public class SlimAudioManager {

    public static void updateAudioInfo(Context context) {

        updateAudioInfo(context, null);
    }

    public static void updateAudioInfo(final Context context, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    NetTask task = new NetTask(context, SlimAuth.getHttpHeader(context), false);
                    String result = task.doPost(ServerUrl.siteUrl + ServerUrl.getAudioInfo,
                            map);
                    System.out.println(result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<AudioBean>() {
                    }.getType();
                    // A null reply ends the thread without changing audio_complete.
                    if (result != null) {

                        AudioBean base = gson.fromJson(result, type);
                        if (base != null && base.getSuccess() == 1) {
                            AudioInfo info = base.getData();
                            int newVersion = info.getVersion();
                            // With the default 0, any positive server version triggers the
                            // download on first run. For example, stored 3 and server 4 saves the
                            // sounds, while stored 4 and server 4 skips them.
                            if (PrefConf.getInt("audio_version", 0) < newVersion) {
                                if (info.getSounds() != null && info.getSounds().length > 0) {
                                    for (int i = 0; i < info.getSounds().length; i++) {
                                        MediaBase mediaBase = new MediaBase();
                                        mediaBase.setMid(info.getSounds()[i].getId());
                                        mediaBase.setUrl(ServerUrl.audioUrl + info.getSounds()[i].getFilename());

                                        Dao.getMediaDao().save(mediaBase);
                                    }

                                }

                                // Written only after every sound is saved. An exception during
                                // saving skips this line, so the next call tries again.
                                PrefConf.setInt("audio_version",  newVersion);

                            }

                            // Also set when the version was already current and nothing was
                            // downloaded.
                            PrefConf.setBoolean("audio_complete", true);
                            if (handler != null) {
                                Message msg = handler.obtainMessage();
                                // 音频信息更新成功
                                msg.what = 21;
                                msg.sendToTarget();
                            }

                        }

                    }

                } catch (Exception e) {
                    PrefConf.setBoolean("audio_complete", false);

                }
            }
        }.start();
    }

}
