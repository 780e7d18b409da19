/*
 * Indexes two paths in the MediaStore stub and opens ListAllVideosActivity from each of the four
 * home buttons. For each, it checks the header for the chosen edit, that the grid fills in after
 * the main looper runs with the newest row first, and that a tap stores the path in
 * GrayScaleVideo.fileIn, starts the matching editor and finishes the picker. It then checks that
 * the picker's loading threads end, and that with an empty index the no-media image and toast
 * appear and Back goes home.
 */
package com.welreria.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welreria.videoeditor.activity.GrayScaleVideo;
import com.welreria.videoeditor.activity.MainScreen;
import com.welreria.videoeditor.activity.ResizeVideo;
import com.welreria.videoeditor.activity.SlowDownVideo;
import com.welreria.videoeditor.activity.SpeedupVideo;
import com.welreria.videoeditor.stubs.MediaStoreProvider;
import com.welreria.videoeditor.videos.AllVideos_Adapter;
import com.welreria.videoeditor.videos.ListAllVideosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

	@Before
	public void setUp() {
		TestSupport.mountStorage();
		// A new in-memory index for each test, so the empty-index test sees no rows.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	private ListAllVideosActivity openPicker(int button) {
		// A new home screen for each picker, so the button click alone decides which edit is
		// chosen.
		MainScreen home = Robolectric.buildActivity(MainScreen.class, TestSupport.launchIntent()).setup().get();
		home.findViewById(button).performClick();
		return Robolectric.buildActivity(ListAllVideosActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
	}

	private static void index(String path) {
		// Only DATA is set; _id autoincrements, so the insertion order decides the listing order.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.VideoColumns.DATA, path);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Test
	public void listsNewestFirstAndOpensTheChosenEditor() throws Exception {
		// Inserted first, this row gets _id 1 and the clip gets 2, so the clip is listed first; no
		// file exists at this path.
		index(TestSupport.clip().replace(".mp4", "-older.mp4"));
		index(TestSupport.clip());
		int[] buttons = { R.id.btnF1, R.id.btnF2, R.id.btnF3, R.id.btnF4 };
		String[] headers = { "Select Video to make Grayscale", "Select Video to Resize",
				"Select Video to Fast Motion", "Select Video to Slow Motion" };
		Class<?>[] editors = { GrayScaleVideo.class, ResizeVideo.class, SpeedupVideo.class, SlowDownVideo.class };
		for (int choice = 0; choice < buttons.length; choice++) {
			ListAllVideosActivity picker = openPicker(buttons[choice]);
			assertEquals(headers[choice], ((TextView) picker.findViewById(R.id.tvHeader)).getText().toString());
			final GridView grid = (GridView) picker.findViewById(R.id.gridGallery);
			// The list arrives from a background thread, so the main looper runs until both rows
			// are in the grid.
			TestSupport.waitUntil(() -> grid.getCount() == 2);
			assertEquals(TestSupport.clip(), ((AllVideos_Adapter) grid.getAdapter()).getItem(0).sdcardPath);
			assertEquals(View.GONE, picker.findViewById(R.id.imgNoMedia).getVisibility());

			// Cleared so that the check below proves this tap set it.
			GrayScaleVideo.fileIn = null;
			grid.performItemClick(null, 0, 0);
			assertEquals(TestSupport.clip(), GrayScaleVideo.fileIn);
			assertEquals(editors[choice].getName(),
					shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
			assertTrue(picker.isFinishing());
		}
		// Each picker's loading thread ends once it has handed the list to the main thread.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Matches nested classes of ListAllVideosActivity by their name prefix,
			// ListAllVideosActivity$.
			if (thread.getClass().getName().startsWith(ListAllVideosActivity.class.getName() + "$")) {
				thread.join(5000);
				assertFalse(thread.isAlive());
			}
		}
	}

	@Test
	public void withNoVideosShowsNoMediaAndBackGoesHome() throws Exception {
		ListAllVideosActivity picker = openPicker(R.id.btnF1);
		// Waits for the toast that reports an empty list.
		TestSupport.waitUntil(() -> "You don't have any file".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, picker.findViewById(R.id.imgNoMedia).getVisibility());

		picker.onBackPressed();
		// Back from the picker starts MainScreen again.
		assertEquals(MainScreen.class.getName(),
				shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
	}
}
