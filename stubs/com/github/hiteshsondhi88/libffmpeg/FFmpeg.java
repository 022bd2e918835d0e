// Replacement for the FFmpegAndroid library, whose ffmpeg is built for Android devices only: it
// runs the ffmpeg program found on the PATH (Debian's package ffmpeg) with the app's arguments.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    private FFmpeg() {
    }

    /**
     * The context is not used in this stub, which keeps no per-app state; the library uses it to
     * install its bundled binary into the app.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    static File findBinary() {
        for (String dir : String.valueOf(System.getenv("PATH")).split(File.pathSeparator)) {
            File binary = new File(dir, "ffmpeg");
            if (binary.canExecute()) {
                return binary;
            }
        }
        return null;
    }

    /**
     * This stub only looks for ffmpeg on the PATH and calls onSuccess at once on the caller's
     * thread, and it never calls onFailure. The library instead prepares its own device binary and
     * reports the result to the handler.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        if (findBinary() == null) {
            throw new FFmpegNotSupportedException("no ffmpeg program on the PATH");
        }
        handler.onSuccess();
    }

    /**
     * Runs ffmpeg with cmd on a thread of its own; the handler hears of it on the main thread.
     */
    public synchronized void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is still running");
        }
        running = true;
        new Thread(() -> run(cmd, handler), "ffmpeg").start();
    }

    private void run(String[] cmd, final ExecuteBinaryResponseHandler handler) {
        mainHandler.post(handler::onStart);
        StringBuilder output = new StringBuilder();
        int exitCode = -1;
        try {
            List<String> command = new ArrayList<>();
            command.add(String.valueOf(findBinary()));
            command.addAll(Arrays.asList(cmd));
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                final String progress = line;
                output.append(line).append('\n');
                mainHandler.post(() -> handler.onProgress(progress));
            }
            exitCode = process.waitFor();
        } catch (IOException | InterruptedException e) {
            output.append(e);
        }
        final String message = output.toString();
        final boolean success = exitCode == 0;
        synchronized (this) {
            running = false;
        }
        mainHandler.post(() -> {
            if (success) {
                handler.onSuccess(message);
            } else {
                handler.onFailure(message);
            }
            handler.onFinish();
        });
    }
}
