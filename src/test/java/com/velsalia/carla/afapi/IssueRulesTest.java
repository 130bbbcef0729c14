/*
 * Checks the rules behind the issue links: which store issues are listed as available and in what
 * order, and what must hold before a download begins. The tests rewrite CarlaChrome's static store
 * list and download marker and add purchases to the billing stub. For that reason @After clears
 * the purchases and resets downloading_issue before it stops the app, so none of this state
 * carries into later tests in the same process. The helpers are shared with PageCallsTest.
 */
package com.velsalia.carla.afapi;

import static com.velsalia.carla.afapi.PageCallsTest.callback;
import static com.velsalia.carla.afapi.PageCallsTest.flag;
import static com.velsalia.carla.afapi.PageCallsTest.follow;
import static com.velsalia.carla.afapi.PageCallsTest.ids;
import static com.velsalia.carla.afapi.PageCallsTest.lastDialogMessage;
import static com.velsalia.carla.afapi.PageCallsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.IInAppBillingService;
import com.velsalia.carla.CarlaChrome;
import com.velsalia.carla.RunningApp;
import com.velsalia.carla.util.DBConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the issue calls rest on: which issues the store offers, in which order, and the
 * checks a download passes first.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueRulesTest {

	private RunningApp app;

	@After
	public void stop() {
		IInAppBillingService.Stub.clearPurchases();
		CarlaChrome.downloading_issue = "";
		if (app != null) {
			app.stop();
		}
	}

	/**
	 * Registers an in-app purchase with the billing stub, then follows the restore link so the app
	 * picks the purchase up as a restore from the page would. The purchase token is a fixed value.
	 */
	private void purchase(String sku) {
		IInAppBillingService.Stub.reportPurchase("inapp", sku, "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t1\"}");
		follow("afapi://purchase?action=restore&success=restored&fail=showError");
	}

	@Test
	public void storeOffersIssuesNotYetInTheLibraryNewestFirst() throws Exception {
		app = RunningApp.start();
		JSONObject free = app.storeEntry("1001");
		JSONArray store = new JSONArray();
		// Each entry is a copy of the free issue 1001 under a new id and issue date. The toString
		// round trip builds a new object, so the put calls never change the entry returned by
		// storeEntry.
		String[][] issues = { { "2001", "2026-11-01" }, { "2002", "2026-12-01" }, { "2003", "2025-01-01" }, { "2004", "2027-01-01" } };
		for (String[] issue : issues) {
			store.put(new JSONObject(free.toString()).put("magazineId", issue[0]).put("issueDate", issue[1]));
		}
		store.put(app.storeEntry("1002"));
		// Replacing StoreJson drops 1001 from the store, so only these five entries can be
		// offered.
		CarlaChrome.StoreJson = store;
		// an issue whose download has only begun is in the library already
		new DBConnection(app.main.get()).Insert("MagazineInfo", new String[] { "key", "downloadflag" }, new String[] { "2002", "0" });
		purchase("issue_1002");

		follow("afapi://issue?action=getList&type=available&success=showIssues&fail=showError");
		JSONObject available = callback("showIssues");
		// 2002 is left out because it is already in the library. The rest are sorted newest issue
		// date first: 2004 is the latest and 2003 the oldest, and 1002 falls between 2004 and 2001
		// by its own date. Because 1002 was bought, it is downloadable at index 1.
		assertEquals("2004,1002,2001,2003", ids(available));
		assertTrue(available.getJSONArray("issues").getJSONObject(1).getBoolean("canDownload"));
	}

	@Test
	public void downloadNeedsTheStoreListNoOtherDownloadAndAPurchase() throws Exception {
		app = RunningApp.start();
		JSONArray store = CarlaChrome.StoreJson;
		// With no store list, the download stops at a No Network dialog. The list is put back
		// before the next step.
		CarlaChrome.StoreJson = null;
		follow("afapi://issue?action=download&issueId=1001");
		assertEquals("No Network.", lastDialogMessage());
		CarlaChrome.StoreJson = store;

		// A non-empty downloading_issue means another download is running. The new download is
		// refused with a dialog and no MagazineInfo row is written.
		CarlaChrome.downloading_issue = "1001";
		follow("afapi://issue?action=download&issueId=1001");
		assertEquals("Downloading, please wait!", lastDialogMessage());
		CarlaChrome.downloading_issue = "";
		assertNull(flag(app, "1001"));

		purchase("issue_1002");
		follow("afapi://issue?action=download&issueId=1002");
		// Once the issue is bought, its row appears at once with flag 0 and turns to 1 when the
		// background download ends, which waitUntil polls for.
		assertEquals("0", flag(app, "1002"));
		waitUntil(() -> "1".equals(flag(app, "1002")));
	}
}
