/*
 * Shows the splash screen while a background task builds the command bean and settings, then
 * registers for push messages and starts Google Analytics where these are configured. Back on the
 * main thread, it sets up the WDA tracker if that is enabled. It then moves to the main chrome
 * screen once at least SPLASH_TIME has passed since the task began. The task's start timestamp is
 * the only state carried from one phase of the task to the next.
 */
package com.bravirel.android.reader;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.velsalia.carla.CarlaChromeApplication;
import com.velsalia.carla.CarlaSplashActivity;
import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.manager.SettingsManager;
import com.velsalia.carla.resourcemanager.CarlaRegistry;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.GCMUtil;
import com.velsalia.carla.util.NetworkUtil;
import com.velsalia.carla.util.analytics.CarlaAnalyticsManager;
import com.velsalia.carla.util.analytics.google.GoogleAnalyticsManager;
import com.velsalia.carla.util.analytics.wda.WDAAnalyticsManager;

public class StartActivity extends CarlaSplashActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        new BackgroundTask().execute();
	}
	
	private void goToNextActivity() {
        // the start is tracked once the trackers have had the splash's time to start
        ((CarlaAnalyticsManager) CarlaRegistry.getInstance().getAnalyticsManager()).trackAppStart();
        Intent myIntent = new Intent(this, CarlaChromeCSM.class);
        StartActivity.this.startActivity(myIntent);
        // Finishing removes the splash from the back stack, so pressing Back on the chrome screen
        // does not return here.
        StartActivity.this.finish();
	}
	
	private class BackgroundTask extends AsyncTask<Void, Void, Void>{
        private int previousTimeStamp;

        @Override
        public void onPreExecute(){
            super.onPreExecute();
            // The time is cut to an int, but the later subtraction wraps the same way, so it still
            // gives the right elapsed milliseconds as long as the gap fits in an int.
            previousTimeStamp = (int) System.currentTimeMillis();
        }

        @Override
        protected Void doInBackground(Void... params) {
            CommandBean bean = new CommandBean();
            bean.init();
            ((CarlaChromeApplication)CarlaChromeApplication.getInstance()).setCommandBean(bean);
            XmlResourceParser readerXml = getResources().getXml(R.xml.reader);
            CarlaApplication.getInstance().setSettings(new SettingsManager(readerXml));
            
            try {
            	// An empty sender id, or no network, skips push registration; any failure is only
            	// logged, so the rest of setup still runs.
            	if (CarlaChromeApplication.getCommandBeanInstance().GcmSenderId.length() > 0 && NetworkUtil.checkNetWork(StartActivity.this)) {
            		GCMUtil gcmUtil = new GCMUtil(getApplicationContext());
                	gcmUtil.process();
            	}
            } catch (Exception e) {
            	Log.e("GCM", "error register gcm", e);
            }
            
            try {
            	if (CarlaChromeApplication.getCommandBeanInstance().googleAnalyticsAccount.length() > 0) {
            		GoogleAnalyticsManager.initializeGa(CarlaChromeApplication.getInstance());	
            	}
            } catch (Exception e) {
            	Log.e("GA", "error init GA", e);
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The tracker builds a web view for its user agent, so it is set up here on the main thread.
            if (CarlaChromeApplication.getCommandBeanInstance().useWDA) {
                WDAAnalyticsManager.setupWDA(StartActivity.this);
            }
            // For example, a setup that took 700 ms waits SPLASH_TIME minus 700 ms, while a setup
            // longer than SPLASH_TIME moves on at once.
            int diff = (int) System.currentTimeMillis() - previousTimeStamp;
            if (diff > SPLASH_TIME) {
                goToNextActivity();
            } else {
                System.out.println("diff: " + diff);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goToNextActivity();
                    }
                }, SPLASH_TIME - diff);
            }
        }
    }
}
