// Replacement for the FFmpegAndroid library, under the names the app calls: a() is told that the
// binary could not be made ready, c_() that it is ready.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void a() {
    }

    public void c_() {
    }
}
