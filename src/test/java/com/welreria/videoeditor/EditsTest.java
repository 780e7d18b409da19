/*
 * Drives each of the four editor screens through its save dialog under Robolectric, with the
 * MediaStore stub and the scanner shadow in place, and checks the files ffmpeg really writes into
 * StorageUtility.FULL_PATH using ffprobe and raw frame dumps. setUp points the static
 * GrayScaleVideo.fileIn, the input path the tests set for every editor, at the test clip and gives
 * the shadow retriever its 320x240 size, since that retriever returns only the metadata added to
 * it. The helpers open a dialog by its button, type a name, tap OK, and run the main looper until
 * either My Videos opens or the failure toast shows.
 */
package com.welreria.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import com.welreria.videoeditor.activity.GrayScaleVideo;
import com.welreria.videoeditor.activity.MainScreen;
import com.welreria.videoeditor.activity.ResizeVideo;
import com.welreria.videoeditor.activity.SlowDownVideo;
import com.welreria.videoeditor.activity.SpeedupVideo;
import com.welreria.videoeditor.myvideos.OutputVideosActivity;
import com.welreria.videoeditor.stubs.MediaStoreProvider;
import com.welreria.videoeditor.stubs.ShadowMediaScanner;
import com.welreria.videoeditor.utils.StorageUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class EditsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.mountStorage();
		// Each test registers a new provider, and each provider creates a new in-memory table, so
		// no indexed rows carry over between tests.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		GrayScaleVideo.fileIn = TestSupport.clip();
		ShadowMediaMetadataRetriever.addMetadata(GrayScaleVideo.fileIn,
				MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(GrayScaleVideo.fileIn,
				MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
	}

	private static Dialog openDialog(Activity editor, int button) {
		editor.findViewById(button).performClick();
		// The click shows its dialog at once, so the latest dialog is the one just opened.
		return ShadowDialog.getLatestDialog();
	}

	private static void tapOk(Dialog dialog, String name) {
		((EditText) dialog.findViewById(R.id.edit_file_name)).setText(name);
		dialog.findViewById(R.id.buttonOK).performClick();
	}

	/** Saves under name and waits until the editor has opened My Videos and finished. */
	private static void save(Activity editor, Dialog dialog, String name) throws Exception {
		tapOk(dialog, name);
		// Waiting runs the main looper, so the result of the ffmpeg run can reach the editor,
		// which finishes once it has opened My Videos.
		TestSupport.waitUntil(editor::isFinishing);
		assertEquals(OutputVideosActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	/** Saves under name and waits until the editor, still open, says that nothing was made. */
	private static void saveFails(Activity editor, Dialog dialog, String name) throws Exception {
		tapOk(dialog, name);
		// Stops on either outcome, so a wrong success is caught by the assertions below instead of
		// waiting out the minute.
		TestSupport.waitUntil(() -> editor.isFinishing() || ShadowToast.showedToast("The video could not be made"));
		assertFalse(editor.isFinishing());
		// No started activity means My Videos was not opened.
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	private static String output(String prefix, String name, String extension) {
		// For example, output("gray_", "beach", ".avi") is the folder, then gray_beach, then
		// today's date as yyyyMMdd, then .avi.
		return StorageUtility.FULL_PATH + File.separator + prefix + name
				+ new SimpleDateFormat("yyyyMMdd").format(new Date()) + extension;
	}

	@Test
	public void grayscaleTakesTheColourOut() throws Exception {
		GrayScaleVideo editor = Robolectric.buildActivity(GrayScaleVideo.class).setup().get();
		save(editor, openDialog(editor, R.id.btnDone), "beach");

		String out = output("gray_", "beach", ".avi");
		// The clip is 2 s and grayscale keeps the length, within 0.2 s.
		assertEquals(2.0, TestSupport.duration(out), 0.2);
		// Decodes only the first frame as packed RGB, three bytes a pixel, to standard output.
		byte[] rgb = TestSupport.run("ffmpeg", "-v", "error", "-i", out, "-frames:v", "1", "-f", "rawvideo",
				"-pix_fmt", "rgb24", "-");
		// 320 * 240 * 3 = 230400 bytes: one frame still at the clip's size.
		assertEquals(320 * 240 * 3, rgb.length);
		for (int i = 0; i < rgb.length; i += 3) {
			// A gray pixel has three equal channels; up to 8 apart is allowed for encoding
			// rounding.
			assertTrue(Math.abs(rgb[i] - rgb[i + 1]) <= 8 && Math.abs(rgb[i + 1] - rgb[i + 2]) <= 8);
		}
	}

	@Test
	public void resizeKeepsTheRatio() throws Exception {
		ResizeVideo editor = Robolectric.buildActivity(ResizeVideo.class).setup().get();
		Dialog dialog = openDialog(editor, R.id.btnRemoveSound);
		// Advances the main looper clock by 500 ms so the dialog's posted work runs; the height
		// then shows 240, the retriever's value.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		EditText width = (EditText) dialog.findViewById(R.id.editText1);
		EditText height = (EditText) dialog.findViewById(R.id.editText2);
		assertEquals("240", height.getText().toString());
		width.setText("160");
		// Typing 160 into width on the 320x240 clip gives 160 * 240 / 320 = 120 in height.
		assertEquals("120", height.getText().toString());
		save(editor, dialog, "small");

		// ffprobe prints width and height one per line.
		assertEquals("160\n120", TestSupport.probe(output("vi_", "small", ".mp4"), "stream=width,height"));
	}

	@Test
	public void fastMotionHalvesTheLength() throws Exception {
		SpeedupVideo editor = Robolectric.buildActivity(SpeedupVideo.class).setup().get();
		save(editor, openDialog(editor, R.id.btnDone), "fast");

		// At double speed the 2 s clip lasts 1 s.
		assertEquals(1.0, TestSupport.duration(output("vi_", "fast", ".mp4")), 0.25);
	}

	@Test
	public void slowMotionLastsRateTimesAsLong() throws Exception {
		SlowDownVideo editor = Robolectric.buildActivity(SlowDownVideo.class).setup().get();
		Dialog dialog = openDialog(editor, R.id.btnExtract);
		((Spinner) dialog.findViewById(R.id.spRate)).setSelection(1);
		// Lets the spinner's selection reach its listener before saving.
		shadowOf(Looper.getMainLooper()).idle();
		save(editor, dialog, "slow");

		assertEquals(6.0, TestSupport.duration(output("vi_", "slow", ".mp4")), 0.4);
	}

	@Test
	public void badInputIsRefused() throws Exception {
		GrayScaleVideo gray = Robolectric.buildActivity(GrayScaleVideo.class).setup().get();
		// Counting the files first proves below that the refused saves added none beyond the file
		// this test creates.
		int saved = new File(StorageUtility.FULL_PATH).list().length;
		// A name of a single space counts as no name.
		tapOk(openDialog(gray, R.id.btnDone), " ");
		assertEquals("Please enter a file name", ShadowToast.getTextOfLatestToast());

		File taken = new File(output("gray_", "taken", ".avi"));
		// createNewFile is true only when the file did not exist yet.
		assertTrue(taken.createNewFile());
		tapOk(openDialog(gray, R.id.btnDone), "taken");
		assertEquals("File name already existed", ShadowToast.getTextOfLatestToast());
		assertEquals(saved + 1, new File(StorageUtility.FULL_PATH).list().length);
		// The taken file stays at 0 bytes, so nothing was written into it.
		assertEquals(0, taken.length());
		assertFalse(gray.isFinishing());

		ResizeVideo resize = Robolectric.buildActivity(ResizeVideo.class).setup().get();
		Dialog dialog = openDialog(resize, R.id.btnRemoveSound);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		dialog.findViewById(R.id.checkBox1).performClick();
		((EditText) dialog.findViewById(R.id.editText1)).setText("wide");
		saveFails(resize, dialog, "wide");
		assertTrue(ShadowToast.showedToast("Please check width and height"));
	}

	@Test
	public void aFileThatIsNotAVideoIsRefused() throws Exception {
		File notes = File.createTempFile("notes", ".mp4");
		// The .mp4 name passes, but the content is text, so ffmpeg exits non-zero and runFfmpeg
		// throws.
		Files.writeString(notes.toPath(), "not a video");
		GrayScaleVideo.fileIn = notes.getPath();
		GrayScaleVideo gray = Robolectric.buildActivity(GrayScaleVideo.class).setup().get();
		saveFails(gray, openDialog(gray, R.id.btnDone), "notes");
		// The empty output made before the run must not remain after the failure.
		assertFalse(new File(output("gray_", "notes", ".avi")).exists());

		ResizeVideo resize = Robolectric.buildActivity(ResizeVideo.class).setup().get();
		// No size metadata was added for the notes path, so the resize screen refuses the file as
		// soon as it starts and finishes.
		assertEquals("File error! Please select another file", ShadowToast.getTextOfLatestToast());
		assertTrue(resize.isFinishing());
	}

	@Test
	public void grayscaleTimerEndsWithTheScreen() throws Exception {
		// Threads seen before setup are removed below, so only threads the screen started are
		// counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<GrayScaleVideo> editor = Robolectric.buildActivity(GrayScaleVideo.class).setup();
		Set<Thread> timers = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		timers.removeAll(before);
		// java.util.Timer names its threads Timer- followed by a number when no name is given.
		timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
		assertEquals(1, timers.size());
		// Taking the screen through destroy must stop its timer; each timer gets 5 s to end.
		editor.pause().stop().destroy();
		for (Thread timer : timers) {
			timer.join(5000);
			assertFalse(timer.isAlive());
		}
	}

	@Test
	public void backGoesHome() {
		SpeedupVideo editor = Robolectric.buildActivity(SpeedupVideo.class).setup().get();
		// Back from an editor starts MainScreen and finishes the editor.
		editor.onBackPressed();
		assertEquals(MainScreen.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());
	}
}
