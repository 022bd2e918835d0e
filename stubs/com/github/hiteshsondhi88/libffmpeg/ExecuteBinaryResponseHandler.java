// Replacement for the FFmpegAndroid library, under the names the app calls: what a command tells
// its handler, on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    /** The command started. */
    public void onStart() {
    }

    /** One line of ffmpeg's output. */
    public void onProgress(String message) {
    }

    /** ffmpeg exited 0; message is its whole output. */
    public void onSuccess(String message) {
    }

    /** ffmpeg failed; message is its whole output. */
    public void onFailure(String message) {
    }

    /** The command ended, after onSuccess or onFailure. */
    public void onFinish() {
    }
}
