/*
 * Video screen that plays the file at the intent's path in a VideoView with standard media
 * controls. It also passes the intent's title to showMessage.
 */
package com.ralvivik.mobile.portal.pages;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.screens.VideoScreen;

import sama.framework.app.Portlet;

public class VideoPage extends Portlet {

    private VideoView videoView;
    private String path;
    private String title;

    /**
     * @see Portlet#onCreate(Bundle)
     */
    protected void onCreate(Bundle savedInstanceState) {
    	attachPortlet(new VideoScreen());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_layout);
        path = getIntent().getStringExtra("path");
        title = getIntent().getStringExtra("title");
        // A missing or empty title is shown as an empty string.
        if (title == null || title.length() == 0) {
            title = "";
        }
        showMessage(title);

        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.requestFocus();
        MediaController mc = new MediaController(this);
        videoView.setVideoPath(path);
        videoView.setMediaController(mc);
        // Playback starts as soon as the screen is created, without waiting for user input.
        videoView.start();
    }
}
