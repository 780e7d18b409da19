/*
 * Plays the video from GrayScaleVideo.fileIn and, before playback, reads its pixel height and
 * width into the static Dialog_ResizeVideo.rootH and rootW. On API 14 and above, a
 * MediaMetadataRetriever reads the size directly and playback starts right away. Below that, a
 * probe MediaPlayer reports the size through a callback, and that callback also starts playback.
 * The button found as btnRemoveSound opens Dialog_ResizeVideo. Back starts a new MainScreen and
 * shows an interstitial ad if one has loaded.
 */
package com.welreria.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.welreria.videoeditor.R;
import com.welreria.videoeditor.dialogs.Dialog_ResizeVideo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

public class ResizeVideo extends Activity implements View.OnClickListener {

    RelativeLayout btnDone;
    VideoView mVideoView;
    MediaController mediaController;
    String fileOut;
    /**
     * Kept as a field rather than a local because the size callback on older systems reads it
     * later to start playback.
     */
    Uri uri = null;
    public InterstitialAd interstitialAd;
    private AdRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.resize_video);
        mediaController = new MediaController(this);
        /* load file to videoview */
        try {
            // If building a file Uri throws, the same string goes to Uri.parse; if that throws
            // too, the screen finishes and returns before any size is read.
            uri = Uri.fromFile(new File(GrayScaleVideo.fileIn));
        } catch (final Exception e) {

            try {
                
                uri = Uri.parse(GrayScaleVideo.fileIn);
            } catch (final Exception ex) {

                Toast.makeText(getApplicationContext(),
                        "File error! Please select another file",
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        mVideoView = (VideoView) findViewById(R.id.videoView1);
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {

                mediaController.show(0);
            }
        });
        // check SDK version to get video height and width
        if (Build.VERSION.SDK_INT >= 14) {
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            try {
                // setDataSource gets the raw path string, not uri, so this branch needs fileIn to
                // be a local file path; any other path, or a file with no size, ends the screen.
                metaRetriever.setDataSource(GrayScaleVideo.fileIn);
                // The sizes are stored as the file reports them, without the landscape swap done
                // in the older-system branch.
                Dialog_ResizeVideo.rootH = Integer.parseInt(metaRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                Dialog_ResizeVideo.rootW = Integer.parseInt(metaRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } catch (final Exception e) {
                Toast.makeText(getApplicationContext(),
                        "File error! Please select another file",
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            } finally {
                try {
                    // This runs whether the read worked or not, so the retriever is freed even
                    // when the screen is about to finish.
                    metaRetriever.release();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
            mVideoView.setVideoURI(uri);
            mVideoView.requestFocus();
            // Playback starts only after both sizes were parsed.
            mVideoView.start();
        } else {
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(GrayScaleVideo.fileIn);
                // prepare() is synchronous, so an unreadable file fails here and lands in one of
                // the catch blocks below.
                mp.prepare();
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

                        // The swap makes width the larger side: a report of 720 wide and 1280 high
                        // is stored as width 1280 and height 720.
                        if (height > width) {
                            int tmp = width;
                            width = height;
                            height = tmp;
                        }
                        Dialog_ResizeVideo.rootH = height;
                        Dialog_ResizeVideo.rootW = width;
                        Log.e("XXXXXX Size", height + "" + width);
                        // The probe player is freed inside its own callback once the size is
                        // known, and the VideoView plays with its own player.
                        mp.release();
                        // On this branch this is the only place playback starts, so if no size
                        // change is reported the video never plays.
                        mVideoView.setVideoURI(uri);
                        mVideoView.requestFocus();
                        mVideoView.start();
                    }
                });
            } catch (final IllegalArgumentException e) {
                // On any of these errors the probe player is released, playback is not started,
                // and rootH and rootW keep whatever values they had before.
                e.printStackTrace();
                mp.release();
            } catch (final SecurityException e) {
                e.printStackTrace();
                mp.release();
            } catch (final IllegalStateException e) {
                e.printStackTrace();
                mp.release();
            } catch (final IOException e) {
                e.printStackTrace();
                mp.release();
            }
        }
        // This line is reached on both branches, even when the probe failed, so the dialog can
        // still be opened while rootH and rootW keep older values.
        btnDone = (RelativeLayout) findViewById(R.id.btnRemoveSound);
        btnDone.setOnClickListener(this);
        
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(
                R.string.idAdmobInterstitial));
        request = new AdRequest.Builder().build();
        interstitialAd.loadAd(request);
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnRemoveSound:
                final Dialog_ResizeVideo dialog = new Dialog_ResizeVideo(this);
                dialog.show();
                break;
            
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        Intent it = new Intent();
        // A new MainScreen is started because the home screen finished itself when the choice was
        // made.
        it.setClass(this, MainScreen.class);
        startActivity(it);
        showInterstitial();
        super.onBackPressed();
    }
    
    public void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
