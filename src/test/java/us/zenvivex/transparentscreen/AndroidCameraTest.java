/*
 * Drives the AndroidCamera activity under Robolectric and checks what a user sees: splash then
 * game, the camera preview and its release, the home icons and the all-apps grid, the back-button
 * path, and the prompts and ads placed by Porras_c. Helpers start the activity, register fake
 * packages, fetch the surface callback, tap views and read the intent each tap started, and
 * advance the main looper's clock so delayed prompts come due. Within one test, repeated starts
 * share the same SharedPreferences, which is how saved answers are checked.
 */
package us.zenvivex.transparentscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AndroidCameraTest {
	/**
	 * Kept so a test can drive later lifecycle steps, such as destroy, on the last activity
	 * started.
	 */
	private ActivityController<AndroidCamera> controller;

	private AndroidCamera start() {
		// setup() runs create, start and resume and makes the window visible, so the cookie notice
		// and the banner are already in place when this returns.
		controller = Robolectric.buildActivity(AndroidCamera.class).setup();
		return controller.get();
	}

	/**
	 * Registers a package with the shadow package manager. flags lets a test mark it as a system
	 * or updated system app, and the label is the package name so grid labels can be compared with
	 * it. With launchable false no MAIN/LAUNCHER activity is added, so the package exists but has
	 * nothing to launch.
	 */
	private static void install(String pkg, int flags, boolean launchable) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = flags;
		info.applicationInfo.nonLocalizedLabel = pkg;
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		if (!launchable)
			return;
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
	}

	/**
	 * Tests call the activity's surface callbacks by hand; this takes the first one registered on
	 * the fake holder.
	 */
	private static SurfaceHolder.Callback surfaceCallback(AndroidCamera a) {
		return shadowOf(a.surfaceView).getFakeSurfaceHolder().getCallbacks().iterator().next();
	}

	private static Intent tap(AndroidCamera a, View v) {
		v.performClick();
		// getNextStartedActivity consumes the intent, so each call sees only what this tap
		// started, or null when it started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task that falls due, which is how
		// the delayed rate and exit prompts are reached.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The message of the alert dialog on screen, or null. */
	private static String question() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? shadowOf(d).getMessage().toString() : null;
	}

	/** The alpha that the view's fade leaves it at. */
	private static float fadeEnd(View v) {
		Transformation t = new Transformation();
		// Runs the view's current animation on a 1x1 size from time 0 and samples it at 10 s,
		// taken to be past the fade's end, so the alpha is where the fade leaves the view.
		v.getAnimation().initialize(1, 1, 1, 1);
		v.getAnimation().setStartTime(0);
		v.getAnimation().getTransformation(10000, t);
		return t.getAlpha();
	}

	/** Taps a button of the alert dialog on screen. */
	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs anything the click posted to the main looper.
		idle(0);
	}

	private static Intent market(String pkg) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
	}

	@Test
	public void startHandsAnalyticsItsKeyAndShowsSplashAndToday() {
		AndroidCamera a = start();
		// FlurryAgent.init logs "init <package> with key <key>", so the ending of the first line
		// under that tag shows which key the activity passed.
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.endsWith("FLURRY_API_KEY"));
		assertEquals(View.VISIBLE, a.rl_splash.getVisibility());
		assertEquals(View.INVISIBLE, a.rl_game.getVisibility());
		assertEquals(new SimpleDateFormat("EEEE, MMM d, yyyy").format(new Date()), a.tv_date.getText().toString());
	}

	@Test
	public void previewStartsOnceTurnedAndIsReleasedOnce() {
		AndroidCamera a = start();
		SurfaceHolder.Callback callback = surfaceCallback(a);
		callback.surfaceCreated(a.surfaceHolder);
		Camera camera = a.camera;
		ShadowCamera shadow = shadowOf(camera);
		assertTrue(shadow.isPreviewing());
		assertEquals(90, shadow.getDisplayOrientation());
		assertSame(a.surfaceHolder, shadow.getPreviewDisplay());
		// A second surfaceCreated must keep the same Camera object, so the camera is opened only
		// once.
		callback.surfaceCreated(a.surfaceHolder);
		assertSame(camera, a.camera);

		// Destroying the surface releases the camera and clears the field, so no camera stays
		// held.
		callback.surfaceDestroyed(a.surfaceHolder);
		assertTrue(shadow.isReleased());
		assertNull(a.camera);
	}

	@Test
	public void homeIconsOpenTheirTargetsOnlyWhileHomeIsUp() {
		AndroidCamera a = start();
		// Without Gmail the icon starts nothing.
		assertNull(tap(a, a.iv_gmail));
		install("com.google.android.gm", 0, true);
		assertEquals("com.google.android.gm", tap(a, a.iv_gmail).getComponent().getPackageName());
		// Icons and expected intents are paired by index. filterEquals compares action, data,
		// type, component and categories but not extras, and it is false when tap returned null.
		View[] icons = { a.iv_dialer, a.iv_browser, a.iv_messages, a.iv_app12, a.iv_app13, a.iv_app14,
				a.iv_app21, a.iv_app22, a.iv_app23, a.iv_app24 };
		Intent[] expected = { new Intent(Intent.ACTION_DIAL),
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com")),
				new Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms"),
				new Intent(Intent.ACTION_VIEW).setType("image/*"),
				market("us.zenvivex.liedetector"),
				new Intent(Settings.ACTION_SETTINGS),
				market("us.zenvivex.xray"),
				new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:zenvivex")),
				new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER),
				market("zombie.run.game") };
		for (int i = 0; i < icons.length; i++)
			assertTrue(expected[i].toString(), expected[i].filterEquals(tap(a, icons[i])));

		// The camera icon hands the camera over to the capture app.
		surfaceCallback(a).surfaceCreated(a.surfaceHolder);
		ShadowCamera camera = shadowOf(a.camera);
		// The capture intent is started and the preview's camera is released, so the capture app
		// can open it.
		assertTrue(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).filterEquals(tap(a, a.iv_app11)));
		assertTrue(camera.isReleased());

		// Once all apps is up, the same taps start nothing, including Gmail and the camera icon.
		a.iv_allapps.performClick();
		for (View icon : icons)
			assertNull(tap(a, icon));
		assertNull(tap(a, a.iv_gmail));
		assertNull(tap(a, a.iv_app11));
	}

	@Test
	public void allAppsListsUserAppsLaunchesThemAndBackReturnsHome() {
		install("com.example.notes", 0, true);
		install("com.example.keyboard", 0, false);
		// Apps flagged as system or updated system apps must be left out of the grid; the keyboard
		// is listed even though it cannot be launched.
		install("com.example.system", ApplicationInfo.FLAG_SYSTEM, true);
		install("com.example.updated", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, true);
		AndroidCamera a = start();
		assertEquals(View.INVISIBLE, a.RL_allapps.getVisibility());
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		ListAdapter adapter = grid.getAdapter();
		List<Object> tags = new ArrayList<Object>();
		int notes = -1;
		for (int i = 0; i < adapter.getCount(); i++) {
			View cell = adapter.getView(i, null, grid);
			tags.add(cell.getTag());
			if ("com.example.notes".equals(cell.getTag())) {
				notes = i;
				assertEquals("com.example.notes", ((TextView) cell.findViewById(R.id.grid_item_label)).getText().toString());
				assertNotNull(((ImageView) cell.findViewById(R.id.grid_item_image)).getDrawable());
			}
		}
		assertTrue(tags.contains("com.example.notes"));
		// A cell that the grid hands back for reuse shows the app at its new position.
		assertEquals("com.example.notes", adapter.getView(notes, adapter.getView(notes == 0 ? 1 : 0, null, grid), grid).getTag());
		assertFalse(tags.contains("com.example.system"));
		assertFalse(tags.contains("com.example.updated"));

		// A tap on the grid does nothing while home is up.
		grid.performItemClick(adapter.getView(notes, null, grid), notes, 0);
		assertNull(shadowOf(a).getNextStartedActivity());

		a.iv_allapps.performClick();
		// app_state names the layer on top. The incoming layer fades to alpha 1 and the outgoing
		// one to 0, and the incoming one becomes the last child of rl_game so it draws over the
		// other.
		assertEquals("allapps", a.app_state);
		assertEquals(1f, fadeEnd(a.RL_allapps), 0f);
		assertEquals(0f, fadeEnd(a.RL_home), 0f);
		assertSame(a.RL_allapps, a.rl_game.getChildAt(a.rl_game.getChildCount() - 1));

		grid.performItemClick(adapter.getView(notes, null, grid), notes, 0);
		assertEquals("com.example.notes", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		// An app with no launcher activity, such as a keyboard, starts nothing.
		int keyboard = tags.indexOf("com.example.keyboard");
		grid.performItemClick(adapter.getView(keyboard, null, grid), keyboard, 0);
		assertNull(shadowOf(a).getNextStartedActivity());

		// Back from all apps reverses the switch: state, fades and child order.
		a.onBackPressed();
		assertEquals("home", a.app_state);
		assertEquals(1f, fadeEnd(a.RL_home), 0f);
		assertEquals(0f, fadeEnd(a.RL_allapps), 0f);
		assertSame(a.RL_home, a.rl_game.getChildAt(a.rl_game.getChildCount() - 1));
	}

	@Test
	public void startButtonShowsGameAndInterstitialThenAsksToRate() {
		AndroidCamera a = start();
		((ViewGroup) a.rl_splash).getChildAt(0).performClick();
		assertEquals(View.INVISIBLE, a.rl_splash.getVisibility());
		assertEquals(View.VISIBLE, a.rl_game.getVisibility());
		// The interstitial is a plain full-screen Dialog, unlike the AlertDialog prompts, which
		// tells it apart from the cookie notice still on screen.
		Dialog ad = ShadowDialog.getLatestDialog();
		assertFalse(ad instanceof AlertDialog);
		assertTrue(ad.isShowing());

		// No rate prompt at 14 s, one by 15 s, so its delay lies in between. String.valueOf turns
		// a missing dialog into "null", which contains no "rate".
		idle(14000);
		assertFalse(String.valueOf(question()).contains("rate"));
		idle(1000);
		assertTrue(question().contains("rate"));
	}

	@Test
	public void backGoesHomeThenToSplashThenAsksToExit() {
		AndroidCamera a = start();
		((ViewGroup) a.rl_splash).getChildAt(0).performClick();
		a.iv_allapps.performClick();
		a.onBackPressed();
		assertEquals("home", a.app_state);
		a.onBackPressed();
		assertEquals(View.VISIBLE, a.rl_splash.getVisibility());
		assertEquals(View.INVISIBLE, a.rl_game.getVisibility());

		// Back on the splash shows a new interstitial first; the exit question comes up within 600
		// ms.
		Dialog before = ShadowDialog.getLatestDialog();
		a.onBackPressed();
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		idle(600);
		// No keeps the activity running; a second back repeats the sequence, and Yes finishes it.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());

		a.onBackPressed();
		idle(600);
		assertEquals("Do you want to exit?", question());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void rateOpensStorePageAndIsNotAskedAgain() {
		AndroidCamera a = start();
		a.splashButtonClick(null);
		idle(15000);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(market("us.zenvivex.transparentscreen").filterEquals(shadowOf(a).getNextStartedActivity()));

		// This second start reads the preferences where Rate stored show_rate false, so the flag
		// starts false and no prompt comes 15 s after the start button.
		AndroidCamera again = start();
		assertFalse(again.show_rate);
		again.splashButtonClick(null);
		idle(15000);
		assertFalse(String.valueOf(question()).contains("rate"));
	}

	@Test
	public void cookieNoticeShowsUntilAccepted() {
		start();
		// The notice cannot be cancelled, and destroying the activity without an answer makes the
		// next start show a new one.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(question().contains("cookies"));
		assertFalse(shadowOf(notice).isCancelable());
		controller.destroy();
		start();
		assertNotSame(notice, ShadowAlertDialog.getLatestAlertDialog());

		// Accept stores cookies_accepted, so the next start adds no alert and the latest one is
		// still the accepted notice.
		answer(AlertDialog.BUTTON_POSITIVE);
		AlertDialog accepted = ShadowAlertDialog.getLatestAlertDialog();
		start();
		assertSame(accepted, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void bannerShowsInBottomSlotAboveBothLayers() {
		AndroidCamera a = start();
		ViewGroup root = (ViewGroup) a.findViewById(R.id.relativeLayout_main);
		ViewGroup slot = (ViewGroup) a.findViewById(R.id.adView);
		// The banner sits in the adView slot, whose bottom is the root's bottom edge. After
		// switching layers both ways the slot is still the root's last child, so no layer draws
		// over it.
		assertSame(a.porrasc.adView_admob, slot.getChildAt(0));
		assertEquals(root.getHeight(), slot.getBottom());
		a.splashButtonClick(null);
		a.iv_allapps.performClick();
		assertSame(slot, root.getChildAt(root.getChildCount() - 1));
		a.onBackPressed();
		assertSame(slot, root.getChildAt(root.getChildCount() - 1));
		assertEquals(View.VISIBLE, a.porrasc.adView_admob.getVisibility());
	}

	@Test
	public void destroyReleasesCameraBannerAndPendingPrompts() {
		AndroidCamera a = start();
		a.splashButtonClick(null);
		surfaceCallback(a).surfaceCreated(a.surfaceHolder);
		ShadowCamera camera = shadowOf(a.camera);
		ViewGroup slot = (ViewGroup) a.findViewById(R.id.adView);
		// From home the first back returns to the splash and the second queues the exit question,
		// so it is still pending at destroy.
		a.onBackPressed();
		a.onBackPressed();
		// Full teardown: the camera is released, and Porras_c.finish drops the banner from its
		// slot and removes pending prompts, so neither the rate nor the exit question appears
		// after 15 s.
		controller.pause().stop().destroy();
		assertTrue(camera.isReleased());
		assertEquals(0, slot.getChildCount());
		idle(15000);
		assertFalse(String.valueOf(question()).contains("rate"));
		assertNotEquals("Do you want to exit?", question());
	}
}
