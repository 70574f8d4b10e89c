/*
 * Stand-in for the Flurry analytics SDK, which can't be had here: it sends nothing and only logs
 * that the agent was started with the given key.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private FlurryAgent() {}

    public static void init(Context context, String apiKey) {
        Log.i("FlurryAgent", "init " + context.getPackageName() + " with key " + apiKey);
    }
}
