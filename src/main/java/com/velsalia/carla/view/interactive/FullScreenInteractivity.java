/*
 * An Activity that shows either a web page or a video full screen inside one FrameLayout, with a
 * close button at the top right. The intent extra "fullscreenactivitytype" chooses the content:
 * "fsw" for a web page, "fsv" for a video. The jumptourl extras supply the address, and url takes
 * precedence over localUrl. On an orientation change the same container is emptied and refilled:
 * the existing WebView is handed to a new wrapper, and the video is rebuilt at its kept position.
 * currentVideoPosition carries the playback point across pause, configuration change and saved
 * state.
 */
package com.velsalia.carla.view.interactive;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velsalia.carla.controller.CarlaApplication;

public class FullScreenInteractivity extends Activity {

	/**
	 * Tag put on the video view so hideMediaController and stopPlaybackForVideo can find it in the
	 * container by lookup rather than through the field.
	 */
	private static final String FULL_SCREEN_VIDEO = "fullscreenvideo";

	private static final String TAG = "FullScreenInteractivity";
	
	private FrameLayout container;

	//default to null value
	private String fullScreenType = null;
	
	/**
	 * -1 means the start position has not yet been read from the intent; once set, rebuilds keep
	 * the position taken on pause or configuration change.
	 */
	private int currentVideoPosition = -1;
	
	//currently use only one type of full screen at a time
	protected FullScreenWebView fullScreenWebView;
	
	private FullScreenVideoView fullScreenVideoView = null;
	
	private String url;
	private String localUrl;
	private String video;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		Log.i(TAG, "FullScreenInteractivity start");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		container = new FrameLayout(this);
		
		// A missing type, or any value other than "fsw" and "fsv", leaves the screen with only the
		// close button.
		fullScreenType = getIntent().getStringExtra("fullscreenactivitytype");

		url = getIntent().getStringExtra("jumptourlurl");
		localUrl = getIntent().getStringExtra("jumptourllocalurl");
		
		// Boolean.valueOf(String) is true only for "true" in any letter case, so a missing extra
		// gives false; both flags are only logged here.
		Boolean requireNavConfirm = Boolean.valueOf(getIntent().getStringExtra("jumptourlrequirenavconfirm"));
		Boolean openInApp = Boolean.valueOf(getIntent().getStringExtra("jumptourlopeninapp"));
		
		Log.i(TAG, "url:"+url+"\nlocalUrl: "+localUrl+"\nrequireNavConfirm:"+requireNavConfirm+"\nopenInApp:"+openInApp);

		if(fullScreenType==null){
			Log.e(TAG, "fullScreenType is null!");
		} else if(fullScreenType.equals("fsw")) {
			Log.i(TAG, "fullScreenType is webview!");
			initUI();
		} else if(fullScreenType.equals("fsv")){
			Log.i(TAG, "fullScreenType is videoview!");
			
			initVideo();
		}
		
		// The button is added after the content, so it draws on top and the content stays child 0,
		// which the close handler relies on.
		addCloseButton(container);
		
		setContentView(container);
	}

	/**
	 * The first call builds a wrapper and loads url, or else localUrl resolved against the current
	 * file folder. Later calls pass the existing WebView with false, so the loaded page moves into
	 * the new wrapper.
	 */
	protected void initUI(){
		Log.i(TAG,"initUI");
		//When open for the first time
		if(fullScreenWebView==null){
			Log.i(TAG,"initUI null");
			
			fullScreenWebView = new FullScreenWebView(url, this, true, null);
			
			if(url!=null){
				fullScreenWebView = new FullScreenWebView(url, this, true, null);

				container.addView(fullScreenWebView);
			}else if(localUrl!=null){
				String parentDir = CarlaApplication.getInstance().getModel().getCurrentFileFolder();
				
				parentDir = parentDir.replace("/mnt/sdcard", "file://"+Environment.getExternalStorageDirectory().getAbsolutePath());
				Log.d("TAG","parentDirTest:"+parentDir);
				// url is overwritten with the resolved address, so later rebuilds load it
				// directly.
				url = parentDir + localUrl;
				
				fullScreenWebView = new FullScreenWebView(url, this, true, null);

				container.addView(fullScreenWebView);
				
			}
		}else{ 
			//When changing orientation
			fullScreenWebView = new FullScreenWebView(url, this, false, fullScreenWebView.getWebView());
			// For web content the close button is re-added here, because onConfigurationChanged
			// adds it only for video.
			container.addView(fullScreenWebView);
			addCloseButton(container);
			
		}
	}
	
	private void initVideo(){

		if(currentVideoPosition==-1){
			// Reads "vcp" in milliseconds, defaulting to 0, only on the first build.
			currentVideoPosition = getIntent().getIntExtra("vcp", 0);
		}
		// If both url and localUrl are null, the video view gets an empty path.
		String tempUrl = "";
		if(url!=null){
			tempUrl = url;
		}else if(localUrl!=null){
			tempUrl = localUrl;
		}
		
		// init must run before seekTo, since seekTo does nothing until init has created the
		// player.
		fullScreenVideoView = new FullScreenVideoView(tempUrl, this);
		fullScreenVideoView.setTag(FULL_SCREEN_VIDEO);
		fullScreenVideoView.init();
		fullScreenVideoView.seekTo(currentVideoPosition);
		
		container.addView(fullScreenVideoView);	
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Log.i(TAG, "onConfigurationChanged");

		// Detaches the WebView from its old wrapper, because Android refuses to add a view that
		// still has a parent, and initUI re-adds it.
		if(fullScreenWebView!=null)
			fullScreenWebView.removeView(fullScreenWebView.getWebView());
		// The old content and close button give way to the new ones; the video goes on from where
		// it was.
		if(fullScreenVideoView!=null)
			currentVideoPosition = fullScreenVideoView.getCurrentPosition();
		hideMediaController();
		stopPlaybackForVideo();
		container.removeAllViews();
		
		super.onConfigurationChanged(newConfig);
		// The same container is set again, so the rebuild below fills the view already on screen.
		setContentView(container);
		
		if(fullScreenType==null){
			Log.e(TAG, "fullScreenType is null!");
		} else if(fullScreenType.equals("fsw")) {
			Log.i(TAG, "fullScreenType is webview!");
			initUI();
		} else if(fullScreenType.equals("fsv")){
			Log.i(TAG, "fullScreenType is videoview!");
			
			initVideo();
			// Video gets its close button here after the content, keeping the content as child 0.
			addCloseButton(container);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		if(fullScreenType==null){
			Log.e(TAG, "fullScreenType is null!");
		} else if(fullScreenType.equals("fsw")) {
			
			// Stores the WebView history and page in the bundle under keys the WebView chooses.
			fullScreenWebView.getWebView().saveState(outState);	
		} else if(fullScreenType.equals("fsv")){

			// Stores the position kept on pause, not a fresh reading from the player.
			if(fullScreenVideoView!=null)
				outState.putInt(FULL_SCREEN_VIDEO_CURRENT_POSITION, currentVideoPosition);
		}
	}

	private static final String FULL_SCREEN_VIDEO_CURRENT_POSITION = "full_screen_video_current_position";

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		if(fullScreenType==null){
			Log.e(TAG, "fullScreenType is null!");
		} else if(fullScreenType.equals("fsw")) {
			// onCreate has already built fullScreenWebView, so the saved state is loaded into that
			// WebView.
			fullScreenWebView.getWebView().restoreState(savedInstanceState);
		} else if(fullScreenType.equals("fsv")){
			currentVideoPosition = savedInstanceState.getInt(FULL_SCREEN_VIDEO_CURRENT_POSITION);
			// onCreate has already sought the video to the intent's position.
			fullScreenVideoView.seekTo(currentVideoPosition);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The position is kept before playback stops, which puts a stopped video back at 0.
		if(fullScreenVideoView!=null)
			currentVideoPosition = fullScreenVideoView.getCurrentPosition();
		// Stops through the tag lookup, so nothing happens when no video view is in the container.
		hideMediaController();
		stopPlaybackForVideo();
	}

	private void hideMediaController() {
		if (container != null) {
			View view = container.findViewWithTag(FULL_SCREEN_VIDEO);
			if (view != null && view instanceof FullScreenVideoView) {
				((FullScreenVideoView)view).hideMediaController();
			}
		}
		
	}
	
	private void stopPlaybackForVideo() {
		if (container != null) {
			View view = container.findViewWithTag(FULL_SCREEN_VIDEO);
			if (view != null && view instanceof FullScreenVideoView) {
				((FullScreenVideoView)view).stopPlayback();
			}
		}
		
	}

	/**
	 * FrameLayout places the button right-aligned and at the top, since no vertical gravity is
	 * given; each call adds a new button.
	 */
	private void addCloseButton(FrameLayout fl){
		Button button = new Button(this);
		FrameLayout.LayoutParams buttonFLParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		buttonFLParams.gravity = Gravity.RIGHT;
		button.setLayoutParams(buttonFLParams);
		
		Drawable drawable = CarlaApplication.getInstance().getCloseButton();
		Log.i(TAG, "Drawable data get:"+drawable);
		button.setBackgroundDrawable(drawable);
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "close button clicked");
				
				//For Video
				hideMediaController();
				
				// Removes the button, then the content that is now at index 0, before finishing.
				ViewGroup viewP = ((ViewGroup)v.getParent());
				
				viewP.removeView(v);
				
				View child = viewP.getChildAt(0);
				
				viewP.removeView(child);
				
				FullScreenInteractivity.this.finish();
				
			}
		});
		
		fl.addView(button);
		
	}

	/**
	 * Plain accessors; video is never read by this class.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

}
