/*
 * Static constants shared by other classes: a device id, a debug flag and a key string.
 */
package com.welreria.videoeditor.utils;

public class GlobalConstants {
	public static final String DEVICE_TEST = "YOUR_TEST_DEVICE_ID";
	public static final boolean IS_DEBUG_MODE = false; 
	
	public static final String IS_SHOW_ADS = "isShowAds";
}
