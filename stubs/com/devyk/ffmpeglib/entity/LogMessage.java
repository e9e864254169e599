// Stand-in for com.devyk.ffmpeglib's LogMessage: one line of ffmpeg's output.
package com.devyk.ffmpeglib.entity;

public class LogMessage {
    private final long executionId;
    private final String text;

    public LogMessage(long executionId, String text) {
        this.executionId = executionId;
        this.text = text;
    }

    public long getExecutionId() {
        return executionId;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
