package com.pelvara.android.instakropcircle.common;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs content queries for an activity and keeps each cursor under a key, so that a new query
 * under the same key closes the old cursor and Clear closes them all.
 */
public class KeyCursorManager {

	private final Activity mActivity;
	private final Map<String, Cursor> mCursors = new HashMap<String, Cursor>();

	public KeyCursorManager(Activity activity) {
		mActivity = activity;
	}

	public Cursor GetManagedQuery(String key, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = mActivity.getContentResolver().query(uri, projection, selection,
				selectionArgs, sortOrder);
		Cursor old = mCursors.put(key, cursor);
		if (old != null && old != cursor) {
			old.close();
		}
		return cursor;
	}

	public void Clear() {
		for (Cursor cursor : mCursors.values()) {
			if (cursor != null) {
				cursor.close();
			}
		}
		mCursors.clear();
	}
}
