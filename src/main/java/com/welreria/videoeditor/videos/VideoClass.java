/*
 * One MediaStore video row: its id, file path and a selection flag.
 */
package com.welreria.videoeditor.videos;

public class VideoClass {

	public String id;
	public String sdcardPath;
	public boolean isSeleted = false;

}
