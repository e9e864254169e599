package model;

/**
 * One song: from the device's media index in the music list, then, once saved, the trimmed copy that
 * becomes the video's music. duration is in milliseconds.
 */
public class SongInfo {
    public String path;
    public long duration;
    public String displayName;
}
