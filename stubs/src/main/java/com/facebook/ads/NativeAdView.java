// Stand-in for the Facebook Audience Network SDK's NativeAdView: no ad ever loads here, so render gives an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_120
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new View(context);
    }
}
