/*
 * Stand-in for the AdMob banner view, which can't be had here: it loads nothing and shows a plain
 * bar marked as an ad, 50 dp high like a standard banner. Like the real banner it has no close button.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFC107);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    /** Takes the banner off the screen. */
    public void destroy() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }
}
