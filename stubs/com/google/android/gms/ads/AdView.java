// Stand-in for the ad service's banner AdView (play-services-ads is not served): no ad server, a
// plain bar with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Needs no ad size or unit id, where the library's loadAd throws without them.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
