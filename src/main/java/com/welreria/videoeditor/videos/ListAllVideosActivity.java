/*
 * Shows a grid of the videos the MediaStore lists, highest id first, and on a tap sends the chosen
 * file path to one of four editing screens. The static MainScreen.yourChoice (0 grayscale, 1
 * resize, 2 fast motion, 3 slow motion) picks both the header text and the target activity.
 * onCreate runs initImageLoader, then init, which builds the adapter and grid and loads the list
 * through a runnable posted to the UI handler. A banner ad is requested after the views are set
 * up.
 */
package com.welreria.videoeditor.videos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welreria.videoeditor.R;
import com.welreria.videoeditor.activity.GrayScaleVideo;
import com.welreria.videoeditor.activity.MainScreen;
import com.welreria.videoeditor.activity.ResizeVideo;
import com.welreria.videoeditor.activity.SlowDownVideo;
import com.welreria.videoeditor.activity.SpeedupVideo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ListAllVideosActivity  extends Activity {
	private Handler handler;
	private AllVideos_Adapter adapter;
	private GridView gridData;
	private ImageLoader imageLoader;
	private ImageView imgNoMedia;
	
	AdRequest request;
	private AdView mAdView;
	
	private TextView tvHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_mvs_activity);

		// Must come before init(), because the adapter and the scroll listener are given
		// imageLoader, which stays null until this runs.
		initImageLoader();
		init();
		
		tvHeader = (TextView)findViewById(R.id.tvHeader);
		// A value outside 0 to 3 leaves the header with its layout text.
		switch (MainScreen.yourChoice) {
			case 0:
				tvHeader.setText("Select Video to make Grayscale");
				break;
				
			case 1:
				tvHeader.setText("Select Video to Resize");
				
				break;
			case 2:
				tvHeader.setText("Select Video to Fast Motion");
				
				break;
			case 3:
				tvHeader.setText("Select Video to Slow Motion");
				break;
	
		}
		
		
		mAdView = (AdView)findViewById(R.id.adView);
		request = new AdRequest.Builder().build();
		mAdView.loadAd(request);
	}

	private void initImageLoader() {
		try {
			String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
			new File(CACHE_DIR).mkdirs();

			File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), CACHE_DIR);

			// RGB_565 uses two bytes per pixel instead of four, which halves the memory each
			// thumbnail needs; EXACTLY scales images to the target view size.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getBaseContext()).defaultDisplayImageOptions(defaultOptions)
					.discCache(new UnlimitedDiscCache(cacheDir)).memoryCache(new WeakMemoryCache());

			ImageLoaderConfiguration config = builder.build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		} catch (Exception e) {
		}
	}

	private void init() {
		handler = new Handler();
		gridData = (GridView) findViewById(R.id.gridGallery);
		gridData.setFastScrollEnabled(true);
		adapter = new AllVideos_Adapter(getApplicationContext(), imageLoader);

		// Pauses image loading while the grid scrolls or flings and resumes it when scrolling
		// stops.
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
		gridData.setOnScrollListener(listener);
		findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);

		gridData.setOnItemClickListener(mItemSingleClickListener);
		adapter.setMultiplePick(false);

		gridData.setAdapter(adapter);
		imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);

		// The handler was created on the UI thread, so the posted runnable runs there, including
		// the MediaStore queries. This thread's own Looper is quit before it loops, so the thread
		// ends at once.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Each getGalleryMovies() call runs a fresh MediaStore query, so this
						// runnable can query up to three times; the toast shows when the query
						// returns no rows.
						adapter.addDatas(getGalleryMovies());
						// Runs after addDatas so that the placeholder reflects the list that was
						// just loaded.
						checkImageStatus();
						if(null == getGalleryMovies() || getGalleryMovies().size() <= 0) {
							Toast.makeText(
									getApplicationContext(),
									"You don't have any file",
									Toast.LENGTH_LONG).show();
						}
					}
				});
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}

	/**
	 * Shows the no-media image only while the adapter holds no videos.
	 */
	private void checkImageStatus() {
		if (adapter.isEmpty()) {
			imgNoMedia.setVisibility(View.VISIBLE);
		} else {
			imgNoMedia.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Queries the file path (DATA) and _ID columns sorted by ascending _ID and wraps each row in a
	 * VideoClass. If a query error occurs, the rows read so far are still returned.
	 */
	private ArrayList<VideoClass> getGalleryMovies() {
		ArrayList<VideoClass> galleryList = new ArrayList<VideoClass>();
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Cursor imagecursor = null;
		try {
			String[] columns = { MediaStore.Video.VideoColumns.DATA,
					MediaStore.Video.VideoColumns._ID };
			
			imagecursor = getContentResolver().query(uri, columns, null, null,
					MediaStore.Video.VideoColumns._ID);
			// A null cursor or zero rows gives an empty list rather than null.
			if (null != imagecursor && imagecursor.getCount() > 0) {
				while (imagecursor.moveToNext()) {
					VideoClass item = new VideoClass();

					// Columns are looked up by name, so the order of the columns array does not
					// matter.
					int dataColumnIndex = imagecursor
							.getColumnIndex(MediaStore.Video.VideoColumns._ID);
					item.id = imagecursor.getString(dataColumnIndex);
					dataColumnIndex = imagecursor
							.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
					item.sdcardPath = imagecursor.getString(dataColumnIndex);

					galleryList.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor even when reading a row throws.
			if (null != imagecursor) {
				try {
					imagecursor.close();
				} catch (Exception e) {
				}
			}
		}
		// Reversing the ascending order puts the highest id first; for example, ids 3, 7, 9 come
		// out as 9, 7, 3.
		Collections.reverse(galleryList);

		return galleryList;
	}
	
	AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			VideoClass item = adapter.getItem(position);
			// Every choice passes the path through the static GrayScaleVideo.fileIn, and the
			// intent carries no extras.
			GrayScaleVideo.fileIn = item.sdcardPath;
			Intent intent = new Intent();
			// A choice outside 0 to 3 leaves the intent without a target class.
			switch (MainScreen.yourChoice) {
				case 0:
					intent.setClass(getApplicationContext(), GrayScaleVideo.class);
					break;
					
				case 1:
					intent.setClass(getApplicationContext(), ResizeVideo.class);
					
					break;
					
				case 2:
					intent.setClass(getApplicationContext(), SpeedupVideo.class);
					break;
					
				case 3:
					intent.setClass(getApplicationContext(), SlowDownVideo.class);
					break;
		
			}
			
			startActivity(intent);
			// Finishing removes this list from the back stack, so pressing back in the editor does
			// not return here.
			finish();
		}
	};
	
	@Override
	public void onBackPressed() {
		// Starts MainScreen explicitly before super finishes this activity, so backing out lands
		// on the main screen.
		Intent it = new Intent();
		it.setClass(this, MainScreen.class);
		startActivity(it);
		
		super.onBackPressed();
	}
}
