// Stand-in for the ad service's banner view: the ad service is not rebuilt here (see README).
// It is a plain grey strip that loadAd shows; no ad is fetched.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class PublisherAdView extends View {

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(PublisherAdRequest request) {
        setVisibility(VISIBLE);
    }
}
