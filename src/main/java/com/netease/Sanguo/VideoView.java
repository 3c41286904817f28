package com.netease.Sanguo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Plays one of the videos the game ships in res/raw, named without its extension.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "VideoView";
    private final MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Stays false when opening fails, and then start and pause do nothing.
     */
    private boolean mPrepared = false;

    public VideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setVideoName(String name) {
        // The name has no extension: "intro" resolves to res/raw/intro.*.
        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/raw/" + name);
        try {
            mPlayer.setDataSource(getContext(), uri);
            // prepare() is synchronous and blocks the caller until the file is ready; any failure
            // is only logged.
            mPlayer.prepare();
            mPrepared = true;
        } catch (Exception e) {
            Log.e(TAG, "can not open video " + name + ": " + e);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener);
    }

    public void start() {
        if (mPrepared) {
            mPlayer.start();
        }
    }

    public void pause() {
        // pause() is valid only while playing, so other states are skipped.
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void Resume() {
        start();
    }

    /** Fits the view to the given screen size. */
    public void setVideoScale(int width, int height) {
        // getLayoutParams() is null until the view has a parent, so call this after it is added to
        // a layout.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
        getHolder().setFixedSize(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is gone, so the player must not keep drawing to it.
        mPlayer.setDisplay(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A released player cannot be used again; clearing the flag turns start and pause into
        // no-ops.
        mPlayer.release();
        mPrepared = false;
    }
}
