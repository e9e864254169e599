package model;

/**
 * One saved video of My creations, as read from the media index (also the adapter's row model).
 */
public class VideoAlbumItem {
    /** Length in milliseconds. */
    public long duration;
    public String path;
    public String title;
    /** When it was made, in milliseconds since the epoch. */
    public long dateTaken;
}
