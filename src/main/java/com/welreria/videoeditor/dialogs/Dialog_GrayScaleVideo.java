/*
 * Asks the user for an output file name, then turns the video at GrayScaleVideo.fileIn into a
 * grayscale copy under StorageUtility.FULL_PATH. onCreate fills the name field with a generated
 * default. On OK, onClick validates the name, reserves the file on disk and starts TaskSaveVideo.
 * That task runs CoreControl.grayScaleV off the UI thread. On failure it deletes the output path;
 * on success it has the media scanner index the file, then opens OutputVideosActivity, shows the
 * host's interstitial and finishes the host activity. The constructor's context must be an
 * Activity, and by the end a GrayScaleVideo.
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
import com.welreria.videoeditor.myvideos.OutputVideosActivity;
import com.welreria.videoeditor.utils.FileNameUtils;
import com.welreria.videoeditor.utils.StorageUtility;

import java.io.File;
import java.io.IOException;

public class Dialog_GrayScaleVideo extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Host activity, cast in the constructor; used for toasts, the keyboard, the progress dialog
	 * and the final navigation.
	 */
	private Activity conText;
	
	private InputMethodManager			inputMethod;
	private EditText					editFileN;
	/**
	 * Holds the bare name while the user edits it, and the full output path once OK succeeds; it
	 * is reset to null when the name is rejected.
	 */
	private String						fOut;
	private Button btnOK, btnCancel;
	public Dialog_GrayScaleVideo(Context context) {
		super(context);
		conText = (Activity) context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_grayscale_video);
		btnCancel = (Button) findViewById(R.id.buttonCancel);
		btnOK = (Button) findViewById(R.id.buttonOK);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// name of file
		editFileN = (EditText) findViewById(R.id.edit_file_name);
		editFileN.requestFocus();
		// The ".avi" suffix is removed so the field shows only the base name.
		if (fOut == null)
			fOut = FileNameUtils.genFileName(1).replace(
					".avi", "");
		editFileN.setText(fOut);
		// Selecting the whole default lets the first keystroke replace it.
		editFileN.setSelection(0, fOut.length());
		inputMethod = (InputMethodManager) conText.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethod.toggleSoftInput(InputMethodManager.SHOW_FORCED,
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
		inputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		switch (v.getId()) {
		case R.id.buttonOK:
			// The dialog is closed before the name is read, so a rejected name leaves only a toast
			// and the user must reopen the dialog.
			dismiss();
			fOut = editFileN.getText().toString();
			fOut = fOut.trim();
			// Every space is removed, not just the outer ones; for example " my clip " becomes
			// "myclip".
			fOut = fOut.replace(" ", "");
			if (fOut.length() > 0) {
				fOut = FileNameUtils.creatFileName(fOut, 1);
				// The duplicate check uses the name from creatFileName, before the storage
				// directory is prepended.
				if (FileNameUtils.isExistFileVideo(fOut)) {
					Toast.makeText(conText, "File name already existed", Toast.LENGTH_LONG).show();
					fOut = null;
				} else {
					fOut = StorageUtility.FULL_PATH + File.separator + fOut;
					try {
						// An empty file reserves the name; an IOException is only printed, and the
						// task still starts.
						new File(fOut).createNewFile();
					} catch (IOException e) {

						e.printStackTrace();
					}
					new TaskSaveVideo().execute();
				}
			} else
			{

				Toast.makeText(conText, "Please enter a file name", Toast.LENGTH_LONG).show();
				fOut = null;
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
				dialog.setMessage("GrayScale Video is making...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				CoreControl controller = new CoreControl(conText, new File(StorageUtility.FULL_PATH));
				// Output lines are only logged and the exit value is ignored, so only a thrown
				// exception sets failed.
				controller.grayScaleV(GrayScaleVideo.fileIn, fOut, new ShellWrapper.ShellCallback() {

					@Override
					public void shellOut(String shellLine) {
						Log.e("out", shellLine);
					}

					@Override
					public void processComplete(int exitValue) {
					}});
			} catch (Exception e) {
				// onPostExecute then reports the failure and the screen stays open.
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
				new File(fOut).delete();
				Toast.makeText(conText, "The video could not be made", Toast.LENGTH_LONG).show();
				return;
			}
			String[] files = new String[] { fOut };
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
									((GrayScaleVideo)conText).showInterstitial();
								}
							});
							conText.finish();
						}
					});
			super.onPostExecute(result);
		}
	}
	
}
