/*
 * Wraps Android's RingtoneManager to read the current default ringtone for a type and to list the
 * system ringtones of a type as Ringtone objects, titles, URIs or RingEntity rows. Each method
 * builds its own RingtoneManager, sets the type, and reads from the manager's cursor, which is
 * closed when done.
 */
package com.syviza.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.syviza.entity.RingEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统铃声管理者
 * 
 * 
 */
public class RingManager {

	private static final String TAG = "RingManager";

    /**
     * 取得默认目前正在用的铃声
     * @param ctx
     * @param type
     * @return
     */
	public static Ringtone getDefaultRingtone(Context ctx, int type) {
		return RingtoneManager.getRingtone(ctx, RingtoneManager.getActualDefaultRingtoneUri(ctx, type));
	}

    /***
     * 取得正在使用的铃声URI
     *
     * @param ctx
     * @return
     */
	public static Uri getDefaultRingtoneUri(Context ctx, int ringtoneType) {
		return RingtoneManager.getActualDefaultRingtoneUri(ctx, ringtoneType);
	}

    /**
     * 获取待选铃声列表List.
     *
     * @param ctx
     * @return List<Ringtone>
     */
    public static List<Ringtone> getRingtoneList(Context ctx, int tpye) {
        List<Ringtone> resArr = new ArrayList<Ringtone>();
        RingtoneManager rm = new RingtoneManager(ctx);
        rm.setType(tpye);

        // getRingtone(i) reads through this cursor, so it is opened first and closed only after
        // every position has been loaded.
        Cursor c = rm.getCursor();
        int count = c.getCount();
        for (int i = 0; i < count; i++) {
            resArr.add(rm.getRingtone(i));
        }
        c.close();
        return resArr;
    }

    /**
     * Ringtone at the given position
     *
     * @param tpye
     *            type
     * @param pos
     *            The num. of given line position.
     * @return Ringtone object
     */
    public static Ringtone getRingtone(Context ctx, int tpye, int pos) {
        RingtoneManager rm = new RingtoneManager(ctx);
        rm.setType(tpye);
        return rm.getRingtone(pos);
    }

    public static List<String> getRingtoneTitleList(Context ctx, int type) {
        List<String> resArr = new ArrayList<String>();
        RingtoneManager rm = new RingtoneManager(ctx);
        rm.setType(type);
        Cursor cursor = null;
        try {
            cursor = rm.getCursor();
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    // Column 1 of the RingtoneManager cursor is the title; an error while reading
                    // is printed and the titles collected so far are returned.
                    String title = cursor.getString(1);
                    resArr.add(title);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resArr;
    }



    /**
     * 根据位置取得铃声的URI地址。
     *
     * @param ctx
     * @param pos
     *            列表位置
     * @return Uri
     */
    public static String getRingtoneUriPath(Context ctx, int tpye, int pos, String defaultUri) {
        RingtoneManager rm = new RingtoneManager(ctx);
        rm.setType(tpye);
        // The cursor is opened before getRingtoneUri(pos) because that lookup moves this cursor to
        // pos.
        Cursor c = rm.getCursor();
        Uri uri = rm.getRingtoneUri(pos);
        c.close();
        // Falls back to defaultUri when no URI is found at pos, for example pos 5 in a list of 3
        // ringtones.
        String uriPath = uri != null?uri.toString():defaultUri;
        return uriPath;
    }

    /**
     * 根据路径取得铃声的Ringtone。
     *
     * @param ctx
     * @param type
     * @param pathUri
     *            铃声的URI路径
     * @return Ringtone
     */
    public static Ringtone getRingtoneByUriPath(Context ctx, int type, String pathUri) {
        RingtoneManager rm = new RingtoneManager(ctx);
        rm.setType(type);
        // The Ringtone is looked up straight from the parsed path through the static
        // RingtoneManager.getRingtone.
        Uri uri = Uri.parse(pathUri);
        return RingtoneManager.getRingtone(ctx, uri);
    }

    public static List<RingEntity> getRingEntityList(Context ctx, int ringtoneType) {
        // Same list with no entry marked as checked.
        return getRingEntityList(ctx, ringtoneType, null);
    }

	public static List<RingEntity> getRingEntityList(Context ctx, int ringtoneType, Uri selectedUri) {
		List<RingEntity> resArr = new ArrayList<RingEntity>();
		RingtoneManager rm = new RingtoneManager(ctx);
		rm.setType(ringtoneType);
		Cursor cursor = null;
		try {
			cursor = rm.getCursor();
			if (cursor != null && cursor.moveToFirst()) {

				do {
					RingEntity ringEntity = new RingEntity();
					int thisId = cursor.getInt(0);
					String thisTitle = cursor.getString(1);
					String uriFd = cursor.getString(2);
					String uri = ContentUris.withAppendedId(Uri.parse(uriFd), thisId).toString();

					ringEntity.setId(thisId);
					ringEntity.setUri(uri);
					ringEntity.setTitle(thisTitle);

                    if (selectedUri != null) {
						// Matching is by exact string, so the selected URI must be in the same
						// form to be marked.
						boolean checked = selectedUri.toString().equals(uri);
                        Log.i(TAG, "checked: " + checked);

						if (checked) {
							Log.i(TAG, "selectedUri: " + selectedUri);
						}
                        ringEntity.setChecked(checked);
                    }

					resArr.add(ringEntity);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// A failure partway through keeps the entries built so far, and the cursor is still
			// closed in finally.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resArr;
	}

}
