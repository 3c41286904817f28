package com.netease.Sanguo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener{
	private boolean m_bIsTouch = false;
	private VideoView m_videoView = null;
	private boolean bActivityPaused = false;
	private int H = 0;
	private int W = 0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_videoView = new VideoView(this);
		setContentView(m_videoView);
		// Locks the screen to landscape, following the sensor, before playback starts.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);     	

		m_videoView.setOnCompletionListener(this);
		String videoName = getIntent().getStringExtra("videoName");
		m_videoView.setVideoName(videoName);
		m_videoView.start();
        Display mDisplay = getWindowManager().getDefaultDisplay();
        W = mDisplay.getWidth(); 
        H = mDisplay.getHeight();
        

    	Log.i("Main","Width = " + W);
    	Log.i("Main","Height = " + H);
	}
	
	public void onDestroy(){
		super.onDestroy();
		// Fires whenever the activity is destroyed, whether playback finished or was skipped.
		Sanguo.FinishPlayVideoCallback();
		
	}
	
	/**
	 * The first tap only arms skipping when the finger lifts; any touch event after that closes
	 * the video. It returns false either way.
	 */
	public boolean onTouchEvent(MotionEvent ev){
		if(m_bIsTouch){
			finish();
		}else{
			switch(ev.getAction()){
			case MotionEvent.ACTION_UP:
				{
					m_bIsTouch = true;
				}
				break;
			default:
				break;
			}
		}
		
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
		
	}
	
	protected void onPause(){
		Log.d("VideoActivity java","onPause");
		// The flag stops a second pause, and it lets onResume resume only after a real pause.
		if (bActivityPaused == false)
        {
			m_videoView.pause();
			bActivityPaused = true;			
        }
		super.onPause();
	}

	protected void onResume() {
		Log.d("VideoActivity java","onResume");
		if(bActivityPaused == true)
		{
			m_videoView.Resume();
			bActivityPaused = false;
		}
		super.onResume();
		// Rescales every time on resume, using the display size read in onCreate.
		m_videoView.setVideoScale(W, H);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("orientation", "ORIENTATION_LANDSCAPE");
        } else{
            Log.d("orientation", "ORIENTATION_PA...");
        }
    }

}
