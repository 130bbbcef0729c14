/*
 * A FrameLayout that wraps a TacpointVideoView and its TacpointMediaController for full screen
 * playback of one address. The constructor only stores the address; init creates the player and
 * controller, or restarts the existing player. Playback starts by itself once the player reports
 * it is prepared. The position, seek and stop methods act only after init has created the player.
 */
package com.velsalia.carla.view.interactive;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.util.LogUtil;
import com.velsalia.carla.view.custom.TacpointMediaController;
import com.velsalia.carla.view.custom.TacpointVideoView;

import java.io.FileInputStream;

public class FullScreenVideoView extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{	
	private static final String TAG = "FullScreenVideoView";
	private String url;
	private TacpointVideoView mMediaPlayer = null;	
	private TacpointMediaController mc = null;	
	private Context mContext;
	
	public FullScreenVideoView(String inUrl, Context context) {
		super(context);
		url = inUrl;
		mContext = context;		
	}

	/**
	 * On a second call only start runs, and the layout settings below are applied again.
	 */
	public void init() {		
			try {			
				if (mMediaPlayer != null)
				{			
					mMediaPlayer.start();
				}
				else
				{
					mMediaPlayer = new TacpointVideoView(CarlaApplication.getInstance());						
					// Both branches set the path; for a non-http path the file is also opened and
					// its descriptor passed, and a failure to open is only logged.
					if (URLUtil.isHttpUrl(url))
					{					
						mMediaPlayer.setFilePath(url);		
					}
					else
					{
						mMediaPlayer.setFilePath(url);
						FileInputStream fileIn = null;
						try {
							fileIn = new FileInputStream(url);
							mMediaPlayer.setVideoFD(fileIn.getFD());		
						} catch (Exception e) {
							Log.i(TAG, LogUtil.getStackTraceAsString(e));
						}
					}	
					
					mMediaPlayer.setOnPreparedListener(this);
					mMediaPlayer.setOnCompletionListener(this);	
					mMediaPlayer.setKeepScreenOn(true);
					mMediaPlayer.requestFocus();
					// The controller is linked to the player both at construction and through
					// setMediaPlayer, and it also gets the path.
					mc = new TacpointMediaController(mContext,mMediaPlayer, false);			
					mc.setMediaPlayer(mMediaPlayer);
					mc.setVideoPath(url);
					mMediaPlayer.setMediaController(mc);
					addView(mMediaPlayer);
				}
				
				// The whole view is centered at its content size over a red background.
				FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				flParams.gravity = Gravity.CENTER;
				
				setLayoutParams(flParams);
				setBackgroundColor(Color.RED);
				

			} catch (Exception e) {
				// Any exception is logged, which can leave the view without a player, so the
				// getters below return defaults.
				Log.wtf(TAG, LogUtil.getStackTraceAsString(e));								
			}					
	}

	/**
	 * Uses the controller created in init.
	 */
	public void hideMediaController(){
		mc.hide();		
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mMediaPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}	

	 /**
	  * Returns 0 before init, which callers store as the position to resume from.
	  */
	 public int getCurrentPosition(){
		 if(mMediaPlayer!=null)
			 return mMediaPlayer.getCurrentPosition();
		 
		 return 0;
	 }
	 
	 public void seekTo(int currentPosition){
		 if(mMediaPlayer!=null)
			 mMediaPlayer.seekTo(currentPosition);
	 }
	 
	 public void stopPlayback() {
		 if(mMediaPlayer!=null)
			 mMediaPlayer.stopPlayback();
	}

}
