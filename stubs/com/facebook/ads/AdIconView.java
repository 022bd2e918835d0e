// Stand-in for the Facebook Audience Network SDK: the view of a native ad's icon, a plain view
// so that the ad layouts inflate.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
