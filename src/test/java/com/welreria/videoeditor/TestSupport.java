package com.welreria.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.welreria.videoeditor.utils.StorageUtility;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** Runs ffmpeg tools for the tests and waits on the phone's main thread. */
final class TestSupport {
	private static File clip;

	/** The app's launcher intent, as the phone's home screen sends it. */
	static Intent launchIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.welreria.videoeditor");
	}

	static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(StorageUtility.FULL_PATH).mkdirs();
	}

	/** A 2 s, 320x240, 25 fps colour test clip, made once. */
	static String clip() throws Exception {
		if (clip == null) {
			clip = File.createTempFile("clip", ".mp4");
			run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2",
					"-pix_fmt", "yuv420p", clip.getPath());
		}
		return clip.getPath();
	}

	/** One value a line, as ffprobe prints the asked-for stream or format entries. */
	static String probe(String path, String entries) throws Exception {
		return new String(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entries,
				"-of", "default=nw=1:nk=1", path), StandardCharsets.UTF_8).trim();
	}

	static double duration(String path) throws Exception {
		return Double.parseDouble(probe(path, "format=duration"));
	}

	static byte[] run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		byte[] out = process.getInputStream().readAllBytes();
		assertEquals(String.join(" ", command), 0, process.waitFor());
		return out;
	}

	/** Runs the main thread until done holds, for a minute at most. */
	static void waitUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
