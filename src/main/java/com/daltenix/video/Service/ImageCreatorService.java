package com.daltenix.video.Service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.IBinder;

import com.daltenix.video.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import bellaren.photo.video.maker.mitvaapps.R;
import model.MediaItem;
import util.FileUtils;

/**
 * Renders the video's frames: each selected photo at 480x720, FRAMES_PER_IMAGE frames, the last
 * TRANSITION_FRAMES of them turning into the next photo with the chosen transition. The frame paths
 * go into app.framePaths in order as soon as the service starts; isFinished turns true once every
 * file is written. Photos whose frames are unchanged since the last render (same photo, same next
 * photo, same transition) are not drawn again, so after a move, removal or addition only the
 * changed photos are.
 */
public class ImageCreatorService extends Service {

    public static final int WIDTH = 480;
    public static final int HEIGHT = 720;
    public static final int FRAMES_PER_IMAGE = 30;
    public static final int TRANSITION_FRAMES = 10;

    /** The transitions the preview offers between two photos. */
    public enum Transition {
        FADE(R.string.preview_transition_fade),
        SLIDE(R.string.preview_transition_slide),
        ZOOM(R.string.preview_transition_zoom),
        WIPE(R.string.preview_transition_wipe);

        public final int titleRes;

        Transition(int titleRes) {
            this.titleRes = titleRes;
        }
    }

    public static volatile boolean isFinished;

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final AtomicInteger pending = new AtomicInteger();
    /** Per photo, what its frames on disk show (photo, next photo, transition); worker thread only. */
    private static final List<String> renderedKeys = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        isFinished = false;
        pending.incrementAndGet();
        MyApplication app = MyApplication.instance;
        final List<String> photos = new ArrayList<>();
        for (MediaItem item : app.selectedItems) {
            photos.add(item.path);
        }
        final Transition transition = app.selectedItem;
        final File dir = new File(FileUtils.getTempDir(this), "frames");
        dir.mkdirs();
        app.framePaths.clear();
        for (int i = 0; i < photos.size(); i++) {
            for (int f = 0; f < FRAMES_PER_IMAGE; f++) {
                app.framePaths.add(frameFile(dir, i, f).getAbsolutePath());
            }
        }
        // This render takes the photos as they are now, so the change marks are used up.
        MyApplication.isOrderChanged = false;
        MyApplication.isImageRemoved = false;
        app.minPos = Integer.MAX_VALUE;
        app.currentIndex = photos.size();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    render(photos, transition, dir);
                } finally {
                    isFinished = pending.decrementAndGet() == 0;
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    private static File frameFile(File dir, int image, int frame) {
        return new File(dir, String.format("img_%03d_%02d.jpg", image, frame));
    }

    private static void render(List<String> photos, Transition transition, File dir) {
        Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        Bitmap current = null;
        for (int i = 0; i < photos.size(); i++) {
            String next = i + 1 < photos.size() ? photos.get(i + 1) : null;
            String key = photos.get(i) + "\n" + next + "\n" + transition;
            if (i < renderedKeys.size() && key.equals(renderedKeys.get(i))
                    && frameFile(dir, i, FRAMES_PER_IMAGE - 1).exists()) {
                current = null;
                continue;
            }
            if (current == null) {
                current = loadPhoto(photos.get(i));
            }
            Bitmap following = next == null ? null : loadPhoto(next);
            boolean written = true;
            for (int f = 0; f < FRAMES_PER_IMAGE; f++) {
                drawFrame(canvas, current, following, transition, f);
                try (FileOutputStream out = new FileOutputStream(frameFile(dir, i, f))) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    written = false;
                }
            }
            while (renderedKeys.size() <= i) {
                renderedKeys.add(null);
            }
            renderedKeys.set(i, written ? key : null);
            current = following;
        }
        while (renderedKeys.size() > photos.size()) {
            renderedKeys.remove(renderedKeys.size() - 1);
        }
    }

    /**
     * The photo fitted whole into WIDTH x HEIGHT on black; a photo that cannot be read stays black.
     */
    public static Bitmap loadPhoto(String path) {
        Bitmap result = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.BLACK);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= WIDTH
                && options.outHeight / (options.inSampleSize * 2) >= HEIGHT) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        if (photo != null) {
            float scale = Math.min((float) WIDTH / photo.getWidth(), (float) HEIGHT / photo.getHeight());
            float w = photo.getWidth() * scale;
            float h = photo.getHeight() * scale;
            RectF dst = new RectF((WIDTH - w) / 2f, (HEIGHT - h) / 2f, (WIDTH + w) / 2f, (HEIGHT + h) / 2f);
            canvas.drawBitmap(photo, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
            photo.recycle();
        }
        return result;
    }

    /**
     * Draws frame number frame (0 .. FRAMES_PER_IMAGE - 1) of a photo: the photo alone, then over
     * the last TRANSITION_FRAMES the change into next (none after the last photo). The last frame
     * shows next whole, as the next photo's first frame does.
     */
    public static void drawFrame(Canvas canvas, Bitmap photo, Bitmap next, Transition transition, int frame) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        Rect full = new Rect(0, 0, w, h);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawColor(Color.BLACK);
        int step = frame - (FRAMES_PER_IMAGE - TRANSITION_FRAMES) + 1;
        if (next == null || step <= 0) {
            canvas.drawBitmap(photo, null, full, paint);
            return;
        }
        float p = (float) step / TRANSITION_FRAMES;
        switch (transition) {
            case SLIDE:
                canvas.drawBitmap(photo, null, new RectF(-w * p, 0, w - w * p, h), paint);
                canvas.drawBitmap(next, null, new RectF(w - w * p, 0, 2 * w - w * p, h), paint);
                break;
            case ZOOM:
                canvas.drawBitmap(photo, null, full, paint);
                paint.setAlpha((int) (255 * p));
                canvas.drawBitmap(next, null, new RectF(w / 2f * (1 - p), h / 2f * (1 - p),
                        w / 2f * (1 + p), h / 2f * (1 + p)), paint);
                break;
            case WIPE:
                canvas.drawBitmap(photo, null, full, paint);
                canvas.save();
                canvas.clipRect(0, 0, w * p, h);
                canvas.drawBitmap(next, null, full, paint);
                canvas.restore();
                break;
            default:
                canvas.drawBitmap(photo, null, full, paint);
                paint.setAlpha((int) (255 * p));
                canvas.drawBitmap(next, null, full, paint);
                break;
        }
    }
}
