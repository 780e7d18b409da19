/*
 * Plays the video whose path is in the static fileIn, the same path the resize, slow-down and
 * speed-up screens read, in a VideoView with a media controller, and stores a once-a-second sample
 * of the playback position in position. onCreate builds the Uri, starts playback, starts the timer
 * and begins loading an interstitial ad, and onDestroy cancels the timer. The Done button opens
 * Dialog_GrayScaleVideo. Back starts MainScreen, shows the ad only if it has loaded, and then
 * finishes this screen.
 */
package com.welreria.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.welreria.videoeditor.CoreControl;
import com.welreria.videoeditor.R;
import com.welreria.videoeditor.dialogs.Dialog_GrayScaleVideo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class GrayScaleVideo extends Activity implements View.OnClickListener {

    // path of the selected input video, shared with the other editing screens
    public static String fileIn;
    String fileOut;
    CoreControl controller;
    RelativeLayout btnDone;
    int position;
    VideoView mVideoView;
    MediaController mediaController;
    Timer tm;
    public InterstitialAd interstitialAd;
    private AdRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.grayscale_video);
        btnDone = (RelativeLayout) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        mediaController = new MediaController(this);
        /* load file to videoview */
        Uri uri = null;
        try {
            // A file Uri is built from the path first, and only if that throws is the same string
            // handed to Uri.parse; if both throw, a toast is shown and finish() is called.
            uri = Uri.fromFile(new File(fileIn));
        } catch (final Exception e) {

            try {
                
                uri = Uri.parse(fileIn);
            } catch (final Exception ex) {

                Toast.makeText(getApplicationContext(),
                        "File error! Please select another file",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
        mVideoView = (VideoView) findViewById(R.id.videoView1);
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {

                // A timeout of 0 keeps the controls on screen until they are hidden, so they
                // appear as soon as the video is ready and stay there.
                mediaController.show(0);
            }
        });
        mVideoView.setVideoURI(uri);

        mVideoView.requestFocus();

        // videoview start
        mVideoView.start();
        // record the current playback position every second
        tm = new Timer();
        // Samples the playback position into position every 1000 ms, starting at once. This runs
        // on the timer thread, and any exception there is only logged. onDestroy cancels it.
        tm.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                try {
                    position = mVideoView.getCurrentPosition();
                } catch (final Exception e) {
                    Log.e(GrayScaleVideo.class.getSimpleName(),
                            "Error get position of video");
                }
            }
        }, 0, 1000);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(
                R.string.idAdmobInterstitial));
        request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here ends the once-a-second reads of mVideoView; without it the timer thread
        // would keep running after the screen is gone.
        tm.cancel();
        super.onDestroy();
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnDone:
                // Each tap builds a new dialog with this activity as its context.
                final Dialog_GrayScaleVideo dialog = new Dialog_GrayScaleVideo(this);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        final Intent it = new Intent();
        // MainScreen finished itself when the editing choice was made, so a new instance is
        // started before super.onBackPressed finishes this one.
        it.setClass(this, MainScreen.class);
        startActivity(it);
        showInterstitial();
        super.onBackPressed();
    }

    public void showInterstitial() {
        // The ad is shown only once the loadAd call from onCreate has completed; otherwise back
        // leaves without one.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
