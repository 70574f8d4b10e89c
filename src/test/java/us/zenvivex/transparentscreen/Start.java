package us.zenvivex.transparentscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric, the Android host here, as Android does. Not a test: the
 * README's start command runs it. The host creates the manifest's Application, then the launcher's
 * MAIN/LAUNCHER intent starts the activity, whose screen is saved as target/screen.png; then the
 * wallpaper picker's part: the registered wallpaper service gives an engine, which is made visible.
 */
public class Start {
	public static void main(String[] args) {
		System.setProperty("robolectric.logging", "stdout");
		Result result = JUnitCore.runClasses(Host.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Host {
		@Test
		public void run() throws Exception {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
			ActivityInfo activityInfo = context.getPackageManager().resolveActivity(launch, 0).activityInfo;
			launch.setClassName(activityInfo.packageName, activityInfo.name);
			Activity activity = Robolectric.buildActivity(Class.forName(activityInfo.name).asSubclass(Activity.class), launch).setup().get();
			View screen = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Started " + activityInfo.name + "; screen saved to " + png.getAbsolutePath());

			Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName());
			ServiceInfo serviceInfo = context.getPackageManager().resolveService(bind, 0).serviceInfo;
			WallpaperService service = Robolectric.setupService(Class.forName(serviceInfo.name).asSubclass(WallpaperService.class));
			service.onCreateEngine().onVisibilityChanged(true);
			System.out.println("Live wallpaper " + serviceInfo.name + " is visible");
		}
	}
}
