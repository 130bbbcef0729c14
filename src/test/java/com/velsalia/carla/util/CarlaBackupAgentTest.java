/*
 * Runs CarlaBackupAgent.onBackup under Robolectric and checks that it backs up the userId
 * shared-preferences file under the key userId. Android's file backup helper hands its work to a
 * native method, so a shadow replaces that method and records the paths and keys it receives in
 * static fields. The test reads those fields after the backup.
 */
package com.velsalia.carla.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.BackupDataOutputFactory;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CarlaBackupAgentTest.FileBackup.class)
public class CarlaBackupAgentTest {

    /** Android's file backup writes natively; this keeps the files and keys it is handed. */
    @Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
    public static class FileBackup {
        /**
         * Static because the shadowed method is static. The fields hold the arguments of the last
         * call only.
         */
        static String[] files;
        static String[] keys;

        @Implementation
        protected static int performBackup_native(FileDescriptor oldState, long data, FileDescriptor newState,
                String[] files, String[] keys) {
            FileBackup.files = files;
            FileBackup.keys = keys;
            return 0;
        }
    }

    @Test
    public void backsUpTheUserIdPreferences() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers a Google account so that getAccountInfo finds its name; the assertion confirms
        // this before the backup runs.
        shadowOf(AccountManager.get(context)).addAccount(new Account("reader@example.com", "com.google"));
        assertEquals("reader@example.com", InAppBillingUtils.getAccountInfo(context));

        // The controller attaches the agent to the application context and runs its create step
        // before onBackup is called.
        CarlaBackupAgent agent = BackupAgentController.of(new CarlaBackupAgent()).create().get();
        File state = File.createTempFile("backup", ".state");
        state.deleteOnExit();
        // An empty temporary file serves as the new state, and try-with-resources closes its
        // descriptor after the backup.
        try (ParcelFileDescriptor newState = ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_READ_WRITE)) {
            // A null old state stands for a first backup, with nothing earlier to compare against.
            agent.onBackup(null, BackupDataOutputFactory.newInstance(), newState);
        }

        assertArrayEquals(new String[] { "userId" }, FileBackup.keys);
        File prefs = new File(context.getDataDir(), "shared_prefs/userId.xml");
        // The path expected is shared_prefs/userId.xml under the app's data directory.
        assertEquals(prefs.getAbsolutePath(), FileBackup.files[0]);
    }
}
