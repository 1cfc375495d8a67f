/*
 * Reads the device's external audio library through MediaStore, sorted by title key, and turns
 * each track into a RingEntity with id, title and content URI, flagging the one that matches a
 * selected URI.
 */
package com.syviza.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.syviza.entity.RingEntity;

import java.util.ArrayList;
import java.util.List;

public class MusicManager {

	public static Cursor getMusicCursor(Context context, Uri uri) {
		ContentResolver resolver = context.getContentResolver();
		// With no projection or selection, every column of every row at the URI is returned,
		// ordered by TITLE_KEY.
		Cursor c = resolver.query(uri, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
		return c;
	}

	public static List<RingEntity> getRingEntityList(Context context, Uri selectedUri) {
		// Stays null when the query returns no cursor or no rows, so callers must handle null as
		// well as a list.
		List<RingEntity> resArr = null;
		Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		Cursor musicCursor = getMusicCursor(context, musicUri);
		if (musicCursor != null && musicCursor.moveToFirst()) {
			resArr = new ArrayList<RingEntity>();
			RingEntity ringEntity;
			int idColumn = musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
			int titleColumn = musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
			do {
				ringEntity = new RingEntity();
				int thisId = musicCursor.getInt(idColumn);
				String thisTitle = musicCursor.getString(titleColumn);
				ringEntity.setTitle(thisTitle);
				ringEntity.setId(thisId);
				// For id 42 this is EXTERNAL_CONTENT_URI with /42 appended; checked is set only
				// when a selected URI is given and its string equals this one.
				String uri = ContentUris.withAppendedId(musicUri, thisId).toString();
				ringEntity.setUri(uri);

				if (selectedUri != null) {
					boolean checked = selectedUri.toString().equals(uri);
					ringEntity.setChecked(checked);
				}

				resArr.add(ringEntity);
			} while (musicCursor.moveToNext());
		}
		if (musicCursor != null) {
			musicCursor.close();
		}
		return resArr;
	}

}
