/*
 * Asks for an output file name and a slow-motion rate, then builds the slowed video in the
 * background and opens the output list. onCreate wires the rate spinner and prefills a generated
 * name. onClick cleans and checks the typed name, reserves the file and starts TaskSaveVideo. The
 * task shows a progress dialog and passes GrayScaleVideo.fileIn, the output path and the factor
 * 1/rate to CoreControl.slowDown. On success it waits for the media scanner, then starts
 * OutputVideosActivity and finishes the host. The field nameFile carries the name from onClick to
 * the task as a full path.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.welreria.videoeditor.CoreControl;
import com.welreria.videoeditor.R;
import com.welreria.videoeditor.ShellWrapper;
import com.welreria.videoeditor.activity.GrayScaleVideo;
import com.welreria.videoeditor.activity.SlowDownVideo;
import com.welreria.videoeditor.myvideos.OutputVideosActivity;
import com.welreria.videoeditor.utils.FileNameUtils;
import com.welreria.videoeditor.utils.StorageUtility;

import java.io.File;
import java.io.IOException;

public class Dialog_SlowDown_Video extends Dialog implements
		android.view.View.OnClickListener {
	private Button btnCancel, btnOK;
	private EditText edtFileN;
	/**
	 * The constructor casts the context, so it must be an Activity; after a successful run it is
	 * also cast to SlowDownVideo.
	 */
	private Activity conText;
	/**
	 * Holds the bare name while editing and the full output path once accepted; it is reset to
	 * null after an empty or duplicate entry.
	 */
	private String nameFile;
	/**
	 * Slow-down divisor: the default 2 holds until the spinner reports a selection, and again
	 * whenever an item fails to parse.
	 */
	private int rate = 2;
	private Spinner spRate;
	private ArrayAdapter<CharSequence> adapter;
	private InputMethodManager inputMethodM;

	public Dialog_SlowDown_Video(Context context) {
		super(context);
		conText = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_slowmotion);
		spRate = (Spinner) findViewById(R.id.spRate);
		adapter = ArrayAdapter.createFromResource(conText,
				R.array.motion_rate, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Items come from the motion_rate string array; an item "4" gives rate 4, and
					// any item that is not an integer falls back to 2.
					rate = Integer.parseInt((String) parent
							.getItemAtPosition(position));
				} catch (Exception e) {
					rate = 2;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spRate.setAdapter(adapter);
		btnCancel = (Button) findViewById(R.id.buttonCancel);
		btnOK = (Button) findViewById(R.id.buttonOK);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		edtFileN = (EditText) findViewById(R.id.edit_file_name);
		edtFileN.requestFocus();
		if (nameFile == null) {
			// A default is generated only when no name is held; the ".mp4" suffix is stripped so
			// the field shows just the base name.
			nameFile = FileNameUtils.genFileName(2).replace(".mp4", "");
		}
		edtFileN.setText(nameFile);
		// Selecting the whole text lets the first keystroke replace the suggested name.
		edtFileN.setSelection(0, nameFile.length());
		inputMethodM = (InputMethodManager) conText
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard open so the name can be typed at once.
		inputMethodM.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onBackPressed() {
		dismiss();
	}

	public void dismiss() {
		// Button references are dropped on every close, whether it comes from Cancel, OK or the
		// back key.
		btnOK = null;
		btnCancel = null;
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard forced open in onCreate before either button acts.
		inputMethodM.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
		switch (v.getId()) {
		case R.id.buttonCancel:
			dismiss();
			break;
		case R.id.buttonOK:
			// The dialog closes before the name is checked, so a rejected entry ends with only a
			// toast and no dialog.
			dismiss();
			nameFile = edtFileN.getText().toString();
			nameFile = nameFile.trim();
			// Spaces anywhere are removed, so " my clip " becomes "myclip"; an entry of only
			// spaces becomes empty and is refused.
			nameFile = nameFile.replace(" ", "");
			if (nameFile.length() <= 0) {
				Toast.makeText(conText, "Please enter a file name",
						Toast.LENGTH_LONG).show();
				nameFile = null;
			} else {
				nameFile = FileNameUtils.creatFileName(nameFile, 2);
				// An existing video with the same name is never overwritten; the entry is refused
				// instead.
				if (FileNameUtils.isExistFileVideo(nameFile)) {
					Toast.makeText(conText, "File name already existed",
							Toast.LENGTH_LONG).show();
					nameFile = null;
				} else {
					nameFile = StorageUtility.FULL_PATH + File.separator
							+ nameFile;
					try {
						// The empty file claims the path before the conversion starts; an
						// IOException is only printed, and the task still runs.
						new File(nameFile).createNewFile();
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
		 * Set only when doInBackground throws; the exit value passed to processComplete does not
		 * affect it.
		 */
		boolean failed;

		@Override
		protected void onPreExecute() {
			// Each OK creates a new task, so dialog is null here and one progress dialog is shown
			// per run; touching outside it does not close it.
			if (dialog == null) {
				dialog = new ProgressDialog(conText);
				dialog.setMessage("Slow motion video is making...");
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
				// The divisor becomes a speed factor: rate 2 gives "0.5" and rate 4 gives "0.25".
				String srate = Float.toString(1.0F / rate);
				Log.e("XXXXXXXX", srate);
				// The source path is read from the static GrayScaleVideo.fileIn, so it must be set
				// before OK is tapped; shell output lines are only logged.
				controller.slowDown(GrayScaleVideo.fileIn, nameFile, srate, new ShellWrapper.ShellCallback() {
					
					@Override
					public void shellOut(String shellLine) {
						Log.e("Slow Motion", shellLine);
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
				new File(nameFile).delete();
				Toast.makeText(conText, "The video could not be made", Toast.LENGTH_LONG).show();
				return;
			}
			// On success the media scanner indexes the new file first, and the next screen opens
			// only in the scan callback.
			MediaScannerConnection.scanFile(conText.getApplicationContext(),
					new String[] { nameFile }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {
							try {
								// Errors while closing the progress dialog are swallowed so the
								// navigation below still happens.
								dialog.dismiss();
							} catch (Exception e) {
							}
							dialog = null;
							Intent iDetail = new Intent();
							iDetail.setClass(conText,
									OutputVideosActivity.class);
							conText.startActivity(iDetail);
							// The scan callback may run off the UI thread, so showInterstitial is
							// posted to it; the host must be a SlowDownVideo or the cast fails.
							conText.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									((SlowDownVideo) conText)
											.showInterstitial();
								}
							});
							// Closing the editing screen leaves OutputVideosActivity on top.
							conText.finish();
						}
					});
			super.onPostExecute(result);
		}

	}
}
