package com.garviren.easyalarmclock.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the device's tone library, which Robolectric does not hold: a small ContentProvider
 * for the "media" authority. It answers the query for the internal audio table with a few alarm
 * tones (id, title, title key) and every other table with no rows. Tests and the start register it
 * with Robolectric.setupContentProvider(DeviceTonesProvider.class, "media").
 */
public class DeviceTonesProvider extends ContentProvider {

	public static final String[] TONES = { "Argon", "Barium", "Cesium" };

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		if (!uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
			return cursor;
		}
		for (int i = 0; i < TONES.length; i++) {
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				String column = projection[c];
				row[c] = column.equals(MediaStore.Audio.Media._ID) ? (Object) (i + 1)
						: column.equals(MediaStore.Audio.Media.TITLE_KEY) ? TONES[i].toLowerCase()
						: column.equals(MediaStore.Audio.Media.TITLE) ? TONES[i] : uri.toString();
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
