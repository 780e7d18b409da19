/*
 * Indexes three paths through the scanner shadow, two under FULL_PATH and the test clip from the
 * temp folder, then opens My Videos through the home screen's fifth button. It checks that only
 * the two saved paths are listed, the one with the highest _id first, that a tap asks the player
 * to open that file, and that Back starts MainScreen.
 */
package com.welreria.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welreria.videoeditor.activity.MainScreen;
import com.welreria.videoeditor.myvideos.OutputVideosActivity;
import com.welreria.videoeditor.stubs.MediaStoreProvider;
import com.welreria.videoeditor.stubs.ShadowMediaScanner;
import com.welreria.videoeditor.utils.StorageUtility;
import com.welreria.videoeditor.videos.AllVideos_Adapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaScanner.class)
public class MyVideosTest {

	@Test
	public void listsTheSavedVideosNewestFirst() throws Exception {
		TestSupport.mountStorage();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// The test never writes these files; it only scans their paths.
		String first = StorageUtility.FULL_PATH + File.separator + "vi_first.mp4";
		String second = StorageUtility.FULL_PATH + File.separator + "gray_second.avi";
		// The clip in the middle lies outside FULL_PATH, so the folder filter must drop it.
		MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(),
				new String[] { first, TestSupport.clip(), second }, null, null);

		MainScreen home = Robolectric.buildActivity(MainScreen.class, TestSupport.launchIntent()).setup().get();
		home.findViewById(R.id.btnF5).performClick();
		// Built from the intent that home started, so it carries the extras of a real start.
		OutputVideosActivity myVideos = Robolectric.buildActivity(OutputVideosActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("My Videos", ((TextView) myVideos.findViewById(R.id.tvHeader)).getText().toString());
		GridView grid = (GridView) myVideos.findViewById(R.id.gridGallery);
		AllVideos_Adapter adapter = (AllVideos_Adapter) grid.getAdapter();
		// Two rows, not three: the clip is filtered out.
		assertEquals(2, adapter.getCount());
		// The last path scanned holds the highest _id, so it comes first.
		assertEquals(second, adapter.getItem(0).sdcardPath);
		assertEquals(first, adapter.getItem(1).sdcardPath);
		assertEquals(View.GONE, myVideos.findViewById(R.id.imgNoMedia).getVisibility());

		// The click listener uses only the position, so passing a null view is enough.
		grid.performItemClick(null, 0, 0);
		Intent play = shadowOf(myVideos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(new File(second)), play.getData());
		assertEquals("video/*", play.getType());

		// Back must bring the home screen back, since it finished when My Videos opened.
		myVideos.onBackPressed();
		assertEquals(MainScreen.class.getName(),
				shadowOf(myVideos).getNextStartedActivity().getComponent().getClassName());
	}
}
