// Replacement for the FFmpegAndroid library, under the names the app calls: what a command tells
// its handler, on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    /** The command started. */
    public void b() {
    }

    /** One line of ffmpeg's output. */
    public void c(String message) {
    }

    /** ffmpeg exited 0; message is its whole output. */
    public void b(String message) {
    }

    /** ffmpeg failed; message is its whole output. */
    public void a(String message) {
    }

    /** The command ended, after b(String) or a(String). */
    public void d_() {
    }
}
