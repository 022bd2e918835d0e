// Stand-in for the Google Mobile Ads SDK: the view of a native ad's media, a plain view so that
// nativeads_admob inflates.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
