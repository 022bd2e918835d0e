// Stand-in for the Google Mobile Ads SDK: video options of native ads.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
