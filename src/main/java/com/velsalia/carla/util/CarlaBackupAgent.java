/*
 * Registers the shared-preferences file named "userId" with Android's backup framework under the
 * helper key "prefs", so its contents are backed up and restored.
 */
package com.velsalia.carla.util;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Application backup class
 */
public class CarlaBackupAgent extends BackupAgentHelper {

	static final String PREFS_BACKUP_KEY = "prefs";

	@Override
	public void onCreate() {
	    SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(getApplicationContext(), "userId");
	    addHelper(PREFS_BACKUP_KEY, helper);
	}
}
