package com.brightcove.player.appcompat;

import android.support.v7.app.AppCompatActivity;

import com.brightcove.player.view.BrightcoveVideoView;

/**
 * Stand-in for the Brightcove player activity (not served here): an AppCompatActivity holding the
 * video view that subclasses set, which it stops when destroyed.
 */
public class BrightcovePlayerActivity extends AppCompatActivity {

    protected BrightcoveVideoView baseVideoView;

    @Override
    protected void onDestroy() {
        if (baseVideoView != null) baseVideoView.stopPlayback();
        super.onDestroy();
    }
}
