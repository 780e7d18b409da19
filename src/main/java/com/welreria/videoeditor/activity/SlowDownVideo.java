/*
 * Plays the video from GrayScaleVideo.fileIn in a VideoView with a media controller and begins
 * loading an interstitial ad. The button found as btnExtract opens Dialog_SlowDown_Video. Back
 * starts a new MainScreen, shows the ad only if it has finished loading, and then finishes this
 * screen.
 */
package com.welreria.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.welreria.videoeditor.R;
import com.welreria.videoeditor.dialogs.Dialog_SlowDown_Video;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class SlowDownVideo extends Activity implements View.OnClickListener {

    private RelativeLayout btnDone;
    private VideoView mVideoView;
    private MediaController mediaController;
    public InterstitialAd interstitialAd;
    private AdRequest request;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.slowdown_video);
        mediaController = new MediaController(this);
        /* load file to videoview */
        Uri uri = null;
        try {
            // A file Uri is tried first, and Uri.parse only if that throws; when both throw, a
            // toast is shown and finish() is called.
            uri = Uri.fromFile(new File(GrayScaleVideo.fileIn));
        } catch (final Exception e) {

            try {
                
                uri = Uri.parse(GrayScaleVideo.fileIn);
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

                // A 0 timeout keeps the controls showing until they are hidden, from the moment
                // the video is ready.
                mediaController.show(0);
            }
        });
        mVideoView.setVideoURI(uri);

        mVideoView.requestFocus();

        // videoview start
        mVideoView.start();

        btnDone = (RelativeLayout) findViewById(R.id.btnExtract);
        btnDone.setOnClickListener(this);
        
        // The ad request starts here, so it has the whole time spent on this screen to load before
        // back checks isLoaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(
                R.string.idAdmobInterstitial));
        request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnExtract:
                // A new dialog is built for each tap, with this activity as its context.
                final Dialog_SlowDown_Video dialog = new Dialog_SlowDown_Video(this);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        final Intent it = new Intent();
        // The home screen finished itself when the user picked a feature, so a new one has to be
        // started.
        it.setClass(this, MainScreen.class);
        startActivity(it);
        showInterstitial();
        super.onBackPressed();
    }
    
    public void showInterstitial() {
        // Nothing happens when the ad has not loaded yet.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
