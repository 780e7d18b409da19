/*
 * Asks for a new width, height and output name, then scales the video at GrayScaleVideo.fileIn
 * into an .mp4 under StorageUtility.FULL_PATH. Two TextWatchers link the width and height fields.
 * While the checkbox is on, editing one recomputes the other from the static rootW:rootH ratio,
 * rounded up to an even number. Clearing either field blanks both and shows the root size as
 * hints. The name handling and the save flow match the grayscale dialog, except that TaskSaveVideo
 * first re-reads both fields, evens them and passes them to CoreControl.reSize. Success ends with
 * OutputVideosActivity and a ResizeVideo host finishing.
 */
package com.welreria.videoeditor.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.welreria.videoeditor.CoreControl;
import com.welreria.videoeditor.R;
import com.welreria.videoeditor.ShellWrapper;
import com.welreria.videoeditor.activity.GrayScaleVideo;
import com.welreria.videoeditor.activity.ResizeVideo;
import com.welreria.videoeditor.myvideos.OutputVideosActivity;
import com.welreria.videoeditor.utils.FileNameUtils;
import com.welreria.videoeditor.utils.StorageUtility;

import java.io.File;
import java.io.IOException;

public class Dialog_ResizeVideo extends Dialog implements View.OnClickListener {
	private Activity conText;
	CheckBox		cb;
	boolean			isKeepRatio	= true;
	/**
	 * rootW and rootH are static, so every instance shares one reference size: it sets the initial
	 * field values and the ratio base, and defaults to 640x480.
	 */
	public static int	rootW			= 640;
	public static int	rootH		= 480;
	/**
	 * tw1 watches the width field and tw2 the height field. Each removes the other watcher before
	 * writing the other field, so the update does not echo back.
	 */
	TextWatcher tw1,tw2;
	public Dialog_ResizeVideo(Context context) {
		super(context);
		conText = (Activity) context;
	}

	private InputMethodManager	inputMethodManger;
	private EditText			editFileN;
	private String				fOutName;
	EditText					tv1, tv2;
	private Button btnOK, btnCancel;
	/**
	 * These are set to the root size when a field is cleared, but TaskSaveVideo overwrites them
	 * from the fields before resizing.
	 */
	int							newW			= 0;
	int							newH			= 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_resize_video);
		tv1 = (EditText) findViewById(R.id.editText1);
		tv2 = (EditText) findViewById(R.id.editText2);
		// The fields are filled 500 ms later, when both watchers are attached. With keep-ratio on
		// and 640x480, setting width to 640 recomputes height as 480, and setting height to 480
		// recomputes width as 640, so the values stay unchanged.
		tv1.postDelayed(new Runnable() {

			@Override
			public void run() {
				tv1.setText(rootW + "");
				tv2.setText(rootH + "");
			}
		}, 500);
		cb = (CheckBox) findViewById(R.id.checkBox1);
		cb.setChecked(isKeepRatio);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isKeepRatio = isChecked;
				Log.e("Ratio", isKeepRatio + "");
			}
		});
		tw1 = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty width also blanks the height. Both fields then show the root size as
				// hints until the user types again.
				if (tv1.getText().length() <= 0)
				{
					tv2.removeTextChangedListener(tw2);
					tv2.setText("");
					tv1.setHint(rootW+"");
					tv2.setHint(rootH+"");
					newW = rootW;
					newH = rootH;
					tv2.addTextChangedListener(tw2);
				}else if (isKeepRatio) {
					tv2.removeTextChangedListener(tw2);
					int valueTv1 = Integer.parseInt(tv1.getText().toString());
					// The division is integer division, so the value is truncated before
					// Math.round sees it. For example, width 101 at 640x480 gives 48480/640 = 75,
					// which is then evened to 76.
					int valueTv2 = Math.round((rootH * valueTv1) / rootW);
					// Odd results are bumped up to even, so width 100 gives 75, which becomes 76.
					if (valueTv2 % 2 == 1)
						valueTv2++;
					tv2.setText(valueTv2 + "");
					tv2.addTextChangedListener(tw2);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		tw2 = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (tv2.getText().length() <= 0)
				{
					tv1.removeTextChangedListener(tw1);
					tv1.setText("");
					tv1.setHint(rootW+"");
					tv2.setHint(rootH+"");
					newW = rootW;
					newH = rootH;
					tv1.addTextChangedListener(tw1);
				}else if (isKeepRatio) {
					tv1.removeTextChangedListener(tw1);
					int valueTv2 = Integer.parseInt(tv2.getText().toString());
					// This is the reverse of tw1. For example, height 360 at 640x480 gives
					// 640*360/480 = 480, which is already even and stays.
					int valueTv1 = Math.round((rootW * valueTv2) / rootH);
					if (valueTv1 % 2 == 1)
						valueTv1++;
					tv1.setText(valueTv1 + "");
					tv1.addTextChangedListener(tw1);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		tv1.addTextChangedListener(tw1);
		tv2.addTextChangedListener(tw2);
		btnCancel = (Button) findViewById(R.id.buttonCancel);
		btnOK = (Button) findViewById(R.id.buttonOK);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// name of file
		editFileN = (EditText) findViewById(R.id.edit_file_name);
		editFileN.requestFocus();
		if (fOutName == null)
			fOutName = FileNameUtils.genFileName(2).replace(".mp4", "");
		editFileN.setText(fOutName);
		editFileN.setSelection(0, fOutName.length());
		inputMethodManger = (InputMethodManager) conText.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManger.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		
	}

	@Override
	public void onBackPressed() {
		dismiss();
	}
	
	public void dismiss() {
		btnOK = null;
		btnCancel = null;
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		inputMethodManger.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		switch (v.getId()) {
		case R.id.buttonOK:
			// The dialog closes before validation, so a rejected name leaves only a toast.
			dismiss();
			fOutName = editFileN.getText().toString();
			fOutName = fOutName.trim();
			// Every space is removed, not just the outer ones.
			fOutName = fOutName.replace(" ", "");
			if (fOutName.length() > 0) {
				fOutName = FileNameUtils.creatFileName(fOutName, 2);
				if (FileNameUtils.isExistFileVideo(fOutName)) {
					Toast.makeText(conText, "File name already existed", Toast.LENGTH_LONG).show();
					fOutName = null;
				} else {
					fOutName = StorageUtility.FULL_PATH + File.separator + fOutName;
					try {
						// An empty file reserves the name; an IOException is only printed, and the
						// task still starts.
						new File(fOutName).createNewFile();
					} catch (IOException e) {

						e.printStackTrace();
					}
					new TaskSaveVideo().execute();
				}
			} else
			{

				Toast.makeText(conText, "Please enter a file name", Toast.LENGTH_LONG).show();
				fOutName = null;
			}

			break;
		case R.id.buttonCancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	

	class TaskSaveVideo extends AsyncTask<Void, Void, Void> {
		ProgressDialog	dialog;
		boolean			failed;

		@Override
		protected void onPreExecute() {
			if (dialog == null) {
				dialog = new ProgressDialog(conText);
				dialog.setMessage("Video is resizing...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				try {
					// The sizes are re-read from the fields at run time rather than taken from
					// newW and newH, and odd values are raised by one, so 375 becomes 376.
					newW = Integer.parseInt(tv1.getText().toString());
					newH = Integer.parseInt(tv2.getText().toString());
					if (newW % 2 == 1) newW++;
					if (newH % 2 == 1) newH++;
				} catch (Exception e) {
					// On a parse failure a toast is posted and nothing is resized.
					try {
						conText.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(getContext(), "Please check width and height", Toast.LENGTH_LONG).show();
								
							}
						});
					} catch (Exception err) {
						Log.e("Photo Save Dialog", err.getLocalizedMessage() + "");
						failed = true;
						return null;
					}
					throw e;
				}
				Log.e("Size", "W:" + newW + " H:" + newH);
				CoreControl controller = new CoreControl(conText, new File(StorageUtility.FULL_PATH));
				// The input path comes from GrayScaleVideo.fileIn, even though the host is a
				// ResizeVideo.
				controller.reSize(GrayScaleVideo.fileIn, fOutName, newW, newH, new ShellWrapper.ShellCallback() {

					@Override
					public void shellOut(String shellLine) {
						Log.e("out", shellLine);
					}

					@Override
					public void processComplete(int exitValue) {
					}});
			} catch (Exception e) {
				Log.e("Photo Save Dialog", e.getLocalizedMessage() + "");
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (failed) {
				// The placeholder, or ffmpeg's partial output, is removed so the name stays free.
				dialog.dismiss();
				new File(fOutName).delete();
				Toast.makeText(conText, "The video could not be made", Toast.LENGTH_LONG).show();
				return;
			}
			String[] files = new String[] { fOutName };
			// The progress dialog, navigation and finish all wait for the scan of the output path.
			MediaScannerConnection.scanFile(conText.getApplicationContext(), files, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
							try {
								// Any exception from dismissing is swallowed so that navigation
								// still goes ahead.
								dialog.dismiss();
							} catch (Exception e) {

							}
							dialog = null;
							Intent intent = new Intent();

							intent.setClass(conText, OutputVideosActivity.class);
							conText.startActivity(intent);
							conText.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									((ResizeVideo)conText).showInterstitial();
								}
							});
							conText.finish();
						}
					});
			super.onPostExecute(result);
		}
	}
	
}
