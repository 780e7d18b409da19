/*
 * Shows a grid of the videos that the media index lists under StorageUtility.FULL_PATH, read once
 * in onCreate into an AllVideos_Adapter that nothing refills later, so videos indexed while the
 * screen is open appear only when it is opened again. A tap sends an ACTION_VIEW intent for the
 * tapped row's file path. When the starting intent sets GlobalConstants.IS_SHOW_ADS to true, an
 * interstitial ad is requested at start; Back shows it only if it has loaded by then, after
 * starting MainScreen and before this screen finishes.
 */
package com.welreria.videoeditor.myvideos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welreria.videoeditor.R;
import com.welreria.videoeditor.activity.MainScreen;
import com.welreria.videoeditor.utils.GlobalConstants;
import com.welreria.videoeditor.utils.StorageUtility;
import com.welreria.videoeditor.videos.AllVideos_Adapter;
import com.welreria.videoeditor.videos.VideoClass;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

/**
 * My Videos: the indexed videos saved in the CINE_STUDIO folder, newest first. A tap plays one in
 * the phone's player.
 */
public class OutputVideosActivity extends Activity {
	private AllVideos_Adapter adapter;
	public InterstitialAd interstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android refuses a window feature once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_mvs_activity);
		((TextView) findViewById(R.id.tvHeader)).setText("My Videos");

		// Keeps the configuration of ListAllVideosActivity if that screen set one up first.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		adapter = new AllVideos_Adapter(getApplicationContext(), imageLoader);
		// The query runs on the main thread before the grid gets the adapter, so the empty check
		// below already sees the final count.
		adapter.addDatas(getSavedVideos());
		GridView gridData = (GridView) findViewById(R.id.gridGallery);
		gridData.setAdapter(adapter);
		gridData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The path comes from the DATA column of the tapped row and becomes a file URI,
				// which the player opens with the generic video type.
				intent.setDataAndType(Uri.fromFile(new File(adapter.getItem(position).sdcardPath)),
						"video/*");
				startActivity(intent);
			}
		});
		// The no-media image shows only when no row matched, which includes a null cursor.
		findViewById(R.id.imgNoMedia).setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);

		// With a default of false, the ad is requested only when the caller set the extra.
		if (getIntent().getBooleanExtra(GlobalConstants.IS_SHOW_ADS, false)) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getResources().getString(R.string.idAdmobInterstitial));
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	/** The folder is passed as a parameter of the selection, newest (highest _ID) first. */
	private ArrayList<VideoClass> getSavedVideos() {
		ArrayList<VideoClass> videos = new ArrayList<VideoClass>();
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA },
				MediaStore.Video.VideoColumns.DATA + " LIKE ?",
				new String[] { StorageUtility.FULL_PATH + File.separator + "%" },
				MediaStore.Video.VideoColumns._ID + " DESC");
		// ContentResolver.query may return null, and then the list stays empty.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					VideoClass item = new VideoClass();
					// Columns are read by position in the projection: 0 is _ID, 1 is DATA.
					item.id = cursor.getString(0);
					item.sdcardPath = cursor.getString(1);
					videos.add(item);
				}
			} finally {
				// Closed in finally, so a row that fails to read still releases the cursor.
				cursor.close();
			}
		}
		return videos;
	}

	@Override
	public void onBackPressed() {
		// MainScreen finished itself when it opened this screen, so it is started again here.
		Intent it = new Intent();
		it.setClass(this, MainScreen.class);
		startActivity(it);
		// interstitialAd is null when the extra was absent; an ad still loading is skipped rather
		// than awaited.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		// Finishes this screen after MainScreen has been started.
		super.onBackPressed();
	}
}
