/*
 * Starts the Flurry analytics agent when the app process starts, before any activity.
 */
package us.zenvivex.transparentscreen;

import com.flurry.android.FlurryAgent;

public class Application extends android.app.Application 
{
	@Override
    public void onCreate() {
		super.onCreate();
 		//FLURRY initialization
		FlurryAgent.init(this, "FLURRY_API_KEY"); 
	}
}
