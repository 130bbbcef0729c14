/*
 * Drives the afapi, jumpto and mailto links the pages send. Each link is handed to the main web
 * view's client and the main looper is idled. The test then reads what the app produced: the
 * javascript: URLs it loads back as answers, database rows, files under CommandBean.rootPath,
 * started intents and dialogs. The LoadedUrls shadow keeps every loaded URL so a run of callbacks
 * can be checked in order. The static helpers here are shared with IssueRulesTest. Each test
 * starts its own RunningApp with its server, and @After clears billing purchases and stops the
 * app.
 */
package com.velsalia.carla.afapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.android.vending.billing.IInAppBillingService;
import com.velsalia.carla.CarlaChrome;
import com.velsalia.carla.CarlaChromeApplication;
import com.velsalia.carla.CarlaChromeReader;
import com.velsalia.carla.MagazineReader;
import com.velsalia.carla.RunningApp;
import com.velsalia.carla.WebpageDisplayActivity;
import com.velsalia.carla.util.CommandBean;
import com.velsalia.carla.util.DBConnection;
import com.velsalia.carla.util.InAppBillingUtils;
import com.velsalia.carla.util.printSubscription.AbstractValidatePrintSubscriptionUtil;
import com.velsalia.carla.view.WebViewLayout;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

/**
 * The pages' calls into the app: each link handed to the main web view's client as the WebView
 * would, in the running app with the publisher stand-in serving.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageCallsTest.LoadedUrls.class)
public class PageCallsTest {

	/** A web view that keeps every URL loaded into it, so callbacks made in a row can be read. */
	@Implements(WebView.class)
	public static class LoadedUrls extends ShadowWebView {
		/**
		 * The list grows for the whole test and is never cleared, so callers save its size and
		 * read the new tail. It is synchronized so copies taken by loaded() see a consistent list.
		 */
		final List<String> urls = Collections.synchronizedList(new ArrayList<String>());

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Recorded before the call is passed on, so the shadow's own last-loaded tracking
			// still works for last().
			urls.add(url);
			super.loadUrl(url);
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private RunningApp app;

	@After
	public void stop() {
		IInAppBillingService.Stub.clearPurchases();
		if (app != null) {
			app.stop();
		}
	}

	/**
	 * homeLayout is static, so this is the web view of the most recently built main screen.
	 */
	private static WebView web() {
		return CarlaChrome.homeLayout.getMainWebView();
	}

	/** The page follows the link in the main web view. */
	static void follow(String link) {
		// The link text is the failure message. A false result means the client left the link for
		// the WebView to load itself, which these tests treat as unhandled. Idling afterwards runs
		// the work the handler posted to the main thread, such as callbacks and dialogs.
		assertTrue(link, shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), link));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String last() {
		return shadowOf(web()).getLastLoadedUrl();
	}

	private static List<String> loaded() {
		// Copies the recorded list so that later loads cannot change a list a test is iterating
		// over or slicing.
		LoadedUrls shadow = Shadow.extract(web());
		return new ArrayList<String>(shadow.urls);
	}

	/** The argument of the last callback to the given function. */
	static JSONObject callback(String function) throws Exception {
		// Takes the text between the first '(' and the last ')'. For javascript:showIssues({...})
		// this parses the {...} object. It fails if the last load called some other function.
		String url = last();
		assertTrue(url, url.startsWith("javascript:" + function + "("));
		return new JSONObject(url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')));
	}

	static String ids(JSONObject list) throws Exception {
		JSONArray issues = list.getJSONArray("issues");
		// Joins the issue ids with commas in list order and returns an empty string for an empty
		// array. For issues 1002 then 1001 the result is 1002,1001.
		String ids = "";
		for (int i = 0; i < issues.length(); i++) {
			ids += (i > 0 ? "," : "") + issues.getJSONObject(i).getString("issueId");
		}
		return ids;
	}

	static void waitUntil(Callable<Boolean> done) throws Exception {
		// Each round sleeps 20 ms of real time for background threads and advances the main looper
		// by 200 ms for posted work. Over up to 300 rounds that is about 6 s of real time and 60 s
		// of looper clock before the final assert fails.
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertTrue(done.call());
		// Once the condition holds, the app is idled so that work queued by the finishing step has
		// run before the test continues.
		RunningApp.idle();
	}

	static String flag(RunningApp app, String key) {
		// Returns null when MagazineInfo has no row for the key. The tests read 0 as a download in
		// progress and 1 as a finished one.
		return new DBConnection(app.main.get()).queryString("select downloadflag from MagazineInfo where key = ?", new String[] { key });
	}

	private int requests(String path) {
		// Counts only exact matches of the path with a leading slash added, so other paths and
		// longer addresses are not counted.
		return Collections.frequency(app.server.getRequests(), "/" + path);
	}

	static String lastDialogMessage() {
		// Reads the newest alert dialog shown, whether or not it is still open.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void pageLinksLoadTheirPages() throws Exception {
		app = RunningApp.start();
		WebViewLayout layout = CarlaChrome.homeLayout;
		String[][] links = { { "afapi://home", layout.getHomePage() }, { "afapi://library", layout.getLibraryPage() },
				{ "afapi://store", layout.getStorePage() }, { "afapi://bookmark", layout.getBookmarkPage() },
				{ "jumpto://feed", layout.getHomePage() }, { "jumpto://library", layout.getLibraryPage() },
				{ "jumpto://store", layout.getStorePage() } };
		for (String[] link : links) {
			follow(link[0]);
			assertEquals(link[0], link[1], last());
			assertTrue(link[1], new File(URI.create(link[1])).isFile());
		}
	}

	@Test
	public void issuesDownloadWithProgressAndMoveBetweenTheLists() throws Exception {
		app = RunningApp.start();
		follow("afapi://issue?action=getList&type=available&success=showIssues&fail=showError");
		JSONObject available = callback("showIssues");
		assertEquals("available", available.getString("type"));
		// The paid issue 1002 is listed before the free 1001. While unbought, 1002 cannot be
		// downloaded, whereas 1001 can and also has a preview.
		assertEquals("1002,1001", ids(available));
		JSONObject paid = available.getJSONArray("issues").getJSONObject(0);
		assertEquals("issue_1002", paid.getString("productId"));
		assertFalse(paid.getBoolean("canDownload"));
		assertTrue(available.getJSONArray("issues").getJSONObject(1).getBoolean("canDownload"));
		assertTrue(available.getJSONArray("issues").getJSONObject(1).getBoolean("hasPreview"));

		// showProgress is registered before the download so the download's progress calls can be
		// collected from loaded().
		follow("afapi://issue?action=setDownloadProgressCallback&updateProgress=showProgress");
		follow("afapi://issue?action=download&issueId=1002");
		// An unbought paid issue is refused with a dialog before any MagazineInfo row exists.
		assertEquals("Error purchasing the magazine.", lastDialogMessage());
		assertNull(flag(app, "1002"));

		follow("afapi://issue?action=download&issueId=1001");
		follow("afapi://issue?action=getList&type=downloading&success=showDownloading&fail=showError");
		JSONObject downloading = callback("showDownloading");
		assertEquals("1001", ids(downloading));
		assertTrue(downloading.getJSONArray("issues").getJSONObject(0).getBoolean("downloading"));
		waitUntil(() -> "1".equals(flag(app, "1001")));
		List<String> progress = new ArrayList<String>();
		for (String url : loaded()) {
			if (url.startsWith("javascript:showProgress(")) {
				// 24 is the length of javascript:showProgress(, and dropping the last character
				// removes the ')'. So javascript:showProgress(100) yields 100.
				progress.add(url.substring(24, url.length() - 1));
			}
		}
		// Only the last two reports are fixed: the download ends by reporting 100 and then 200,
		// whatever was reported before.
		assertEquals("[100, 200]", progress.subList(progress.size() - 2, progress.size()).toString());
		String issueDir = CommandBean.rootPath + "1001/";
		// After unpacking, the issue db and the zoom image are in the issue folder and the
		// downloaded zip is gone.
		assertTrue(new File(issueDir + "1001.db").isFile());
		assertTrue(new File(issueDir + "zoom/map-p.png").isFile());
		assertFalse(new File(issueDir + "1001.zip").exists());
		// the issue's row keeps the store's preview addresses
		JSONObject android = app.storeEntry("1001").getJSONObject("android");
		DBConnection db = new DBConnection(app.main.get());
		assertEquals(android.getString("previewDbUrl"), db.queryString("select previewdbPath from MagazineInfo where key = '1001'"));
		assertEquals(android.getString("previewUrl"), db.queryString("select previewzipPath from MagazineInfo where key = '1001'"));

		// A getList with no type answers for all three lists in a single follow. The first answer
		// is the available list, now holding only 1002. The second is an error for the empty
		// downloading list. The downloaded list comes last, so callback reads it.
		int before = loaded().size();
		follow("afapi://issue?action=getList&success=showIssues&fail=showError");
		List<String> all = loaded().subList(before, loaded().size());
		assertEquals(all.toString(), 3, all.size());
		// The answer is compared with the 1002 object captured before the download, which shows
		// its listing is unchanged.
		assertEquals("javascript:showIssues({\"type\":\"available\",\"issues\":[" + available.getJSONArray("issues").getJSONObject(0)
				+ "]})", all.get(0));
		assertEquals("javascript:showError('No Downloading List!')", all.get(1));
		JSONObject downloaded = callback("showIssues");
		assertEquals("downloaded", downloaded.getString("type"));
		assertEquals("1001", ids(downloaded));
		assertTrue(downloaded.getJSONArray("issues").getJSONObject(0).getBoolean("downloaded"));
	}

	@Test
	public void anIssueZipWithoutFolderEntriesUnzipsIntoItsFolders() throws Exception {
		// the publisher's files, the issue's zip holding its files but no entries for their folders
		Path source = Paths.get("stubs/publisher");
		Path root = tmp.getRoot().toPath();
		// Files.walk lists each folder before its contents, so every folder is created before
		// files are copied into it. The first path is source itself, which resolves to the empty
		// temporary root; that root already exists, hence REPLACE_EXISTING.
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, root.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Rewrites the copied 1001.zip from the source zip. File entries are kept under their
		// names, while folder entries and other entry metadata are left out.
		try (ZipFile zip = new ZipFile(source.resolve("issues/1001/1001.zip").toFile());
				ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(root.resolve("issues/1001/1001.zip")))) {
			for (ZipEntry entry : Collections.list(zip.entries())) {
				if (!entry.isDirectory()) {
					out.putNextEntry(new ZipEntry(entry.getName()));
					out.write(zip.getInputStream(entry).readAllBytes());
				}
			}
		}
		// The property is set only while the app starts and is cleared in finally, so later tests
		// in the same JVM never see it, even if start throws.
		System.setProperty("publisher.root", root.toString());
		try {
			app = RunningApp.start();
		} finally {
			System.clearProperty("publisher.root");
		}

		// Unpacking has to create the zoom folder from the file's path alone, since the zip has no
		// entry for it.
		app.download("1001");
		assertEquals("1", flag(app, "1001"));
		assertTrue(new File(CommandBean.rootPath + "1001/zoom/map-p.png").isFile());
	}

	/**
	 * Reads hasUpdate from the first downloaded issue, which is 1001 in the test that calls it.
	 */
	private static boolean hasUpdate() throws Exception {
		follow("afapi://issue?action=getList&type=downloaded&success=showIssues&fail=showError");
		return callback("showIssues").getJSONArray("issues").getJSONObject(0).getBoolean("hasUpdate");
	}

	@Test
	public void anIssueWithANewRevisionUpdatesOnce() throws Exception {
		app = RunningApp.start();
		app.download("1001");
		assertFalse(hasUpdate());
		// The test relies on storeEntry handing back the entry the app lists from, so raising
		// latestRevision here is what makes the downloaded issue report an update.
		app.storeEntry("1001").put("latestRevision", "2");
		assertTrue(hasUpdate());

		// Counted before the update, so that a fresh fetch of the issue db shows up as a higher
		// count.
		int dbRequests = requests("issues/1001/1001.db");
		follow("afapi://issue?action=setDownloadProgressCallback&updateProgress=showProgress");
		follow("afapi://issue?action=update&issueId=1001");
		// An update sets the flag back to 0 at once and to 1 when done. The last load is the final
		// progress report, and afterwards hasUpdate is false again.
		assertEquals("0", flag(app, "1001"));
		waitUntil(() -> "1".equals(flag(app, "1001")));
		assertTrue(requests("issues/1001/1001.db") > dbRequests);
		assertEquals("javascript:showProgress(200)", last());
		assertFalse(hasUpdate());
	}

	@Test
	public void downloadedIssueLaunchesAndDeletesPreviewDownloadsOnce() throws Exception {
		app = RunningApp.start();
		app.download("1001");
		DBConnection db = new DBConnection(app.main.get());
		// A bookmark for the issue, so the delete further down can be shown to clear BookMark rows
		// as well.
		db.Insert("BookMark", new String[] { "key", "pageno", "article", "articleuri", "pagetitle", "isPreview" },
				new String[] { "1001", "0", "1", "cover", "Cover", "0" });

		follow("afapi://issue?action=launch&issueId=1001");
		// launch starts an intent carrying the issue folder. Building CarlaChromeReader from that
		// intent then starts MagazineReader for key 1001.
		Intent launch = app.nextStarted(1000);
		assertEquals(CommandBean.rootPath + "1001/", launch.getStringExtra("zipPath"));
		Robolectric.buildActivity(CarlaChromeReader.class, launch).setup();
		Intent reader = app.nextStarted(10000);
		assertEquals(MagazineReader.class.getName(), reader.getComponent().getClassName());
		assertEquals("1001", reader.getStringExtra("key"));

		// This jumpto issue link also opens the reader for 1001 while the issue is downloaded.
		follow("jumpto://issue/00011");
		assertEquals("1001", app.nextStarted(1000).getStringExtra("key"));

		// a preview whose download fails hides the spinner and is downloaded anew on the next tap
		JSONObject android = app.storeEntry("1001").getJSONObject("android");
		String previewDb = android.getString("previewDbUrl");
		// Pointing the preview db at a path the server has no file for makes the preview download
		// fail.
		android.put("previewDbUrl", app.url("issues/1001/preview/gone.db"));
		follow("afapi://issue?action=preview&issueId=1001");
		waitUntil(() -> app.main.get().findViewById(com.velsalia.carla.R.id.progressbar).getVisibility() == View.GONE);
		assertFalse(new File(CommandBean.rootPath + "1001/preview").exists());
		android.put("previewDbUrl", previewDb);
		// These two taps come after the address is restored. Both open the preview reader on the
		// preview folder, yet each preview file is requested only once, so the second tap reuses
		// the files from the first.
		for (int i = 0; i < 2; i++) {
			follow("afapi://issue?action=preview&issueId=1001");
			Intent preview = app.nextStarted(10000);
			assertEquals(CommandBean.rootPath + "1001/preview/", preview.getStringExtra("zipPath"));
			assertTrue(preview.getBooleanExtra("isPreview", false));
		}
		assertEquals(1, requests("issues/1001/preview/1001.db"));
		assertEquals(1, requests("issues/1001/preview/1001.zip"));
		assertTrue(new File(CommandBean.rootPath + "1001/preview/1001.db").isFile());

		follow("afapi://issue?action=delete&issueId=1001");
		// Delete removes the issue's rows from MagazineInfo, BookMark and filedownlog (query
		// returns null when there are no rows) and removes its folder.
		assertNull(db.query("select * from MagazineInfo"));
		assertNull(db.query("select * from BookMark"));
		assertNull(db.query("select * from filedownlog"));
		assertFalse(new File(CommandBean.rootPath + "1001").exists());

		follow("jumpto://issue/00011");
		// With the issue gone, the same link starts no activity, so nextStarted(0) returns null,
		// and the store page is shown instead.
		assertNull(app.nextStarted(0));
		assertEquals(CarlaChrome.homeLayout.getStorePage(), last());
	}

	@Test
	public void bookmarksListLaunchAndDelete() throws Exception {
		app = RunningApp.start();
		DBConnection db = new DBConnection(app.main.get());
		String[] columns = { "key", "pageno", "article", "articleuri", "pagetitle", "isPreview" };
		// Two bookmarks for 1001: the first is a full-issue bookmark on page 2, article 1, and the
		// second is a preview bookmark on article 3.
		db.Insert("BookMark", columns, new String[] { "1001", "2", "1", "cover", "Cover story", "0" });
		db.Insert("BookMark", columns, new String[] { "1001", "0", "3", "map", "Map", "1" });

		follow("afapi://bookmark?action=getList&success=showBookmarks&fail=showError");
		JSONArray marks = callback("showBookmarks").getJSONArray("bookmarks");
		assertEquals(2, marks.length());
		JSONObject first = marks.getJSONObject(0);
		// Ids follow insertion order, so the first row is id 1. Its thumbnail path is
		// img<key>_<article>_<pageno>.jpg in the issue's bookmark folder, which for key 1001,
		// article 1 and page 2 gives img1001_1_2.jpg.
		assertEquals("1", first.getString("id"));
		assertEquals("1001", first.getString("issue"));
		assertEquals("cover", first.getString("articleId"));
		assertEquals("Cover story", first.getString("title"));
		assertEquals(CommandBean.rootPath + "1001/bookmark/img1001_1_2.jpg", first.getString("thumbnailFilePath"));

		// Launching by id opens CarlaChromeReader at the issue folder with the row's articleuri
		// and pageno.
		follow("afapi://bookmark?action=launch&id=1");
		Intent byId = app.nextStarted(1000);
		assertEquals(CarlaChromeReader.class.getName(), byId.getComponent().getClassName());
		assertEquals(CommandBean.rootPath + "1001/", byId.getStringExtra("zipPath"));
		assertEquals("cover", byId.getStringExtra("articleuri"));
		assertEquals("2", byId.getStringExtra("pageno"));

		// Launching by issue and article url with isPreview=1 uses the preview folder and passes
		// the preview flag.
		follow("afapi://bookmark?action=launch&issue=1001&url=map&isPreview=1");
		Intent byUrl = app.nextStarted(1000);
		assertEquals(CommandBean.rootPath + "1001/preview/", byUrl.getStringExtra("zipPath"));
		assertEquals("map", byUrl.getStringExtra("articleuri"));
		assertTrue(byUrl.getBooleanExtra("isPreview", false));

		// Bookmarks can be deleted either by id or by article url, and both rows go.
		follow("afapi://bookmark?action=delete&id=1");
		follow("afapi://bookmark?action=delete&url=map");
		follow("afapi://bookmark?action=getList&success=showBookmarks&fail=showError");
		assertEquals(0, callback("showBookmarks").getJSONArray("bookmarks").length());
	}

	@Test
	public void purchasesAnswerAsTheStoreDoesForAnUnpaidUser() throws Exception {
		app = RunningApp.start();
		// With nothing bought, buy answers through the fail callback with '3' as its argument, and
		// restore calls success with null. The subscription list still offers its single monthly
		// product, marked not purchased.
		follow("afapi://purchase?action=buy&productId=issue_1002&success=bought&fail=showError");
		assertEquals("javascript:showError('3')", last());
		follow("afapi://purchase?action=restore&success=restored&fail=showError");
		assertEquals("javascript:restored(null)", last());
		assertFalse(InAppBillingUtils.isSkuPurchased("issue_1002", app.main.get()));
		follow("afapi://purchase?action=getList&type=subscription&success=showSubscriptions&fail=showError");
		JSONArray subscriptions = callback("showSubscriptions").getJSONArray("subscriptions");
		assertEquals(1, subscriptions.length());
		assertEquals("csmw_monthly", subscriptions.getJSONObject(0).getString("productId"));
		assertEquals("Monthly", subscriptions.getJSONObject(0).getString("duration"));
		assertFalse(subscriptions.getJSONObject(0).getBoolean("purchased"));
	}

	@Test
	public void alertsShowTheirButtonsAndCallBack() throws Exception {
		app = RunningApp.start();
		follow("afapi://alert?msg=Saved%20to%20your%20library");
		AlertDialog one = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Saved to your library", lastDialogMessage());
		// A plain alert has a single button, the negative one labelled OK. Clicking it closes the
		// dialog.
		assertEquals("OK", one.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		one.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		RunningApp.idle();
		assertFalse(one.isShowing());

		// button1 and callback1 belong to the negative button, and button2 and callback2 to the
		// positive one. A numeric messageId reaches the callback unquoted.
		String two = "afapi://alert?type=confirm&message=Delete%3F&button1=No&button2=Yes&callback1=onNo&callback2=onYes&messageId=7";
		follow(two);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RunningApp.idle();
		assertEquals("javascript:onYes(7)", last());
		follow(two);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete?", lastDialogMessage());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		RunningApp.idle();
		assertEquals("javascript:onNo(7)", last());
		assertFalse(dialog.isShowing());

		// a message id that is not a number reaches the callback as text
		follow(two.replace("messageId=7", "messageId=draft%20one"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RunningApp.idle();
		assertEquals("javascript:onYes(\"draft one\")", last());
		// a function of the window's own that runs text as script is not called back with it
		follow(two.replace("messageId=7", "messageId=draft%20one").replace("callback2=onYes", "callback2=eval"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RunningApp.idle();
		// The callback named eval is replaced by an empty function, which still receives the
		// quoted id.
		assertEquals("javascript:(function(){})(\"draft one\")", last());
	}

	@Test
	public void shareAndMailOpenChoosers() throws Exception {
		app = RunningApp.start();
		// service becomes the chooser title. The shared text is the title, two spaces, a newline
		// and then the url.
		follow("afapi://share?title=Cover%20story&url=" + app.url("feed/index.html") + "&service=Share%20via");
		Intent chooser = app.nextStarted(1000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("Cover story", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Cover story  \n" + app.url("feed/index.html"), shared.getStringExtra(Intent.EXTRA_TEXT));

		// otheractions shares the feed's address, the page the main screen shows here.
		follow("jumpto://otheractions");
		chooser = app.nextStarted(1000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(app.url("feed/index.html"), shared.getStringExtra(Intent.EXTRA_TEXT));

		// A mailto with no address gives a send intent without EXTRA_EMAIL; the subject and body
		// come from the query.
		follow("mailto:?subject=A%20story&body=Read%20this%20issue");
		Intent mail = app.nextStarted(1000);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("A story", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Read this issue", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	/** The web page screen, opened on the feed page as the main screen opens it. */
	private WebView webPageScreen() throws InterruptedException {
		// displayWebpage only starts the activity. The test takes the intent from nextStarted(0)
		// and builds the activity from it, so that screen's own web view and client exist.
		CarlaChrome.getWebViewLayout().displayWebpage(app.url("feed/index.html"));
		ActivityController<WebpageDisplayActivity> page = Robolectric.buildActivity(WebpageDisplayActivity.class, app.nextStarted(0)).setup();
		return (WebView) page.get().findViewById(com.velsalia.carla.R.id.webview);
	}

	@Test
	public void mailToAnAddressWithAQueryGoesToThatAddressFromEitherScreen() throws Exception {
		app = RunningApp.start();
		String link = "mailto:letters@gazette.example?subject=Reader%20letter&body=Great%20issue";
		follow(link);
		// The main screen's intent is taken before webPageScreen runs, because that helper takes
		// the next started intent itself.
		Intent fromMain = app.nextStarted(0);
		WebView page = webPageScreen();
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		for (Intent mail : new Intent[] { fromMain, app.nextStarted(0) }) {
			// The address before the query becomes the single EXTRA_EMAIL entry, and it is the
			// same from both screens.
			assertEquals("[letters@gazette.example]", Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
			assertEquals("Reader letter", mail.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals("Great issue", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		}
	}

	@Test
	public void printSubscriptionLinksOnTheWebPageScreenActAsOnTheMainScreen() throws Exception {
		app = RunningApp.start();
		WebView page = webPageScreen();
		CommandBean bean = CarlaChromeApplication.getCommandBeanInstance();
		// On the web page screen, login and activate must open the same CommandBean addresses the
		// main screen opens.
		String[][] links = { { "afapi://printsub?action=login", bean.LoginCDSUrl }, { "afapi://printsub?action=activate", bean.ActivateUrl } };
		for (String[] link : links) {
			assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link[0]));
			assertEquals(link[1], app.nextStarted(1000).getStringExtra("OriginalUrl"));
		}
		// Restore on the web page screen must pick up this purchase reported to the billing stub.
		IInAppBillingService.Stub.reportPurchase("inapp", "issue_1002", "{\"productId\":\"issue_1002\",\"purchaseToken\":\"t1\"}");
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "afapi://printsub?action=restore"));
		assertTrue(InAppBillingUtils.isSkuPurchased("issue_1002", app.main.get()));
	}

	/**
	 * The library page's script, run as the web view would run it: each link it follows goes to
	 * the app, and each of the app's javascript: answers runs in the page.
	 */
	@Test
	public void libraryPageFollowsAFirstDownload() throws Exception {
		app = RunningApp.start();
		PausedExecutorService install = new PausedExecutorService();
		// AsyncTasks go to a paused executor, so the download's install step waits for runAll and
		// the issue is still downloading while the page script runs.
		ShadowPausedAsyncTask.overrideExecutor(install); // the issue downloads, and waits to be installed
		follow("afapi://issue?action=download&issueId=1001");
		// The Rhino Context is entered on this thread and must be exited on it, hence the finally
		// block.
		org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
		try {
			Scriptable page = js.initStandardObjects();
			String html = new String(Files.readAllBytes(Paths.get("src/main/assets/library.html")), "UTF-8");
			// Sets up a minimal window and document. getElementById returns one memoized object
			// per id, so innerHTML set by the script can be read afterwards. The 8 skips the
			// <script> tag, and window.onload runs the page's start-up code.
			js.evaluateString(page, "var window = {location: {}}, shown = {}, document = {getElementById: function(id) {"
					+ " return shown[id] || (shown[id] = {}); }};" + html.substring(html.indexOf("<script>") + 8, html.indexOf("</script>"))
					+ "window.onload();", "library.html", 1, null);
			List<Object> followed = new ArrayList<Object>();
			// Reading and then deleting location.href turns each assignment the script makes into
			// one link. The loop ends when href is unset and evaluates to undefined rather than a
			// String.
			for (Object link; (link = js.evaluateString(page, "var link = window.location.href; delete window.location.href; link", "", 1,
					null)) instanceof String;) {
				followed.add(link);
				int before = loaded().size();
				follow((String) link);
				// Each javascript: URL the app loaded for this link runs in the page, and it may
				// set href again to continue the loop.
				for (String answer : loaded().subList(before, loaded().size())) {
					js.evaluateString(page, answer.substring("javascript:".length()), "answer", 1, null);
				}
			}
			// The page asks for downloaded issues, then for the downloading list, then sets its
			// progress function, and it shows the running issue by its title.
			assertEquals(Arrays.asList("afapi://issue?action=getList&type=downloaded&success=showDownloaded&fail=noneDownloaded",
					"afapi://issue?action=getList&type=downloading&success=showDownloading&fail=showError",
					"afapi://issue?action=setDownloadProgressCallback&updateProgress=showProgress"), followed);
			assertTrue(js.evaluateString(page, "shown.downloading.innerHTML", "", 1, null).toString().contains("Sample Issue One"));
		} finally {
			org.mozilla.javascript.Context.exit();
		}
		// runAll is called on every poll so the paused install tasks get to run. Its count is
		// never negative, so that check only serves to run them before the flag is read.
		waitUntil(() -> install.runAll() >= 0 && "1".equals(flag(app, "1001")));
	}

	@Test
	public void downloadedResourceIsCachedAndItsPathCalledBack() throws Exception {
		app = RunningApp.start();
		String url = app.url("issues/1001/cover.png");
		follow("afapi://utils?action=downloadResource&url=" + url + "&success=showImage");
		// The callback arrives after a background fetch, so waitUntil polls for it.
		waitUntil(() -> last().startsWith("javascript:showImage("));
		String callback = last();
		// For javascript:showImage('u', 'p') this yields p: indexOf finds the ', ' separator,
		// whose 4 characters are skipped, and length minus 2 drops the closing quote and bracket.
		String path = callback.substring(callback.indexOf("', '") + 4, callback.length() - 2);
		assertEquals("javascript:showImage('" + url + "', '" + path + "')", callback);
		assertTrue(path.startsWith(new File(CommandBean.rootPath + "downloadResource").getAbsolutePath()));
		assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/publisher/issues/1001/cover.png")), Files.readAllBytes(Paths.get(path))));

		// A second request for the same url is answered at once from the cache, with no new server
		// request.
		follow("afapi://utils?action=downloadResource&url=" + url + "&success=showAgain");
		assertEquals("javascript:showAgain('" + url + "', '" + path + "')", last());
		assertEquals(1, requests("issues/1001/cover.png"));

		// the network drops halfway through the first answer: the resource is fetched again next time
		byte[] image = Files.readAllBytes(Paths.get("stubs/publisher/issues/1001/cover.png"));
		AtomicInteger answers = new AtomicInteger();
		// The first answer declares length 0, which the JDK server sends as chunked, writes half
		// the image and then throws, so the body never completes. Later answers send the whole
		// image.
		app.server.addContext("/cut/", exchange -> {
			boolean drop = answers.getAndIncrement() == 0;
			exchange.sendResponseHeaders(200, drop ? 0 : image.length);
			exchange.getResponseBody().write(image, 0, drop ? image.length / 2 : image.length);
			exchange.getResponseBody().flush();
			if (drop) {
				throw new IOException("connection lost");
			}
			exchange.close();
		});
		// The paused executor lets each download run to its end through runAll before the looper
		// is idled.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		String cut = app.url("cut/cover.png");
		for (String success : new String[] { "showCut", "showWhole" }) {
			int before = loaded().size();
			follow("afapi://utils?action=downloadResource&url=" + cut + "&success=" + success);
			background.runAll();
			RunningApp.idle();
			List<String> answered = loaded().subList(before, loaded().size());
			// The broken first fetch calls nothing back and the second calls back once. Two
			// requests in all show that the half file was not cached.
			assertEquals(answered.toString(), success.equals("showCut") ? 0 : 1, answered.size());
		}
		assertEquals(2, requests("cut/cover.png"));
		String whole = last().substring(last().indexOf("', '") + 4, last().length() - 2);
		assertTrue(Arrays.equals(image, Files.readAllBytes(Paths.get(whole))));
	}

	@Test
	public void printSubscriptionPagesIdAndRestore() throws Exception {
		app = RunningApp.start();
		follow("afapi://printsub?action=login");
		Intent login = app.nextStarted(1000);
		assertEquals(WebpageDisplayActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(CarlaChromeApplication.getCommandBeanInstance().LoginCDSUrl, login.getStringExtra("OriginalUrl"));

		// the login page hands back the subscription id
		ActivityController<WebpageDisplayActivity> page = Robolectric.buildActivity(WebpageDisplayActivity.class, login).setup();
		WebView pageView = (WebView) page.get().findViewById(com.velsalia.carla.R.id.webview);
		// The id link from the page saves the subscription id as SubscriptionId in the
		// package-named preferences. It also sends the main screen to the store page and finishes
		// the page screen.
		assertTrue(shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, "afapi://printsub?id=CDS-42"));
		RunningApp.idle();
		assertEquals("CDS-42", app.main.get().getSharedPreferences(app.main.get().getPackageName(), 0).getString("SubscriptionId", null));
		assertEquals(CarlaChrome.homeLayout.getStorePage(), last());
		assertTrue(page.get().isFinishing());

		// A paid download with a subscription id asks the server's validateSubscription and sets
		// lastCallTime. The server's answer does not grant the issue, so the purchase error shows
		// and no row is written.
		int asked = requests("dfs/validateSubscription");
		follow("afapi://issue?action=download&issueId=1002");
		assertNotNull(AbstractValidatePrintSubscriptionUtil.lastCallTime);
		assertTrue(requests("dfs/validateSubscription") > asked);
		assertEquals("Error purchasing the magazine.", lastDialogMessage());
		assertNull(flag(app, "1002"));

		follow("afapi://printsub?action=activate");
		Intent activate = app.nextStarted(1000);
		assertEquals(CarlaChromeApplication.getCommandBeanInstance().ActivateUrl, activate.getStringExtra("OriginalUrl"));
		page = Robolectric.buildActivity(WebpageDisplayActivity.class, activate).setup();
		pageView = (WebView) page.get().findViewById(com.velsalia.carla.R.id.webview);
		assertTrue(shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, "jumpto://close"));
		assertTrue(page.get().isFinishing());

		IInAppBillingService.Stub.reportPurchase("inapp", "issue_1002", "{\"productId\":\"issue_1002\",\"purchaseToken\":\"t1\"}");
		// Restore through printsub reads the billing stub's purchases, which makes the reported
		// purchase visible to InAppBillingUtils.
		follow("afapi://printsub?action=restore");
		assertTrue(InAppBillingUtils.isSkuPurchased("issue_1002", app.main.get()));
	}
}
