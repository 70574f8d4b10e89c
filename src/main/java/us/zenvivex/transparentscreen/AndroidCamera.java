/*
 * Runs a home-screen-like activity drawn over a live camera preview, with shortcut icons and a
 * second panel listing the installed user apps. As the SurfaceHolder callback, the activity opens
 * the camera and starts the preview when the surface is created, and releases the camera when the
 * surface is destroyed. The app_state string, either "home" or "allapps", gates every click
 * handler and onBackPressed. A cross-fade that also swaps z-order switches between the two panels.
 * The all-apps GridView is filled once in onCreate by loadAllApps through ImageAdapter. The
 * porrasc helper is built at the end of onCreate, and its banners are raised after each panel
 * switch.
 */
package us.zenvivex.transparentscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AndroidCamera extends Activity implements SurfaceHolder.Callback {
	Camera camera;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	/**
	 * Set true only after startPreview succeeds; both start and stop check it, so repeated
	 * callbacks neither reopen nor double-release the camera.
	 */
	boolean previewing = false;
	TextView tv_date;
	/**
	 * RL_home and RL_allapps are stacked panels switched by fades and bringToFront; rl_splash and
	 * rl_game are switched by visibility alone.
	 */
	RelativeLayout RL_home, RL_allapps, rl_splash, rl_game;
	/**
	 * Milliseconds, used both as the fade duration and as the start delay of the incoming panel:
	 * 400 ms of fade-out, then 400 ms of fade-in, 800 ms in all.
	 */
	private final int FADE_TIME = 400;
	SharedPreferences preferences;
	boolean show_rate;
	
	// APP
	String app_state = "home";
	
	Porras_c porrasc;
	
	// Views
	ImageView iv_gmail, iv_dialer, iv_browser, iv_messages, iv_allapps;
	ImageView iv_app11, iv_app12, iv_app13, iv_app14;
	ImageView iv_app21, iv_app22, iv_app23, iv_app24;
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById below, or they return null.
		setContentView(R.layout.main);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers are needed for a camera preview on early Android versions; later versions
		// set the type automatically and ignore this call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		tv_date = (TextView) findViewById(R.id.tv_date);
		// The date is formatted once at creation and is not refreshed while the activity stays
		// open.
		tv_date.setText(giveDate());
		
		RL_home = (RelativeLayout) findViewById(R.id.RL_home);
		RL_allapps = (RelativeLayout) findViewById(R.id.RL_allapps);
		rl_splash = (RelativeLayout) findViewById(R.id.rl_splash);
		rl_game = (RelativeLayout) findViewById(R.id.rl_game);
		
		iv_gmail = (ImageView) findViewById(R.id.iv_gmail);
		iv_dialer = (ImageView) findViewById(R.id.iv_dialer); 
		iv_browser = (ImageView) findViewById(R.id.iv_browser);
		iv_messages = (ImageView) findViewById(R.id.iv_messages);
		iv_allapps = (ImageView) findViewById(R.id.iv_allapps);
		
		iv_app11 = (ImageView) findViewById(R.id.iv_apps_11);
		iv_app12 = (ImageView) findViewById(R.id.iv_apps_12);
		iv_app13 = (ImageView) findViewById(R.id.iv_apps_13);
		iv_app14 = (ImageView) findViewById(R.id.iv_apps_14);
		iv_app21 = (ImageView) findViewById(R.id.iv_apps_21);
		iv_app22 = (ImageView) findViewById(R.id.iv_apps_22);
		iv_app23 = (ImageView) findViewById(R.id.iv_apps_23);
		iv_app24 = (ImageView) findViewById(R.id.iv_apps_24);
		
		loadAllApps();
		
		iv_gmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The home icons stay attached while the all-apps panel covers them, and
				// setClickable on RL_home does not stop its children; this state check is what
				// makes them inert.
				if (app_state.equals("home")) {
					Intent intent = getPackageManager().getLaunchIntentForPackage("com.google.android.gm");
					// Without Gmail there is no launch intent, and the tap does nothing.
					if (intent != null)
						startActivity(intent);
				}
			}
		});
		
		iv_dialer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app_state.equals("home")) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					startActivity(intent);
				}
			}
		});
		
		iv_browser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app_state.equals("home")) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
					startActivity(browserIntent);
				}
			}
		});
		
		iv_messages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app_state.equals("home")) {
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.setType("vnd.android-dir/mms-sms");
					startActivity(sendIntent);
				}
			}
		});
		
		iv_allapps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!(app_state.equals("home")))
					return;
				
				// The home panel fades out at once while the all-apps panel waits FADE_TIME before
				// fading in, so the two never show together.
				alphaAnimation(RL_home, 1f, 0f, FADE_TIME, 0);
				alphaAnimation(RL_allapps, 0f, 1f, FADE_TIME, FADE_TIME);
				
				// Raising the panel puts it on top for touches; the banners are raised afterwards
				// so they stay above it.
				RL_allapps.bringToFront();
				RL_allapps.setClickable(true);
				RL_home.setClickable(false);
				app_state = "allapps";
				
				// Each banner may be absent, so each is checked for null before it is raised.
				if(porrasc.adView_admob != null)porrasc.adView_admob.bringToFront();
				if(porrasc.banner_fbook != null)porrasc.banner_fbook.bringToFront();
				if(porrasc.bannerAppbrain != null)porrasc.bannerAppbrain.bringToFront();
			}
		});
		
	//-----(IV_apps_11) CAMERA
		iv_app11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app_state.equals("home")) {
					// The camera is released first so the capture app can open it; the preview
					// restarts through surfaceCreated when this activity's surface is created
					// again.
					stopCameraPreview();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivity(intent);
				}
			}
		});
		
	//-----(IV_apps_12) ALBUM
		iv_app12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app_state.equals("home")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
	                // Only a MIME type is set with no data URI, so the system picks an app that
	                // can browse images.
	                i.setType("image/*");
	                startActivity(i);
				}
			}
		});

	//-----(IV_apps_13) LIE DETECTOR
		iv_app13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app_state.equals("home")) {
					
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse("market://details?id=us.zenvivex.liedetector"));
					startActivity(marketIntent);
					
				}
			}
		});
	
	//-----(IV_apps_14) SETTINGS
		iv_app14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app_state.equals("home")) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			}
		});

	//-----(IV_apps_22) MORE APPS
		iv_app22.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app_state.equals("home")) {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse("market://search?q=pub:zenvivex"));
					startActivity(marketIntent);
				}
			}
		});
	
	//-----(IV_apps_23) MUSIC
		iv_app23.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app_state.equals("home")) {
					Intent intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
	                startActivity(intent);
				}
			}
		});
	
	//-----(IV_apps_24) ZOMBIE
		iv_app24.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app_state.equals("home")) {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse("market://details?id=zombie.run.game"));
					startActivity(marketIntent);
				}
			}
		});
	
	//-----(IV_apps_21) XRAY
		iv_app21.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app_state.equals("home")) {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse("market://details?id=us.zenvivex.xray"));
					startActivity(marketIntent);
				}
			}
		});
		
		
	//--------(PorrasC)
		porrasc = new Porras_c(AndroidCamera.this, R.id.relativeLayout_main);
		porrasc.ads_banner(R.id.adView);
		porrasc.showCookies();
		
		
		preferences = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// The flag defaults to true when the key has never been written.
		show_rate = preferences.getBoolean("show_rate", true);
	}
	
	
	/**
	 * A public method taking a View, in the form used by a layout's onClick attribute; it swaps
	 * the splash for the game layout and then calls the helper's interstitial and rate methods.
	 */
	public void splashButtonClick(View view)
	{
		rl_splash.setVisibility(View.INVISIBLE);
		rl_game.setVisibility(View.VISIBLE);
		
		porrasc.ads_interstitial(false, 1);
		porrasc.rateApp(15000);
	}
	
	/**
	 * The reverse of splashButtonClick, reached from onBackPressed.
	 */
	public void backToSplash()
	{
		rl_splash.setVisibility(View.VISIBLE);
		rl_game.setVisibility(View.INVISIBLE);
	}

	/**
	 * Size changes do not restart the preview; its orientation stays fixed at 90 degrees.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void onBackPressed() {
		// Back from the all-apps panel reverses the switch made by the all-apps icon, with the
		// same delays and raising order.
		if(app_state.equals("allapps"))
		{
			alphaAnimation(RL_allapps, 1f, 0f, FADE_TIME, 0);
			alphaAnimation(RL_home, 0f, 1f, FADE_TIME, FADE_TIME);
			
			RL_allapps.setClickable(false);
			RL_home.setClickable(true);
			
			RL_home.bringToFront();
			app_state = "home";
			
			if(porrasc.adView_admob != null)porrasc.adView_admob.bringToFront();
			if(porrasc.banner_fbook != null)porrasc.banner_fbook.bringToFront();
			if(porrasc.bannerAppbrain != null)porrasc.bannerAppbrain.bringToFront();
		}
		else if(app_state.equals("home"))
		{
			// An invisible splash means the game layout is showing, so Back returns to the splash
			// first; a second Back then reaches the exit branch.
			if(rl_splash.getVisibility() == View.INVISIBLE)
				backToSplash();
			else
			{
				// super is not called in this branch, so the activity is not finished here.
				porrasc.showExitDialog(600);
				porrasc.ads_interstitial(false, 2);
			}
		}
		else
			super.onBackPressed();
	}
	

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startCameraPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopCameraPreview();
	}

	public void startCameraPreview() {
		if (!previewing) {
			// Camera.open opens the first back-facing camera and returns null when the device has
			// none, so the preview is then skipped.
			camera = Camera.open();

			if (camera != null) {
				// Rotates the preview by 90 degrees to match the portrait layout.
				camera.setDisplayOrientation(90);
				try {
					camera.setPreviewDisplay(surfaceHolder);
					camera.startPreview();
					previewing = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void stopCameraPreview() {
		// The camera is stopped and released only while a preview runs; it is nulled so the next
		// start opens it again.
		if (camera != null && previewing) {
			camera.stopPreview();
			camera.release();
			camera = null;
			previewing = false;
		}
	}
	
	@Override
	protected void onStart() {
	  super.onStart();
	}
	
	@Override
	protected void onStop() {
	  super.onStop();
	}
	
	@Override
	protected void onPause() {
	  super.onPause();
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The helper is finished before super; stopCameraPreview is a no-op if surfaceDestroyed
		// already released the camera.
		porrasc.finish();
		
		super.onDestroy();
		stopCameraPreview();
	}
	
	public String giveDate() {
		Calendar cal = Calendar.getInstance();
		// Four or more E letters give the full weekday name; the output is that name, an
		// abbreviated month, an unpadded day and a four-digit year, in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("EEEEEEEEEEEEEEE, MMM d, yyyy");
		return sdf.format(cal.getTime());
	}
	
	boolean isUserApp(ApplicationInfo ai) {
		// Updated system apps are excluded as well; an app is kept only if neither flag is set,
		// e.g. flags carrying FLAG_SYSTEM give a nonzero AND and return false.
		int mask = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
		return (ai.flags & mask) == 0;
	}

	public void loadAllApps() {
		final PackageManager pm = getPackageManager();
		// get a list of installed apps.
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		
		// The two lists are parallel: index i holds the icon view and the label of the same app,
		// which is how ImageAdapter pairs them by position. They keep PackageManager's order
		// without sorting.
		ArrayList<ImageView> items = new ArrayList<ImageView>();
		ArrayList<String> items_name = new ArrayList<String>();
		
		for (ApplicationInfo packageInfo : packages) {
        	if(isUserApp(packageInfo))
        	{
        		// This view is never added to the grid; it only carries the icon and the
        		// package-name tag that getView copies into the inflated cell.
        		ImageView iv = new ImageView(AndroidCamera.this);
        		iv.setImageDrawable(pm.getApplicationIcon(packageInfo));
        		iv.setTag(packageInfo.packageName);
        		AbsListView.LayoutParams params = new AbsListView.LayoutParams(75, 75);
        		iv.setLayoutParams(params);
        		items.add(iv);
        		
        		items_name.add(pm.getApplicationLabel(packageInfo).toString());
        	}
		}
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new ImageAdapter(this, items, items_name));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		// v is the cell returned by getView. The state check keeps the grid from launching
        		// anything while the home panel is in front.
        		if(v.getTag() != null && app_state.equals("allapps"))
        		{
        			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(v.getTag().toString());
        			// An app with no launcher activity, such as a keyboard, has no launch intent.
        			if (launchIntent != null)
        				startActivity(launchIntent);
        		}
        	}
        });
	}
	
//---------------------------------------(ANIMATION)
	private void alphaAnimation(View v, final float pFromAlpha, final float pToAlpha, long pTime, long pDelay) {
		// Clearing first cancels a fade still running, so a quick second toggle starts from the
		// given alpha rather than mid-fade.
		v.clearAnimation();
		AlphaAnimation fade = new AlphaAnimation(pFromAlpha, pToAlpha);
		fade.setDuration(pTime);
		fade.setStartOffset(pDelay);
		// Keeps the final alpha after the fade; without it the view would return to full opacity
		// when the animation ends.
		fade.setFillAfter(true);
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
		v.startAnimation(fade);
	}
	
//--------------------------------------------------(GRIDVIEW ADAPTER)
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		private final ArrayList items;
		private final ArrayList itemsName;

		public ImageAdapter(Context ctx, ArrayList pItems, ArrayList pItemsName) {
			context = ctx;
			items = pItems;
			itemsName = pItemsName;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cell;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled cell is reused instead of inflating a new one; either way every field is
			// rebound below.
			if (convertView == null) 
			{
				cell = inflater.inflate(R.layout.mygridview, null);
			} 
			else 
			{
				cell = convertView;
			}
			// A reused cell is bound again, so it shows the app at this position.
			// set value into textview
			LinearLayout llayout = (LinearLayout) cell.findViewById(R.id.llayout);
			TextView textView = (TextView) cell.findViewById(R.id.grid_item_label);
			textView.setText(itemsName.get(position).toString());
			// set the app icon and its package name as tag
			ImageView imageView = (ImageView) cell.findViewById(R.id.grid_item_image);
			
			// The raw list is cast back to ImageView, the type loadAllApps stores.
			ImageView iv_items = (ImageView)items.get(position);
			
			imageView.setImageDrawable(iv_items.getDrawable());
			imageView.setTag(iv_items.getTag());
			
			// The package name is tagged on both the image and its container.
			llayout.setTag(iv_items.getTag());
			return cell;
		}
	}
	
}
