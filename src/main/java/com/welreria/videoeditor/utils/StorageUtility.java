/*
 * Locates the app's video folder under external storage and reports whether that storage is
 * mounted.
 */
package com.welreria.videoeditor.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtility {
	
	public static final String VIDEOS_FOLDER = "CINE_STUDIO";

	public static boolean isSDCardReady() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Computed once when the class loads; nothing here creates the folder.
	 */
	public final static String FULL_PATH = Environment
			.getExternalStorageDirectory().getPath() + File.separator + VIDEOS_FOLDER;
	
}
