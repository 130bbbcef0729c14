/*
 * Shows share buttons for email, Facebook, Twitter and, when the command bean enables it,
 * LinkedIn. A click sends the handler a message with what = 1003 and a code from 1 to 4. It then
 * saves the current page image of the MagazineReader context as a PNG and opens a share target for
 * that code. Email, Facebook and Twitter go through share(), which limits the chooser to installed
 * apps whose names contain a given string, with shareViaIntent as the fallback. LinkedIn shares
 * plain text. ResponseListener and MessageListener are socialauth callbacks for authentication and
 * status posting. Both constructors perform the same setup.
 */
package com.velsalia.carla.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velsalia.carla.CarlaChromeApplication;
import com.velsalia.carla.MagazineReader;
import com.velsalia.carla.R;
import com.velsalia.carla.controller.CarlaApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.brickred.socialauth.Photo;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class MagazineShareViewLayout extends LinearLayout implements
		View.OnClickListener {
	private static final String TAG = "MagazineShareViewLayout";
	ViewGroup m_layout;
	Handler m_handler;
	private Context m_Context;

	private ImageButton email_bt;
	private ImageButton twitter_bt;
	private ImageButton facebook_bt;
	private ImageButton linkedin_bt;

	SocialAuthAdapter adapter;
	Profile profileMap;
	List<Photo> photosList;
	/**
	 * PNG written by the latest onClick; shareViaIntent and ResponseListener read it, so they
	 * depend on a click having happened first.
	 */
	private File localFile;

	EditText edit;
	Button update;
	
	Handler t_handler;

	public MagazineShareViewLayout(Context context, AttributeSet attrs,
			Handler handler, Bitmap img) {
		super(context, attrs);

		m_layout = (ViewGroup) inflate(context, R.layout.sharelayout, null);
		m_handler = handler;
		m_Context = context;

		email_bt = (ImageButton) m_layout.findViewById(R.id.share_email_bt);
		facebook_bt = (ImageButton) m_layout
				.findViewById(R.id.share_facebook_bt);
		twitter_bt = (ImageButton) m_layout.findViewById(R.id.share_twitter_bt);

		email_bt.setOnClickListener(this);
		facebook_bt.setOnClickListener(this);
		twitter_bt.setOnClickListener(this);

		setLinkedinButton();

	}

	public MagazineShareViewLayout(Context context, AttributeSet attrs,
			Handler handler) {
		super(context, attrs);

		m_layout = (ViewGroup) inflate(context, R.layout.sharelayout, null);
		m_handler = handler;
		m_Context = context;

		email_bt = (ImageButton) m_layout.findViewById(R.id.share_email_bt);
		facebook_bt = (ImageButton) m_layout
				.findViewById(R.id.share_facebook_bt);
		twitter_bt = (ImageButton) m_layout.findViewById(R.id.share_twitter_bt);

		email_bt.setOnClickListener(this);
		facebook_bt.setOnClickListener(this);
		twitter_bt.setOnClickListener(this);

		setLinkedinButton();

	}
	
	
	/**
	 * When showLinkedinButton is off, the button is detached from its LinearLayout parent so it is
	 * neither shown nor clickable; any exception during removal, such as a null view or a parent
	 * of another type, is swallowed.
	 */
	private void setLinkedinButton(){
		boolean isLinkedinEnabled = CarlaChromeApplication.getCommandBeanInstance().showLinkedinButton;
		
		if (isLinkedinEnabled)  {
			linkedin_bt = (ImageButton) m_layout.findViewById(R.id.share_linkedin_bt);
			linkedin_bt.setOnClickListener(this);
		} else {
			//remove the LinkedIn image button
			try {
				linkedin_bt = (ImageButton) m_layout.findViewById(R.id.share_linkedin_bt);
				LinearLayout parent = (LinearLayout)linkedin_bt.getParent();
				parent.removeView(linkedin_bt);
			} catch (Exception e) {				
			}
				
		}
	}

	public View getLayout() {
		return m_layout;
	}

	public void onClick(View arg0) {

		Message msg = new Message();
		// Codes are 1 email, 2 Facebook, 3 LinkedIn and 4 Twitter; any other view leaves obj null.
		if (arg0.getId() == R.id.share_email_bt) {
			msg.obj = 1;
		} else if (arg0.getId() == R.id.share_facebook_bt) {
			msg.obj = 2;
		} else if (arg0.getId() == R.id.share_linkedin_bt) {
			msg.obj = 3;
		} else if (arg0.getId() == R.id.share_twitter_bt) {
			msg.obj = 4;
		}
		// The handler is notified before the image is saved and before any share activity starts.
		msg.what = 1003;
		m_handler.sendMessage(msg);

		if (msg.obj != null) {
			Log.i(TAG, "msg info:" + msg);
		}

		// Replaces the fixed "/mnt/sdcard" prefix with the device's actual external storage root;
		// for example, "/mnt/sdcard/mag" becomes "/storage/emulated/0/mag" when that is the root.
		String file_path = CarlaApplication.getInstance().getModel()
				.getCurrentFileFolder()
				.replace("/mnt/sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());

		Log.i(TAG, "CarlaApplication.getInstance().getModel().getCurrentFileFolder():" + CarlaApplication.getInstance().getModel().getCurrentFileFolder());
		Log.i(TAG, "Environment.getExternalStorageDirectory().getAbsolutePath():" + Environment.getExternalStorageDirectory().getAbsolutePath());
		Log.i(TAG, "file_path:" + file_path);

		// m_Context must be a MagazineReader; any other context makes this cast throw
		// ClassCastException.
		MagazineReader mr = (MagazineReader) m_Context;

		int currentArticleIndex = mr.getCurrentArticleIndex();
		int currentPageIndex = mr.getCurrentPageIndex();
		String uri = mr.getCurrentArticleUri();

		Log.i(TAG, "currentArticleIndex:" + currentArticleIndex);
		Log.i(TAG, "currentPageIndex:" + currentPageIndex);

		// For example, uri "cover", article 2 and page 5 give "cover_2_5.png", so sharing the same
		// page again overwrites the same file.
		String fileName = uri + "_" + currentArticleIndex + "_" + currentPageIndex + ".png";

		File dir = new File(file_path);

		// The result of mkdirs is ignored; if the folder cannot be created, opening the stream
		// fails, the error is only logged, and sharing still goes ahead with the path.
		dir.mkdirs();

		// save the current page image so it can be attached to the share
		localFile = new File(dir, fileName);
		// Try-with-resources closes the stream on every path; PNG is lossless, so the quality
		// value 100 has no effect.
		try (FileOutputStream fOut = new FileOutputStream(localFile)) {
			Bitmap bitmap = mr.getCurrentPageImage();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();

		} catch (FileNotFoundException e) {
			Log.e(TAG, e.toString());
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		// Each code picks a target string that share() matches as a substring of installed package
		// or activity names.
		if ((Integer) msg.obj == 4) {
			share("com.twitter.android", localFile.toString());
		}

		if ((Integer) msg.obj == 1) {
			share("gmail", localFile.toString());
		}
		if ((Integer) msg.obj == 2) {
			share("facebook", localFile.toString());
		}
		if ((Integer) msg.obj == 3) {

			// The text is a title line with the article URI, or a generic title when the URI is
			// empty, then the description if present, then the site link; it goes to an
			// unrestricted text chooser, so any text-sharing app can be picked.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");

			StringBuilder content = new StringBuilder();

			if (mr.getCurrentArticleUri() != null
					&& mr.getCurrentArticleUri().length() > 0) {
				
				String pageName = mr.getCurrentArticleUri();
				content.append("Northwind Quarterly: " + pageName + ".  \n");
			} else {
				content.append("Northwind Quarterly .  \n");
			}

			if (mr.getCurrentArticleDescription() != null
					&& mr.getCurrentArticleDescription().length() > 0) {

				String description = mr.getCurrentArticleDescription();

				content.append(description + ".  \n");
			} 

			String link = "http://northwind.example/";
			content.append(link);

			share.putExtra(Intent.EXTRA_TEXT, content.toString());
			
			CarlaApplication.getInstance().getActivityContext().startActivity(Intent.createChooser(share, "Share to LinkedIn"));
		}

	}

	/**
	 * Finds every activity that accepts ACTION_SEND of image/jpeg and keeps those whose lowercased
	 * package or activity name contains nameApp, so nameApp must be lowercase to match. Each match
	 * gets its own intent bound to that package, with the file URI as EXTRA_STREAM. The first
	 * match becomes the chooser's main intent and the rest become initial intents. If the query
	 * returns nothing, no activity is started.
	 */
	void share(String nameApp, String imagePath) {
		try {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("image/jpeg");
			List<ResolveInfo> resInfo = CarlaApplication.getInstance()
					.getActivityContext().getPackageManager()
					.queryIntentActivities(share, 0);
			if (!resInfo.isEmpty()) {
				for (ResolveInfo info : resInfo) {
					Intent targetedShare = new Intent(
							android.content.Intent.ACTION_SEND);
					targetedShare.setType("image/jpeg");
					if (info.activityInfo.packageName.toLowerCase().contains(
							nameApp)
							|| info.activityInfo.name.toLowerCase().contains(
									nameApp)) {
						targetedShare.putExtra(Intent.EXTRA_SUBJECT,
								"Share Image");
						targetedShare.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(new File(imagePath)));
						targetedShare
								.setPackage(info.activityInfo.packageName);
						targetedShareIntents.add(targetedShare);
					}
				}
				// With no matching app, remove(0) throws IndexOutOfBoundsException and the catch
				// block falls back to shareViaIntent.
				Intent chooserIntent = Intent.createChooser(
						targetedShareIntents.remove(0), "Select app to share");
				chooserIntent
						.putExtra(
								Intent.EXTRA_INITIAL_INTENTS,
								targetedShareIntents
										.toArray(new Parcelable[] {}));
				CarlaApplication.getInstance().getActivityContext()
						.startActivity(chooserIntent);
			}
		} catch (Exception e) {
			// Any failure here, including from startActivity, is logged and handed to the generic
			// chooser.
			Log.v("VM",
					"Exception while sending image on" + nameApp + " "
							+ e.getMessage());
			shareViaIntent();
		}

	}

	/**
	 * Offers localFile as a PNG to every app that accepts ACTION_SEND, with no package filter.
	 */
	void shareViaIntent() {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/png");
		Uri imageUri = Uri.fromFile(localFile);

		share.putExtra(Intent.EXTRA_STREAM, imageUri);
		share.putExtra(Intent.EXTRA_TEXT, "My Image");
		CarlaApplication.getInstance().getActivityContext()
				.startActivity(Intent.createChooser(share, "Share Image"));

	}

	/**
	 * On success, reads the "provider" value, shows a toast, rebinds the LinkedIn button, and for
	 * the "share_mms" provider sends localFile as an MMS image; on error it falls back to
	 * shareViaIntent.
	 */
	private final class ResponseListener implements DialogListener {
		public void onComplete(Bundle values) {
			Log.d("ShareButton", "Authentication Successful");

			// Get name of provider after authentication
			final String providerName = values.getString("provider");
			Log.d("ShareButton", "Provider Name = " + providerName);
			Toast.makeText(CarlaApplication.getInstance().getActivityContext(),
					providerName + " connected", Toast.LENGTH_LONG).show();

			// Replaces the listener set in the constructor, so later LinkedIn taps post "test
			// share" through the adapter instead of going through onClick.
			linkedin_bt.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					if (adapter != null) {
						adapter.updateStatus("test share",
								new MessageListener(), true);
					}
				}
			});
			if (providerName.equalsIgnoreCase("share_mms")) {
				Uri imageUri = Uri.fromFile(MagazineShareViewLayout.this.localFile);
				Intent smsIntent = new Intent(android.content.Intent.ACTION_SEND, imageUri);
				smsIntent.putExtra("sms_body", "Test");
				smsIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				smsIntent.setType("image/png");
				CarlaApplication.getInstance().getActivityContext()
						.startActivity(smsIntent);
			}
		}

		public void onError(SocialAuthError error) {
			Log.d("TAG", "Authentication Error: " + error.getMessage());
			shareViaIntent();
		}

		public void onCancel() {
			Log.d("TAG", "Authentication Cancelled");
		}

		public void onBack() {
			Log.d("TAG", "Dialog Closed by pressing Back Key");
		}

	};

	/**
	 * HTTP statuses 200, 201 and 204 count as posted, and any other status reports failure; errors
	 * passed to onError produce no feedback.
	 */
	private final class MessageListener implements SocialAuthListener<Integer> {
		public void onExecute(String provider, Integer t) {
			Integer status = t;
			if (status.intValue() == 200 || status.intValue() == 201
					|| status.intValue() == 204)
				Toast.makeText(
						CarlaApplication.getInstance().getActivityContext(),
						"Message posted on " + provider, Toast.LENGTH_LONG)
						.show();
			else
				Toast.makeText(
						CarlaApplication.getInstance().getActivityContext(),
						"Message not posted on " + provider, Toast.LENGTH_LONG)
						.show();
		}

		public void onError(SocialAuthError e) {
		}
	}

}
