/*
 * Home screen with five buttons: four lead to ListAllVideosActivity and one leads to
 * OutputVideosActivity. Each button first sets the static yourChoice to its index and then
 * finishes this screen. The buttons are wired only when StorageUtility reports the SD card ready,
 * and that same path creates the StorageUtility.FULL_PATH folder. Back opens a dialog that cannot
 * be cancelled and offers three choices: open the store page, dismiss the dialog, or finish this
 * screen.
 */
package com.welreria.videoeditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welreria.videoeditor.R;
import com.welreria.videoeditor.myvideos.OutputVideosActivity;
import com.welreria.videoeditor.utils.StorageUtility;
import com.welreria.videoeditor.videos.ListAllVideosActivity;

import java.io.File;

public class MainScreen extends Activity implements View.OnClickListener {

    /**
     * Set in onClick to 0 through 4 in button order, btnF1 to btnF5. Being static, it keeps its
     * value after this activity finishes, so the one list screen is reached for four different
     * choices.
     */
    static public int yourChoice;
    RelativeLayout btnMyVideos;
    RelativeLayout btnGrayScale;
    RelativeLayout btnResize;
    RelativeLayout btnFastMotion;
    RelativeLayout btnSlowMotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        // When storage is not ready no listener is set, so the buttons do nothing and only the
        // toast is shown.
        if (StorageUtility.isSDCardReady()) {
            // mkdir makes only the last folder of the path and returns false if it already exists;
            // the result is not checked.
            new File(StorageUtility.FULL_PATH).mkdir();
        
            btnGrayScale = (RelativeLayout) findViewById(R.id.btnF1);
            btnResize = (RelativeLayout) findViewById(R.id.btnF2);
            btnFastMotion = (RelativeLayout) findViewById(R.id.btnF3);
            btnSlowMotion = (RelativeLayout) findViewById(R.id.btnF4);
            btnMyVideos = (RelativeLayout) findViewById(R.id.btnF5);

            btnGrayScale.setOnClickListener(this);
            btnResize.setOnClickListener(this);
            btnFastMotion.setOnClickListener(this);
            btnSlowMotion.setOnClickListener(this);
            btnMyVideos.setOnClickListener(this);
        } else Toast.makeText(getApplicationContext(), "Please check SDCard!", Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        switch (v.getId()) {

            case R.id.btnF1:
                yourChoice = 0;
                it.setClass(getApplicationContext(), ListAllVideosActivity.class);
                startActivity(it);
                // Finishing here takes the home screen off the back stack, and the editing screens
                // start a new MainScreen on back instead of returning to this one.
                finish();
                break;

            case R.id.btnF2:
                yourChoice = 1;
                it.setClass(getApplicationContext(), ListAllVideosActivity.class);
                startActivity(it);
                finish();
                break;

            case R.id.btnF3:
                yourChoice = 2;
                it.setClass(getApplicationContext(), ListAllVideosActivity.class);
                startActivity(it);
                finish();
                break;

            case R.id.btnF4:
                yourChoice = 3;
                it.setClass(getApplicationContext(), ListAllVideosActivity.class);
                startActivity(it);
                finish();
                break;

            case R.id.btnF5:
                yourChoice = 4;
                // Only this choice passes the isShowAds extra, and it is set to true.
                it.setClass(getApplicationContext(), OutputVideosActivity.class);
                // Show Ads
                it.putExtra("isShowAds", true);
                startActivity(it);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // setCancelable(false) means the back key or a tap outside cannot dismiss the dialog, so
        // only one of its three buttons closes it.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name)
                .setMessage("Are you sure to close?")
                .setPositiveButton("Vote", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Vote - open this app's store page
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id="
                                + getApplicationContext().getPackageName()));
                        startActivity(intent);
                    }
                }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only this button finishes the activity; Vote leaves it open behind the
                        // store page.
                        MainScreen.this.finish();
                    }
                }).setCancelable(false).show();
        dialog.show();
    }

}
