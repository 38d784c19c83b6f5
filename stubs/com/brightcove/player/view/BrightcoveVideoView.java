package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Brightcove video view (not served here): a plain view that keeps the videos
 * added to it and emits "play" when started and "stop" when stopped. It renders nothing.
 */
public class BrightcoveVideoView extends View {
    private final EventEmitter eventEmitter = new EventEmitter();
    private final List<Video> videos = new ArrayList<>();
    private boolean playing;

    public BrightcoveVideoView(Context context) {
        super(context);
    }

    public BrightcoveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(Video video) {
        videos.add(video);
    }

    public Video getCurrentVideo() {
        return videos.isEmpty() ? null : videos.get(0);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void start() {
        playing = true;
        eventEmitter.emit("play");
    }

    public void stopPlayback() {
        if (playing) {
            playing = false;
            eventEmitter.emit("stop");
        }
    }
}
