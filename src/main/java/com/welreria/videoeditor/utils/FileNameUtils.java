/*
 * Builds time-stamped output file names, deletes a file by path, and checks whether a name exists
 * in the video folder that StorageUtility defines. Type 1 gives an .avi name and type 2 an .mp4
 * name. Any other type gives null from genFileName and an empty string from creatFileName.
 */
package com.welreria.videoeditor.utils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileNameUtils {
	
	public static String genFileName(int type) {
        // The stamp goes down to the second, so two calls in the same second return the same name.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
        String s = null;
        switch (type) {
            case 1:
                s = df.format(new Date(System.currentTimeMillis())) + ".avi";
                break;
            case 2:
                s = df.format(new Date(System.currentTimeMillis())) + ".mp4";
                break;
        }
        return s;
    }

    public static void deleteFile(String filePath) {
        if (filePath != null) {
            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }
        }
    }
    
    public static boolean isExistFileVideo(String sFileName){
    	String pathFolder = StorageUtility.FULL_PATH;
    	// sFileName is resolved inside FULL_PATH; the folder itself is not checked or created.
    	File f = new File(pathFolder + File.separator + sFileName);
    	return f.exists();
    }
    
    public static String creatFileName(String sTmp, int type){
    	// Only the day is stamped, so the same sTmp and type give the same name all day.
    	DateFormat df = new SimpleDateFormat("yyyyMMdd");
        String s = "";
        switch (type) {
            case 1:
                s = "gray_" + sTmp + df.format(new Date(System.currentTimeMillis())) + ".avi";
                break;
            case 2:
                s = "vi_" + sTmp + df.format(new Date(System.currentTimeMillis())) + ".mp4";
                break;
        }
        return s;
    }
}
