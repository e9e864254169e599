// Stand-in for com.devyk.ffmpeglib's FFmpeg: instead of the bundled native library it runs
// Debian's ffmpeg program with the same arguments.
package com.devyk.ffmpeglib.ffmpeg;

import android.os.Handler;
import android.os.Looper;

import com.devyk.ffmpeglib.callback.ExecuteCallback;
import com.devyk.ffmpeglib.entity.LogMessage;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpeg {
    /** The program that is run. */
    public static String binary = "/usr/bin/ffmpeg";

    private static final AtomicLong lastId = new AtomicLong();
    private static final Pattern TIME = Pattern.compile("time=(-?)(\\d+):(\\d\\d):(\\d\\d(?:\\.\\d+)?)");

    /**
     * Runs ffmpeg with {@code args} on a worker thread and returns the run's id. {@code duration} is
     * the expected output length in microseconds; onProgress gets the percent reached by the
     * time= of ffmpeg's status lines. Exit code 0 ends in onSuccess, anything else in onFailure
     * with the last lines of the output. All callbacks run on the main thread, as they touch views.
     */
    public static long executeAsync(String[] args, long duration, ExecuteCallback callback) {
        long id = lastId.incrementAndGet();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> run(id, args, duration, callback, main), "ffmpeg-" + id).start();
        return id;
    }

    private static void run(long id, String[] args, long duration, ExecuteCallback callback, Handler main) {
        main.post(() -> callback.onStart(id));
        List<String> command = new ArrayList<>();
        command.add(binary);
        command.add("-nostdin"); // the library has no terminal to ask questions on
        command.addAll(Arrays.asList(args));
        ArrayDeque<String> tail = new ArrayDeque<>();
        int exit;
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            // Status lines end in \r, the others in \n.
            while ((c = in.read()) != -1 || line.length() > 0) {
                if (c != -1 && c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                if (line.length() > 0) {
                    String text = line.toString();
                    line.setLength(0);
                    if (tail.size() == 20) {
                        tail.removeFirst();
                    }
                    tail.addLast(text);
                    main.post(() -> callback.onFFmpegExecutionMessage(new LogMessage(id, text)));
                    Matcher m = TIME.matcher(text);
                    if (m.find() && m.group(1).isEmpty() && duration > 0) {
                        double us = (Long.parseLong(m.group(2)) * 3600 + Long.parseLong(m.group(3)) * 60
                                + Double.parseDouble(m.group(4))) * 1e6;
                        float percent = (float) Math.min(100.0, us * 100.0 / duration);
                        main.post(() -> callback.onProgress(percent));
                    }
                }
                if (c == -1) {
                    break;
                }
            }
            exit = process.waitFor();
        } catch (IOException | InterruptedException e) {
            main.post(() -> callback.onFailure(id, e.toString()));
            return;
        }
        if (exit == 0) {
            main.post(() -> callback.onSuccess(id));
        } else {
            String message = "ffmpeg exited with " + exit + ":\n" + String.join("\n", tail);
            main.post(() -> callback.onFailure(id, message));
        }
    }
}
