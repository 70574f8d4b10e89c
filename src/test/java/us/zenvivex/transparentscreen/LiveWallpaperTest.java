/*
 * Checks that the manifest registers LiveWallpaper as this package's wallpaper service, bound by
 * BIND_WALLPAPER and pointing at its wallpaper XML. It then drives one engine: creating it turns
 * show_appname on, a preference change turns it off, and visibility starts and stops a draw loop
 * on the main looper.
 */
package us.zenvivex.transparentscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
	@Test
	public void registeredEngineLoadsImageFollowsSettingAndDrawsOnlyWhileVisible() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
		assertEquals(LiveWallpaper.class.getName(), found.get(0).serviceInfo.name);
		assertEquals("android.permission.BIND_WALLPAPER", found.get(0).serviceInfo.permission);
		assertEquals(R.xml.wallpaper, found.get(0).serviceInfo.metaData.getInt(WallpaperService.SERVICE_META_DATA));

		LiveWallpaper service = Robolectric.setupService(LiveWallpaper.class);
		service.show_appname = false;
		WallpaperService.Engine engine = service.onCreateEngine();
		assertTrue(service.show_appname);
		assertNotNull(engine.getClass().getField("promo").get(engine));
		// commit writes synchronously, and the change has reached the service by the next
		// assertion.
		app.getSharedPreferences(LiveWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("livewallpaper_movement", false).commit();
		assertFalse(service.show_appname);

		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		engine.onVisibilityChanged(true);
		// Becoming visible posts a frame 5 ms ahead, and running it posts the next one 5 ms ahead.
		// Hiding the engine removes it and leaves no task, so the next task time is Duration.ZERO.
		assertEquals(SystemClock.uptimeMillis() + 5, looper.getNextScheduledTaskTime().toMillis());
		looper.idleFor(Duration.ofMillis(5));
		assertEquals(SystemClock.uptimeMillis() + 5, looper.getNextScheduledTaskTime().toMillis());
		engine.onVisibilityChanged(false);
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
	}
}
