/*
 * Runs the preview screen: it loads the selected photos in the background, then plays them on the
 * main thread one frame at a time with the same drawFrame code and frame count the renderer uses,
 * with the chosen music alongside. LoadItemTask fills photos and then restarts PreviewPlayer. The
 * two option adapters read and mark the application's transition and this activity's
 * selectedDuration. Every button except the stage pauses playback before leaving, and
 * onActivityResult either restarts the music (music request) or reloads the photos (any other
 * request). The handler loop and MediaPlayer are stopped in onPause and released in onDestroy.
 */
package com.daltenix.video.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltenix.video.MyApplication;
import com.daltenix.video.Service.ImageCreatorService;
import com.daltenix.video.Service.ImageCreatorService.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.MusicFrameAdapter;
import bellaren.photo.video.maker.mitvaapps.R;
import model.MediaItem;
import model.SongInfo;

/**
 * Preview of the video to be made: the selected photos play as a slideshow with the chosen
 * transition, seconds per photo, frame and music. The bottom sheet holds the choices; the buttons
 * pick the music, edit or add photos and save (ImageCreatorService renders the frames while
 * VideoScreenShowDwn writes the MP4).
 */
public class PreviewMusicActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult only tells REQUEST_MUSIC apart,
     * so REQUEST_EDIT and REQUEST_ADD both lead to a photo reload, whatever the result code.
     */
    public static final int REQUEST_MUSIC = 1;
    public static final int REQUEST_EDIT = 2;
    public static final int REQUEST_ADD = 3;
    /** The seconds per photo on offer. */
    public static final float[] DURATIONS = {1.0f, 1.5f, 2.0f, 2.5f, 3.0f, 4.0f, 5.0f};

    public MyApplication application;
    /**
     * Every transition in declaration order, so a list position maps to exactly one Transition;
     * selectedPosition indexes into it.
     */
    public final List<Transition> itemList = Arrays.asList(Transition.values());
    public int selectedPosition;
    /**
     * Seconds per photo that DurationAdapter marks; the player's timing reads
     * application.secondsPerImage itself, not this field.
     */
    public float selectedDuration;
    public PreviewPlayer previewPlayer;
    /** The frame shown over the slideshow. */
    public ImageView previewImage;
    public ImageView slideView;
    public ImageView playView;
    public ItemAdapter itemAdapter;
    public DurationAdapter durationAdapter;
    /** The selected photos fitted to the video size, in order. */
    public List<Bitmap> photos = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_preview);
        application = MyApplication.instance;

        Toolbar toolbar = findViewById(R.id.appHeader);
        toolbar.setTitle(R.string.preview_title);
        slideView = findViewById(R.id.previewSlide);
        previewImage = findViewById(R.id.previewFrame);
        playView = findViewById(R.id.previewPlay);
        // -1 means no frame is chosen, and the overlay is left as it is.
        if (application.frameResId != -1) {
            previewImage.setImageResource(application.frameResId);
        }
        previewPlayer = new PreviewPlayer();

        selectedDuration = application.secondsPerImage;
        // indexOf gives -1 when the application's transition is null or not in the list, and
        // Math.max turns that into 0, the first transition; LoadItemTask later writes
        // itemList[selectedPosition] back to the application.
        selectedPosition = Math.max(0, itemList.indexOf(application.selectedItem));
        itemAdapter = new ItemAdapter();
        durationAdapter = new DurationAdapter();
        setUpList(R.id.previewItems, itemAdapter);
        setUpList(R.id.previewDurations, durationAdapter);
        setUpList(R.id.previewFrames, new MusicFrameAdapter(this));

        BottomSheetBehavior.from(findViewById(R.id.previewSheet))
                .addBottomSheetCallback(new PreviewMusicSheetCallback(this));
        findViewById(R.id.previewStage).setOnClickListener(this);
        findViewById(R.id.previewMusic).setOnClickListener(this);
        findViewById(R.id.previewEdit).setOnClickListener(this);
        findViewById(R.id.previewAdd).setOnClickListener(this);
        findViewById(R.id.previewSave).setOnClickListener(this);

        // Playback starts only once this task has loaded the photos; until then photos is empty
        // and play() returns at once.
        new LoadItemTask().execute();
    }

    /**
     * Gives one of the sheet's option lists a horizontal linear layout and its adapter.
     */
    private void setUpList(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.previewStage) {
            if (previewPlayer.isPaused) {
                previewPlayer.play();
            } else {
                previewPlayer.pause();
            }
            return;
        }
        // Every other button leaves the screen or starts the save, so playback stops first; pause
        // also works when already paused.
        previewPlayer.pause();
        if (id == R.id.previewMusic) {
            startActivityForResult(new Intent(this, SongEditActivity.class), REQUEST_MUSIC);
        } else if (id == R.id.previewEdit) {
            startActivityForResult(new Intent(this, ImageEditActivity.class)
                    .putExtra("extra_from_preview", true), REQUEST_EDIT);
        } else if (id == R.id.previewAdd) {
            startActivityForResult(new Intent(this, ImageSelectionActivity.class)
                    .putExtra("extra_from_preview", true), REQUEST_ADD);
        } else if (id == R.id.previewSave) {
            // VideoScreenShowDwn joins the music before it writes the video, so a video needs one.
            if (application.selectedMusic == null) {
                Toast.makeText(this, R.string.preview_pick_music, Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent(this, SongEditActivity.class), REQUEST_MUSIC);
                return;
            }
            // Marked before the service starts, so VideoScreenShowDwn never sees an earlier render's mark.
            ImageCreatorService.isFinished = false;
            // The service renders on its own worker thread, so VideoScreenShowDwn opens while
            // frames are still being written.
            startService(new Intent(this, ImageCreatorService.class));
            startActivity(new Intent(this, VideoScreenShowDwn.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MUSIC) {
            // SongEditActivity hands the song to the application (selectedMusic); play it.
            previewPlayer.reset();
        } else {
            // The photos may have been moved, removed or added.
            new LoadItemTask().execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the frame loop and music but keeps the MediaPlayer, so tapping the stage after
        // coming back resumes the song where it stopped.
        previewPlayer.pause();
    }

    @Override
    public void onDestroy() {
        // Done before super so the music is released and no frame callback stays queued once the
        // activity goes.
        previewPlayer.release();
        super.onDestroy();
    }

    /**
     * Plays the photos frame by frame as the video will show them (FRAMES_PER_IMAGE frames per
     * photo over secondsPerImage), with the selected music, from the start again at the end.
     */
    public class PreviewPlayer implements Runnable {
        /**
         * Starts true: nothing plays until LoadItemTask calls play().
         */
        public boolean isPaused = true;
        /**
         * Frame index across all photos: frame / FRAMES_PER_IMAGE is the photo and frame %
         * FRAMES_PER_IMAGE its step, so frame 47 is photo 1, step 17.
         */
        public int frame;
        /**
         * Bound to the main looper, so run() and draw() execute on the UI thread and may touch
         * slideView.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * One bitmap the size of the video, reused for every frame, so no bitmap is allocated per
         * frame.
         */
        private final Bitmap screen = Bitmap.createBitmap(ImageCreatorService.WIDTH,
                ImageCreatorService.HEIGHT, Bitmap.Config.ARGB_8888);
        private final Canvas canvas = new Canvas(screen);
        /**
         * Null until the first play with a song selected and again after releaseMusic; one player
         * per song.
         */
        private MediaPlayer music;

        public void play() {
            if (photos.isEmpty()) {
                return;
            }
            isPaused = false;
            playView.setVisibility(View.GONE);
            // Removing first keeps a single loop queued even when play() runs while already
            // playing, as in onPostExecute after reset().
            handler.removeCallbacks(this);
            handler.post(this);
            startMusic();
        }

        public void pause() {
            isPaused = true;
            handler.removeCallbacks(this);
            playView.setVisibility(View.VISIBLE);
            if (music != null && music.isPlaying()) {
                music.pause();
            }
        }

        /** Back to the first photo and the start of the music (which may have changed). */
        public void reset() {
            // Releasing the music makes the next startMusic open application.selectedMusic anew; a
            // paused player only shows the first frame, a playing one restarts loop and music.
            frame = 0;
            releaseMusic();
            if (isPaused) {
                draw();
            } else {
                play();
            }
        }

        public void release() {
            pause();
            releaseMusic();
        }

        @Override
        public void run() {
            draw();
            // Wraps to 0 after the last frame of the last photo: with 3 photos the range is 0..89,
            // so 89 becomes 0 and the music is rewound to match.
            frame = (frame + 1) % (photos.size() * ImageCreatorService.FRAMES_PER_IMAGE);
            if (frame == 0 && music != null) {
                music.seekTo(0);
            }
            // Delay per frame is secondsPerImage / FRAMES_PER_IMAGE, read on each tick so a new
            // duration applies at once; 2.0 s gives 2000 / 30 = 66 ms after the long cast.
            handler.postDelayed(this,
                    (long) (application.secondsPerImage * 1000 / ImageCreatorService.FRAMES_PER_IMAGE));
        }

        private void draw() {
            if (photos.isEmpty()) {
                return;
            }
            // Math.min keeps the index inside the list; frame 47 with three photos gives i = 1,
            // next = photos[2] and step 17, which drawFrame shows as photo 1 alone since the
            // change begins at step 20.
            int i = Math.min(frame / ImageCreatorService.FRAMES_PER_IMAGE, photos.size() - 1);
            // The last photo has no next, so it shows alone for all its frames before the loop
            // returns to the first photo.
            Bitmap next = i + 1 < photos.size() ? photos.get(i + 1) : null;
            ImageCreatorService.drawFrame(canvas, photos.get(i), next, application.selectedItem,
                    frame % ImageCreatorService.FRAMES_PER_IMAGE);
            // The same bitmap object is set every time, so invalidate() makes the view redraw its
            // new pixels.
            slideView.setImageBitmap(screen);
            slideView.invalidate();
        }

        private void startMusic() {
            SongInfo song = application.selectedMusic;
            if (song == null) {
                return;
            }
            if (music == null) {
                try {
                    music = new MediaPlayer();
                    music.setDataSource(song.path);
                    // Looping makes a song shorter than the slideshow start over on its own.
                    music.setLooping(true);
                    music.prepare();
                } catch (Exception e) {
                    // A music the player cannot read leaves the preview silent.
                    releaseMusic();
                    return;
                }
            }
            // Resumes a paused player or starts a newly prepared one.
            music.start();
        }

        private void releaseMusic() {
            if (music != null) {
                music.release();
                // Nulled so startMusic builds a new player rather than reuse a released one.
                music = null;
            }
        }
    }

    /**
     * Applies itemList[selectedPosition] as the transition and loads the selected photos, fitted to
     * the video size, in the background; then the preview plays from the start.
     */
    public class LoadItemTask extends AsyncTask<Void, Void, List<Bitmap>> {
        /**
         * Filled on the main thread in onPreExecute, so the background thread never reads the
         * shared selectedItems list.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public void onPreExecute() {
            // The transition is applied here, before the load, and the transition list is rebound
            // to mark it.
            application.selectedItem = itemList.get(selectedPosition);
            itemAdapter.notifyDataSetChanged();
            for (MediaItem item : application.selectedItems) {
                paths.add(item.path);
            }
        }

        @Override
        public List<Bitmap> doInBackground(Void... params) {
            List<Bitmap> loaded = new ArrayList<>();
            for (String path : paths) {
                // loadPhoto returns a WIDTH x HEIGHT bitmap even for an unreadable file (black),
                // so photos keeps one entry per selected item, in order.
                loaded.add(ImageCreatorService.loadPhoto(path));
            }
            return loaded;
        }

        @Override
        public void onPostExecute(List<Bitmap> loaded) {
            // The task may finish after the activity is gone; its views and player are then left
            // alone.
            if (isDestroyed()) {
                return;
            }
            // photos is replaced before reset so draw() shows frame 0 of the new list; play()
            // afterwards starts playback even if the player was paused.
            photos = loaded;
            previewPlayer.reset();
            previewPlayer.play();
        }
    }

    public static class OptionHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public OptionHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.previewOptionText);
        }
    }

    private OptionHolder newOption(ViewGroup parent) {
        return new OptionHolder(LayoutInflater.from(this).inflate(R.layout.item_preview_option, parent, false));
    }

    private void mark(OptionHolder holder, boolean selected) {
        // Selected options get the accent colour, the rest the control colour;
        // notifyDataSetChanged rebinds rows, so the mark follows the current value.
        holder.text.setBackgroundColor(ContextCompat.getColor(this,
                selected ? R.color.colorAccent : R.color.colorControl));
    }

    /** The transitions (itemList); the applied one is marked. */
    public class ItemAdapter extends RecyclerView.Adapter<OptionHolder> {
        /**
         * The enclosing activity, reachable from the adapter that each row's listener is built
         * with.
         */
        public PreviewMusicActivity activity = PreviewMusicActivity.this;

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        @Override
        public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newOption(parent);
        }

        @Override
        public void onBindViewHolder(OptionHolder holder, int position) {
            holder.text.setText(itemList.get(position).titleRes);
            // Compared by identity with the application's transition, which LoadItemTask sets.
            mark(holder, itemList.get(position) == application.selectedItem);
            holder.itemView.setOnClickListener(new PreviewMusicItemListener(this, position));
        }
    }

    /** The seconds per photo (DURATIONS); the chosen one is marked. */
    public class DurationAdapter extends RecyclerView.Adapter<OptionHolder> {
        public PreviewMusicActivity activity = PreviewMusicActivity.this;

        @Override
        public int getItemCount() {
            return DURATIONS.length;
        }

        @Override
        public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newOption(parent);
        }

        @Override
        public void onBindViewHolder(OptionHolder holder, int position) {
            float seconds = DURATIONS[position];
            // Whole seconds show without a decimal: 2.0 gives "2", 1.5 gives "1.5".
            String label = seconds == (int) seconds ? String.valueOf((int) seconds) : String.valueOf(seconds);
            holder.text.setText(getString(R.string.preview_seconds, label));
            // Exact float comparison: only an entry equal to selectedDuration is marked, and none
            // when it matches no DURATIONS value.
            mark(holder, seconds == selectedDuration);
            holder.itemView.setOnClickListener(new PreviewMusicSpeedListener(this, seconds));
        }
    }
}
