/*
 * Plays the video from GrayScaleVideo.fileIn in a VideoView with a media controller, and starts
 * loading an interstitial ad when the screen is created. The Done button opens
 * Dialog_SpeedUp_Video. Back starts a new MainScreen, shows the ad if it has loaded, and then
 * finishes this screen.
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
import com.welreria.videoeditor.dialogs.Dialog_SpeedUp_Video;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class SpeedupVideo extends Activity implements View.OnClickListener {

    private RelativeLayout btnDone;
    private VideoView mVideoView;
    private MediaController mediaController;
    public static final int GO_AUDIO = 1001;
    public InterstitialAd interstitialAd;
    private AdRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedup_video);
        mediaController = new MediaController(this);
        /* load file to videoview */
        Uri uri = null;
        try {
            // The path is turned into a file Uri first, and is parsed as a Uri string only if that
            // throws; a second failure shows a toast and calls finish().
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

                // Passing 0 leaves the controls visible until they are hidden, beginning as soon
                // as the player is prepared.
                mediaController.show(0);
            }
        });
        mVideoView.setVideoURI(uri);

        mVideoView.requestFocus();

        // videoview start
        mVideoView.start();

        btnDone = (RelativeLayout) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        
        // Loading begins at creation so the ad has the time spent on this screen to arrive before
        // back checks isLoaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(
                R.string.idAdmobInterstitial));
        request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }
    
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnDone:
                // Every tap creates a fresh dialog bound to this activity.
                final Dialog_SpeedUp_Video dialogMv = new Dialog_SpeedUp_Video(this);
                dialogMv.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        final Intent it = new Intent();
        // MainScreen called finish() after launching this feature, so back has to start a new one
        // rather than return to it.
        it.setClass(this, MainScreen.class);
        startActivity(it);
        showInterstitial();
        super.onBackPressed();
    }
    
    public void showInterstitial() {
        // If the ad is still loading, back proceeds without showing anything.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

}
