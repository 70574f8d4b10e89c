package us.zenvivex.transparentscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Helper that puts the ads on an activity and asks its questions: the cookie notice, the rate
 * prompt and the exit dialog. The answers are kept in the same preferences that AndroidCamera reads.
 */
public class Porras_c {
	Activity activity;
	ViewGroup rootLayout;
	private final Handler handler = new Handler();
	SharedPreferences preferences;
	
	// Banners; the callers bring each one to front when it is set.
	public AdView adView_admob;
	public View banner_fbook, bannerAppbrain;
	
	public Porras_c(Activity pActivity, int rootLayoutId) {
		activity = pActivity;
		rootLayout = (ViewGroup) activity.findViewById(rootLayoutId);
		preferences = activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
	}
	
	public void ads_banner(int slotId) {
		ViewGroup slot = (ViewGroup) rootLayout.findViewById(slotId);
		adView_admob = new AdView(activity);
		slot.addView(adView_admob);
	}
	
	public void showCookies() {
		if (preferences.getBoolean("cookies_accepted", false))
			return;
		new AlertDialog.Builder(activity)
			.setMessage("This app uses cookies and similar data to show ads and measure its use.")
			.setCancelable(false)
			.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					preferences.edit().putBoolean("cookies_accepted", true).apply();
				}
			})
			.show();
	}
	
	// test asks for a test ad instead of a live one; place is the ad unit: 1 the start button, 2 the exit.
	public void ads_interstitial(boolean test, int place) {
		InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(test ? "TEST_INTERSTITIAL" : "ADMOB_INTERSTITIAL_" + place);
		interstitial.show();
	}
	
	public void rateApp(long delay) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!preferences.getBoolean("show_rate", true))
					return;
				new AlertDialog.Builder(activity)
					.setMessage("Do you like this app? Please rate it.")
					.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							preferences.edit().putBoolean("show_rate", false).apply();
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + activity.getPackageName())));
						}
					})
					.setNegativeButton("Later", null)
					.show();
			}
		}, delay);
	}
	
	public void showExitDialog(long delay) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
					.setMessage("Do you want to exit?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					})
					.setNegativeButton("No", null)
					.show();
			}
		}, delay);
	}
	
	/** Called when the activity is destroyed: drops the banner and the prompts not yet shown. */
	public void finish() {
		handler.removeCallbacksAndMessages(null);
		if (adView_admob != null) {
			adView_admob.destroy();
			adView_admob = null;
		}
	}
}
