package com.welreria.videoeditor;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The four edits, each one ffmpeg run (ffmpeg from the PATH) in the output folder. Output files
 * are overwritten, as the dialogs create them empty before calling. Each throws an IOException when
 * ffmpeg fails, for example on an input that is not a video.
 */
public class CoreControl {

	private final File folder;
	private final ShellWrapper shell = new ShellWrapper();

	/**
	 * The context is taken as the dialogs hand it in; only the folder is used, as the working
	 * directory of ffmpeg.
	 */
	public CoreControl(Context context, File folder) {
		this.folder = folder;
	}

	/** Keeps the length and the sound, and takes the colour out of every frame. */
	public void grayScaleV(String in, String out, ShellWrapper.ShellCallback callback) throws Exception {
		runFfmpeg(in, out, callback, "-vf", "hue=s=0");
	}

	public void reSize(String in, String out, int width, int height, ShellWrapper.ShellCallback callback)
			throws Exception {
		runFfmpeg(in, out, callback, "-vf", "scale=" + width + ":" + height);
	}

	/** Plays twice as fast. The sound is left out, as the slow edit has to leave it out too. */
	public void speedUp(String in, String out, ShellWrapper.ShellCallback callback) throws Exception {
		runFfmpeg(in, out, callback, "-vf", "setpts=0.5*PTS", "-an");
	}

	/**
	 * rate is the new speed as text, "0.5" for half speed, so the output lasts 1/rate times as
	 * long. ffmpeg slows sound to half speed at most, so the sound is left out.
	 */
	public void slowDown(String in, String out, String rate, ShellWrapper.ShellCallback callback)
			throws Exception {
		runFfmpeg(in, out, callback, "-vf", "setpts=PTS/" + rate, "-an");
	}

	private void runFfmpeg(String in, String out, ShellWrapper.ShellCallback callback, String... options)
			throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-i", in));
		command.addAll(Arrays.asList(options));
		command.add(out);
		if (shell.runCommand(command, folder, callback) != 0) {
			throw new IOException("ffmpeg could not convert " + in);
		}
	}
}
