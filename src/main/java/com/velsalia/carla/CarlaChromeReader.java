/*
 * Loading screen that opens the magazine named by intent extras and hands off to MagazineReader.
 * It clears cached pages and converted resources, then looks up issue and volume for the key in
 * the MagazineInfo table. It then asks ModelManager to open the zip and database paths, and the
 * listener's process callback forwards key, article URI, page number and preview flag to
 * MagazineReader.
 */
package com.velsalia.carla;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.manager.ModelManager;
import com.velsalia.carla.resourcemanager.CarlaRegistry;
import com.velsalia.carla.util.DBConnection;

import java.util.ArrayList;
import java.util.HashMap;

public class CarlaChromeReader extends Activity {

	private String key;
	private String articleuri;
	private String pageno;
	private boolean isPreview;
	public static final String TAG = "CarlaChromeReader";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_carla_reader);

		// These are cleared before loading so that pages and converted resources from a previously
		// opened magazine are not reused.
		CarlaApplication.getInstance().getModel().clearAllPages();
		CarlaRegistry.getInstance().getResourceConverter().clearAll();

		ModelManager modelManager = CarlaApplication.getInstance().getModel();

		Intent intent = getIntent();
		String zipPath = intent.getStringExtra("zipPath");
		String dbPath = intent.getStringExtra("dbPath");
		key = intent.getStringExtra("key");
		articleuri = intent.getStringExtra("articleuri");
		pageno = intent.getStringExtra("pageno");
		isPreview = intent.getBooleanExtra("isPreview", false);

		DBConnection db = new DBConnection(getBaseContext());
		// escape quotes so the key cannot break out of the SQL literal
		String escapedKey = key == null ? null : key.replace("'", "''");
		// For example, key O'Neil becomes O''Neil; a null key is concatenated as the text null.
		String sql = "select * from MagazineInfo where key ='" + escapedKey + "'";
		ArrayList<HashMap<String, Object>> result = db.query(sql);

		if ((result != null) && (result.size() > 0)) {
			// only the first matching row is used
			for (HashMap<String, Object> resultset : result) {
				// Values are read through toString, so any column type whose text is a decimal
				// integer parses.
				modelManager.setCurrentIssue(Integer.parseInt(resultset.get(
						"issue").toString()));
				modelManager.setCurrentVolume(Integer.parseInt(resultset.get(
						"volume").toString()));
				break;
			}
		}

		try {
			modelManager.setCurrentMagazine(zipPath, dbPath,
					new ModelManager.ModelManagerListener() {
						@Override
						public void process() {
							Intent myIntent = new Intent(CarlaChromeReader.this,
									MagazineReader.class);
							myIntent.putExtra("key", key);
							myIntent.putExtra("articleuri", articleuri);
							myIntent.putExtra("pageno", pageno);
							myIntent.putExtra("isPreview", isPreview);
							startActivity(myIntent);
							// finish removes this loading screen, so pressing Back from the reader
							// does not return here.
							finish();
						}
					});
		} catch (Exception e) {

			// Any exception from setCurrentMagazine leaves this activity open and shows the
			// failure text instead of forwarding to the reader.
			TextView text = (TextView) findViewById(R.id.textview);
			text.setText("Load content failed!");

		}
	}
}
