/*
 * Keeps the app-wide state that the screens and the render service share: the single instance,
 * static flags, the device's albums, the ordered photo selection, and the chosen music, frame,
 * timing and transition. onCreate publishes the instance and sets up the app-open ads manager and
 * FileUtils, so other code reaches this state through MyApplication.instance afterwards. loadMedia
 * fills albumMap from the media index, and the selection methods keep each MediaItem's count in
 * step with removals and clears.
 */
package com.daltenix.video;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import bellaren.photo.video.maker.mitvaapps.AppOpenManager;
import bellaren.photo.video.maker.mitvaapps.R;

import com.daltenix.video.Service.ImageCreatorService;

import model.MediaItem;
import model.SongInfo;

import util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: holds the session's photos, music and template, and the flags the screens share.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate, which runs before any activity or service, and read by them to reach the
     * shared state.
     */
    public static MyApplication instance;
    public static boolean isAdShowing;
    public static boolean isImageRemoved;
    public static String folderPath;
    public static boolean interstitialShown;
    public static boolean appFlag;
    public static boolean isDebug;
    public static boolean isStopped;
    public static int playerOpenCount;
    public static boolean isOrderChanged;

    public AppOpenManager appOpenManager;

    public String selectedKey;
    /**
     * Insertion ordered, so albums keep the order in which the query first met them.
     */
    public final Map<String, ArrayList<MediaItem>> albumMap = new LinkedHashMap<>();
    /**
     * Ordered selection; an item's count is lowered on each removal here and zeroed by clearAll.
     */
    public final ArrayList<MediaItem> selectedItems = new ArrayList<>();
    public int currentIndex;
    /**
     * Seconds per photo; the preview's frame timer reads it on every tick.
     */
    public float secondsPerImage = 2.0f;
    /**
     * 480x720, the same size ImageCreatorService renders at.
     */
    public int targetWidth = 480;
    public int targetHeight = 720;
    public boolean isEditMode;
    /**
     * Integer.MAX_VALUE stands for no recorded change position; clearAll and ImageCreatorService
     * put it back.
     */
    public int minPos = Integer.MAX_VALUE;
    public final List<String> framePaths = new ArrayList<>();
    /**
     * Null until a song is chosen; the preview will not start a save without one.
     */
    public SongInfo selectedMusic;
    /**
     * -1 means no frame overlay; the preview sets the image only for other values.
     */
    public int frameResId = -1;
    /** The transition between photos, chosen in the preview. */
    public ImageCreatorService.Transition selectedItem = ImageCreatorService.Transition.FADE;

    public String tempDir;
    public String templateName;
    public String templateId;
    public Integer imageCount;
    public String videoUrl;
    public String songName;
    public String zipUrl;
    public String thumbUrl;
    public String audioUrl;
    public String lyrics;
    public String category;
    /** The magic video's cropped photos made so far (Maker1 adds each crop). */
    public final ArrayList<String> pendingItems = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppOpenManager.adUnitId = getString(R.string.str_appopen);
        appOpenManager = new AppOpenManager(this);
        FileUtils.init(this);
    }

    /**
     * The one ads check: ads are requested and shown only while the device is online.
     */
    public static boolean shouldShowAds(Context context) {
        // canLoadAds and canShowAds both delegate here, so being online is the only condition.
        return isNetworkAvailable(context);
    }

    public static boolean canLoadAds(Context context) {
        return shouldShowAds(context);
    }

    public static boolean canShowAds(Context context) {
        return shouldShowAds(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /**
     * Reads the device's photos from the media index into albumMap, one list per album (bucket).
     */
    public void loadMedia() {
        // Cleared first, so a reload drops deleted photos instead of adding duplicates.
        albumMap.clear();
        String[] columns = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        // Closed by try-with-resources; a null cursor leaves albumMap empty.
        try (Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                item.path = cursor.getString(1);
                // Rows without a file path are skipped.
                if (item.path == null) continue;
                // The album's name is the item's title, shown on the album row.
                item.title = cursor.getString(0) != null ? cursor.getString(0)
                        : new File(item.path).getParentFile().getName();
                if (!albumMap.containsKey(item.title)) albumMap.put(item.title, new ArrayList<>());
                albumMap.get(item.title).add(item);
            }
        }
    }

    public List<MediaItem> getItemsForKey(String key) {
        List<MediaItem> items = albumMap.get(key);
        // An unknown key gives a new empty list, not null; changes to it are not stored in
        // albumMap.
        return items != null ? items : new ArrayList<>();
    }

    public void removeItemAt(int index) {
        // Out-of-range indexes are ignored; the removed item's count drops by one.
        if (index >= 0 && index < selectedItems.size())
            selectedItems.remove(index).count--;
    }

    public void clearAll() {
        // Counts are zeroed before the list is cleared, since afterwards the items can no longer
        // be reached from here.
        for (MediaItem item : selectedItems) item.count = 0;
        selectedItems.clear();
        currentIndex = 0;
        // Also drops the change marks, so the next render starts with no recorded change.
        minPos = Integer.MAX_VALUE;
        isOrderChanged = false;
        isImageRemoved = false;
        isEditMode = false;
    }

    /** Deletes the magic video's crop files (ActCropPhoto's .Crop folder). */
    public void clearPending() {
        FileUtils.deleteFile(new File(FileUtils.getTempDir(this), ".Crop"));
    }

    /**
     * Both setters store the song the preview plays and saves with.
     */
    public void setSelectedData(SongInfo song) {
        selectedMusic = song;
    }

    public void setSelectedSong(SongInfo song) {
        selectedMusic = song;
    }
}
