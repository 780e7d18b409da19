/*
 * Checks MainScreen as the app's launcher intent starts it. Each of the four edit buttons stores
 * its index in the static MainScreen.yourChoice and opens the video picker, the fifth opens My
 * Videos with the ad extra set and finishes the home screen, and without mounted storage a tap
 * starts nothing. Back shows a confirmation dialog whose neutral button only closes it, whose
 * positive button opens the app's store page, and whose negative button finishes the screen.
 */
package com.welreria.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welreria.videoeditor.activity.MainScreen;
import com.welreria.videoeditor.myvideos.OutputVideosActivity;
import com.welreria.videoeditor.videos.ListAllVideosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private MainScreen start() {
		Intent launch = TestSupport.launchIntent();
		// Confirms that the launcher activity is MainScreen.
		assertEquals(MainScreen.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainScreen.class, launch).setup().get();
	}

	@Test
	public void eachButtonOpensItsScreen() {
		TestSupport.mountStorage();
		MainScreen home = start();
		// Index order matters: choice 0 to 3 pairs F1 to F4 with their labels and with yourChoice.
		int[] buttons = { R.id.btnF1, R.id.btnF2, R.id.btnF3, R.id.btnF4 };
		String[] words = { "Grayscale", "Resize", "Fast Motion", "Slow Motion" };
		for (int choice = 0; choice < buttons.length; choice++) {
			home.findViewById(buttons[choice]).performClick();
			assertEquals(choice, MainScreen.yourChoice);
			assertEquals(ListAllVideosActivity.class.getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			ViewGroup button = (ViewGroup) home.findViewById(buttons[choice]);
			// The label is the first child of the button's layout.
			assertEquals(words[choice], ((TextView) button.getChildAt(0)).getText().toString());
		}
		home.findViewById(R.id.btnF5).performClick();
		Intent myVideos = shadowOf(home).getNextStartedActivity();
		assertEquals(OutputVideosActivity.class.getName(), myVideos.getComponent().getClassName());
		// The extra is read here by its literal key name.
		assertTrue(myVideos.getBooleanExtra("isShowAds", false));
		assertTrue(home.isFinishing());
	}

	@Test
	public void withoutStorageTapsDoNothing() {
		// Without mountStorage the storage is not reported as mounted, so MainScreen warns as it
		// starts.
		MainScreen home = start();
		assertEquals("Please check SDCard!", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.btnF1).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());
	}

	@Test
	public void backAsksBeforeClosing() {
		TestSupport.mountStorage();
		MainScreen home = start();

		home.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Are you sure to close?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Runs the work the dialog button posted before the finishing check.
		ShadowLooper.idleMainLooper();
		assertFalse(home.isFinishing());

		home.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent vote = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, vote.getAction());
		// A store details link for the app's own package.
		assertEquals("market://details?id=com.welreria.videoeditor", vote.getDataString());
		// Opening the store page leaves the home screen open.
		assertFalse(home.isFinishing());

		home.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
	}
}
