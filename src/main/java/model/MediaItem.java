package model;

/**
 * One photo from the device's media index. count is how many times it is in the selection.
 */
public class MediaItem {
    public String title;
    public String path;
    public int count;
}
