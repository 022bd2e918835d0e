// Replacement for the FFmpegAndroid library, under the names the app calls: onFailure() is told that
// the binary could not be made ready, onSuccess() that it is ready.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onFailure() {
    }

    public void onSuccess() {
    }
}
