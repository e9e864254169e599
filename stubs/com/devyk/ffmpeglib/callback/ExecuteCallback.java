// Stand-in for com.devyk.ffmpeglib's ExecuteCallback (the listener of FFmpeg.executeAsync).
package com.devyk.ffmpeglib.callback;

import com.devyk.ffmpeglib.entity.LogMessage;

/** Events of one ffmpeg run; FFmpeg delivers them on the main thread. */
public interface ExecuteCallback {
    void onStart(Long executeId);

    void onFailure(long executeId, String message);

    void onSuccess(long executeId);

    void onCancel(long executeId);

    /** Percent done (0..100), from ffmpeg's time= against the given duration. */
    void onProgress(float progress);

    void onFFmpegExecutionMessage(LogMessage message);
}
