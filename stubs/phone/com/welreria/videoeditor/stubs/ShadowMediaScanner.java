/*
 * Stand-in for the phone's media scanner, used only under Robolectric (named in @Config shadows),
 * whose own MediaScannerConnection never calls back. Like the phone's, it adds each scanned path
 * to the media index (here MediaStoreProvider) and calls the listener with the path and the row.
 */
package com.welreria.videoeditor.stubs;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {

	@Implementation
	protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
			MediaScannerConnection.OnScanCompletedListener callback) {
		for (String path : paths) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.VideoColumns.DATA, path);
			Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			if (callback != null) {
				callback.onScanCompleted(path, uri);
			}
		}
	}
}
