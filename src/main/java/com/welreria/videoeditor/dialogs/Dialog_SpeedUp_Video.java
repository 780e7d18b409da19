/*
 * Asks for an output file name, then makes a sped-up copy of the source video in the background
 * and opens the output list. onCreate prefills a generated name. onClick cleans and checks the
 * typed name, reserves the file under StorageUtility.FULL_PATH and starts TaskSaveVideo. The task
 * shows a progress dialog and hands GrayScaleVideo.fileIn and the output path to
 * CoreControl.speedUp. On success it waits for the media scanner, then starts OutputVideosActivity
 * and finishes the host. The field fileOut carries the name from onClick to the task as a full
 * path.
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
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welreria.videoeditor.CoreControl;
import com.welreria.videoeditor.R;
import com.welreria.videoeditor.ShellWrapper;
import com.welreria.videoeditor.activity.GrayScaleVideo;
import com.welreria.videoeditor.activity.SpeedupVideo;
import com.welreria.videoeditor.myvideos.OutputVideosActivity;
import com.welreria.videoeditor.utils.FileNameUtils;
import com.welreria.videoeditor.utils.StorageUtility;

import java.io.File;
import java.io.IOException;

public class Dialog_SpeedUp_Video extends Dialog implements
		android.view.View.OnClickListener {
	private Button btnCancel, btnOK;
	private EditText edtFileN;
	/**
	 * The constructor casts the context, so it must be an Activity; after a successful run it is
	 * also cast to SpeedupVideo.
	 */
	private Activity conText;
	/**
	 * Bare name while editing and full output path once accepted; it becomes null after an empty
	 * or duplicate entry, so onCreate can generate a new default.
	 */
	private String fileOut;
	private InputMethodManager inputMethodManger;

	public Dialog_SpeedUp_Video(Context context) {
		super(context);
		conText = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.video_file_name);
		btnCancel = (Button) findViewById(R.id.buttonCancel);
		btnOK = (Button) findViewById(R.id.buttonOK);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		edtFileN = (EditText) findViewById(R.id.edit_file_name);
		edtFileN.requestFocus();
		if (fileOut == null) {
			// The generated name loses its ".mp4" suffix so only the base name is edited;
			// selecting all of it below lets typing replace it.
			fileOut = FileNameUtils.genFileName(2).replace(".mp4", "");
		}
		edtFileN.setText(fileOut);
		edtFileN.setSelection(0, fileOut.length());
		inputMethodManger = (InputMethodManager) conText
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManger.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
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
		// Hides the keyboard that onCreate forced open, for either button.
		inputMethodManger
				.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
		switch (v.getId()) {
		case R.id.buttonCancel:
			dismiss();
			break;
		case R.id.buttonOK:
			// The dialog closes before the name is checked, so a rejected entry ends with only a
			// toast.
			dismiss();
			fileOut = edtFileN.getText().toString();
			fileOut = fileOut.trim();
			// Spaces anywhere are dropped, so "fast clip" becomes "fastclip"; an all-space entry
			// becomes empty and is refused.
			fileOut = fileOut.replace(" ", "");
			if (fileOut.length() <= 0) {
				Toast.makeText(conText, "Please enter a file name",
						Toast.LENGTH_LONG).show();
				fileOut = null;
			} else {
				fileOut = FileNameUtils.creatFileName(fileOut, 2);
				if (FileNameUtils.isExistFileVideo(fileOut)) {
					Toast.makeText(conText, "File name already existed",
							Toast.LENGTH_LONG).show();
					fileOut = null;
				} else {
					fileOut = StorageUtility.FULL_PATH + File.separator
							+ fileOut;
					try {
						// Creating the empty file claims the path before the conversion; an
						// IOException is only printed, and the task is still started.
						new File(fileOut).createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					new TaskSaveVideo().execute();
				}
			}
			break;
		default:
			break;
		}

	}

	class TaskSaveVideo extends AsyncTask<Void, Void, Void> {

		ProgressDialog dialog;
		/**
		 * True only when doInBackground throws; the exit value given to processComplete is
		 * ignored.
		 */
		boolean failed;

		@Override
		protected void onPreExecute() {
			if (dialog == null) {
				dialog = new ProgressDialog(conText);
				dialog.setMessage("Fast motion Video is making...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				CoreControl controller = new CoreControl(conText, new File(
						StorageUtility.FULL_PATH));
				// No rate is passed here, unlike the slow-down dialog; the source is the static
				// GrayScaleVideo.fileIn, which must already be set.
				controller.speedUp(GrayScaleVideo.fileIn, fileOut, new ShellWrapper.ShellCallback() {
					
					@Override
					public void shellOut(String shellLine) {
						Log.e("Fast Motion", shellLine);
						
					}
					
					@Override
					public void processComplete(int exitValue) {
						
						
					}
				});

			} catch (Exception e) {
				// onPostExecute then reports the failure and the screen stays open.
				Log.e("Photo Save Dialog", "" + e.getLocalizedMessage());
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (failed) {
				// The placeholder, or ffmpeg's partial output, is removed so the name stays free.
				dialog.dismiss();
				new File(fileOut).delete();
				Toast.makeText(conText, "The video could not be made", Toast.LENGTH_LONG).show();
				return;
			}
			// The new file is scanned into the media store before moving on; all navigation
			// happens in the scan callback.
			MediaScannerConnection.scanFile(conText.getApplicationContext(),
					new String[] { fileOut }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
							try {
								// Dismiss failures are swallowed so the next screen still opens.
								dialog.dismiss();
							} catch (Exception e) {
							}
							dialog = null;
							Intent iDetail = new Intent();
							iDetail.setClass(conText,
									OutputVideosActivity.class);
							conText.startActivity(iDetail);
							// The callback may run off the UI thread, so showInterstitial is
							// posted there; the host must be a SpeedupVideo or the cast fails.
							conText.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									((SpeedupVideo) conText).showInterstitial();
								}
							});
							// Closing the host leaves OutputVideosActivity showing the results.
							conText.finish();
						}
					});
			super.onPostExecute(result);
		}

	}
}
