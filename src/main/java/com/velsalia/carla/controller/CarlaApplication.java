package com.velsalia.carla.controller;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.velsalia.carla.R;
import com.velsalia.carla.manager.ModelManager;
import com.velsalia.carla.manager.SettingsManager;
import com.velsalia.carla.resourcemanager.CarlaRegistry;
import com.velsalia.carla.type.OrientationType;
import com.velsalia.carla.util.DisplaySizeUtil;
import com.velsalia.carla.view.custom.TacpointVideoView;

/**
 * A singleton class that provide application scope functionality
 *
 */
public abstract class CarlaApplication extends Application {

	public static final String TAG = "CarlaApplication";
	
	private ModelManager model = null;
	
	private SettingsManager settings = null;
	
	private Context activityContext = null;
	
	private Drawable closeButton = null;
	
	private Drawable fullscreenButton = null;
	
	private TacpointVideoView tacpointVideoView = null;
	
	private CarlaRegistry registry;
	
	/**
	 * memory cache
	 */
	private LruCache<String, Bitmap> bitmapCache;
	/**
	 * Heap limit in kilobytes, truncated by the integer cast. For a 64 MB heap this is 65536, and
	 * cacheSize becomes 21845.
	 */
	private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	/**
	 * Kilobytes, the same unit that sizeOf below returns. Changing one without the other changes
	 * how many bitmaps fit.
	 */
	private final int cacheSize = maxMemory / 3;// maximum cache size, 1/3 of system allocated 
	
	/**
	 * Singleton
	 */
	private static CarlaApplication singleton;
	
	/**
	 * Setting to <em>true</em> will prevent multiple full screen activities from overlapping each other
	 */
	private boolean fullscreenActivityLock;
	
	/**
	 * @return
	 * 		Instance of the reader application
	 */
	public static CarlaApplication getInstance(){
		// Null until onCreate has run in this process.
		return singleton;
	}
	
	/**
	 * @return
	 * 		the registry to be used by this application
	 */
	abstract protected CarlaRegistry getCarlaRegistry();	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else in onCreate, so later steps, including the subclass's
		// getCarlaRegistry, can already reach the instance.
		singleton = this;
		
		setModel(new ModelManager());

		XmlResourceParser xmlParser = getResources().getXml(R.xml.reader);
		setSettings(new SettingsManager(xmlParser));
		setRegistry(getCarlaRegistry());
		
		// The cache is built after cacheSize is set, because field initialisers run before
		// onCreate.
		setBitmapCache(new LruCache<String, Bitmap>(cacheSize){
			// A 1000x800 ARGB_8888 bitmap has 4000 row bytes, so it costs 4000 * 800 / 1024 = 3125
			// KB. Integer division makes a bitmap under 1024 bytes cost 0, and such bitmaps never
			// count toward the limit.
			@Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // measured in kilobytes rather than number of items
                return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024; 
            }
        });
		
		// Cleared on every process start, so a lock left set by an earlier process never carries
		// over.
		setFullscreenActivityLock(false);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// The platform does not call onTerminate on production devices, so nothing may depend on
		// these fields being cleared.
		setModel(null);
		setRegistry(null);
	}
	
	/**
	 * This callback is called when the overall system is running low on memory, and should actively run to try to reduce memory use.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i(TAG, "onLowMemory() was invoked. Clear out the bitmap cache now");
		// bitmapCache is created in onCreate, which runs before this callback. Every entry is
		// dropped, so later lookups miss and must reload.
		bitmapCache.evictAll();
	}

	public OrientationType getScreenOrientation() {
		int orientation = getApplicationContext().getResources().getConfiguration().orientation;
		// Stays null for any orientation other than portrait or landscape, such as
		// ORIENTATION_UNDEFINED, so callers must handle a null result.
		OrientationType type = null;
		switch(orientation){
			case Configuration.ORIENTATION_PORTRAIT: 
				type = OrientationType.PORTRAIT; 
				break;
			case Configuration.ORIENTATION_LANDSCAPE: 
				type = OrientationType.LANDSCAPE;
		}
		return type;
	}

	public int getScreenWidth() {		
		final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		return display.getWidth();
	}
	
	public int getScreenHeight() {
		return DisplaySizeUtil.getScreenHeight(this);
	}	
	
	/**
	 * @return
	 * 		the <em>ModelManager</em> associated to this reader 
	 */
	public ModelManager getModel() { return model; }
	public void setModel(ModelManager model) { this.model = model; }

	/**
	 * @return
	 * 		customizable <em>Settings</em> associated to this reader 
	 */
	public SettingsManager getSettings() { return settings; }
	public void setSettings(SettingsManager settings) { this.settings = settings; }

	/**
	 * @return
	 * 		Resolver for an application-specific mapping of an absolute URL to a local resource Id
	 * 
	 * @see CarlaRegistry
	 */
	public CarlaRegistry getRegistry() { return registry; }
	public void setRegistry(CarlaRegistry registry) { this.registry = registry; }

	/**
	 * @return
	 * 		customizable image to decorate the close button with
	 */
	public Drawable getCloseButton() { return closeButton; }
	public void setCloseButton(Drawable closeButton) { this.closeButton = closeButton; }

	/**
	 * @return
	 * 		the host activity context for the current reader
	 */
	public Context getActivityContext() { return activityContext; }
	public void setActivityContext(Context activityContext) { this.activityContext = activityContext; }

	/**
	 * @return
	 * 		the drawable associated to the Full Screen Button
	 */
	public Drawable getFullscreenButton() { return fullscreenButton; }
	public void setFullscreenButton(Drawable fullscreenButton) { this.fullscreenButton = fullscreenButton; }
	
	/**
	 * @return
	 * 		The active video view instance
	 */
	public TacpointVideoView getTacpointVideoView() { return tacpointVideoView; }
	public void setTacpointVideoView(TacpointVideoView tacpointVideoView) {	this.tacpointVideoView = tacpointVideoView; }

	/**
	 * @return
	 * 		cache to store the images
	 */
	public LruCache<String, Bitmap> getBitmapCache() { return bitmapCache; }
	public void setBitmapCache(LruCache<String, Bitmap> bitmapCache) { this.bitmapCache = bitmapCache; }

	/**
	 * @return
	 * 		Setting to <em>true</em> will prevent multiple full screen activities from overlapping each other
	 */
	public boolean isFullscreenActivityLock() { return fullscreenActivityLock; }
	public void setFullscreenActivityLock(boolean lock) { this.fullscreenActivityLock = lock; }
	
}
