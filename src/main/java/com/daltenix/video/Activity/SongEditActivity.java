/*
 * Lets the user pick an MP3 from the device's music library, draw its waveform, mark a start and
 * an end point, play around them and cut the marked part to a temporary file in the cache
 * directory. On create, LoadMusicTask queries MediaStore for music whose path ends in ".mp3",
 * fills the list and selects the first song, then loadSong sets up the file, the title and a
 * progress dialog and starts the reader and loader threads. Every position field (startPos,
 * endPos, scrollOffset, targetOffset, maxPos) is in waveform pixels, and WaveformView converts
 * them to seconds, milliseconds and frames. Marker, waveform and key callbacks change these fields
 * and call updateDisplay, which eases the scroll, advances playback and lays out the markers; each
 * waveform draw calls it again while anything is still moving. UpdateRunnable copies the marker
 * times into the two text fields every 100 ms, and the text watcher parses edits back into pixels.
 */
package com.daltenix.video.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltenix.video.MyApplication;
import com.daltenix.video.Views.MarkerView;
import com.daltenix.video.Views.WaveformView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import audio.SoundFile;
import editor.ErrorOkListener;
import editor.ProgressCancelListener;
import editor.SaveAudioTask;
import editor.SoundFileCallback;
import editor.SoundFileLoaderThread;
import editor.SoundFileReaderThread;
import model.SongInfo;
import app.preview.RecyclerViewUtils;
import util.FileUtils;
import util.SongMetadata;
import bellaren.photo.video.maker.mitvaapps.R;

public class SongEditActivity extends AppCompatActivity implements MarkerView.MarkerListener, WaveformView.WaveformListener {

    /**
     * Whether the end marker is currently shown at alpha 255 or hidden at alpha 0, so
     * updateDisplay changes alpha only on a transition.
     */
    public boolean endMarkerVisible;
    /**
     * True while a finger is down on a marker or the waveform; setScrollTarget ignores new
     * targets, and updateDisplay skips easing and fling, while it is set.
     */
    public boolean isDragging;
    public boolean isLoading;
    public long loadStartTime;
    public boolean isReady = false;

    public int endMarkerBottomMargin;
    public float density;
    public int startMarkerOffset;
    public int endMarkerOffset;
    public int startMarkerTopMargin;
    /**
     * "record" is a sentinel: onPostExecute calls loadSong only when filePath no longer equals it.
     */
    public String filePath = "record";
    public RecyclerView songList;
    public boolean startMarkerVisible;

    public boolean playing;
    public MediaPlayer player;
    /**
     * playStart and playEnd are milliseconds from the start of the whole song, not from the start
     * of the player's data source.
     */
    public int playStart;
    public int playEnd;
    public TuneAdapter songAdapter;
    public ImageButton playButton;

    public boolean soundLoaded;
    public int endPos;
    public MarkerView endMarker;
    public static final int ZERO = 0;
    public File sourceFile;
    public int startPos;
    public TextView endText;
    public ProgressDialog progressDialog;
    public SoundFile soundFile;
    public WaveformView waveform;
    public Toolbar toolbar;
    /**
     * Last touch x in view coordinates. Marker drags update it on every move, so each move gives a
     * small delta; waveform drags keep the touch-down value.
     */
    public int touchStartX;
    public int touchStartY;
    /**
     * Time of the waveform touch-down, compared in waveformTouchEnd to tell a tap from a drag.
     */
    public long lastFrameTime;
    /**
     * Fling speed in the scroll direction: updateDisplay moves scrollOffset by a thirtieth of it
     * on each call and shrinks it by 80 toward zero.
     */
    public int flingVelocity;
    public int flingStartOffset;
    public MarkerView startMarker;
    public float zoomScale;
    public Handler handler;
    /**
     * Values last written to the text fields; -1 differs from any position, so the first
     * UpdateRunnable run always writes both.
     */
    public int lastDisplayedEnd;
    public int lastDisplayedStart;
    public TextView startText;
    public String extension;
    /**
     * Width of the waveform in pixels; the upper bound for markers and scrolling, and 0 until a
     * sound is set.
     */
    public int maxPos;
    public ArrayList<SongInfo> songs;
    public String songTitle;
    /**
     * Set while keys move a marker, so waveformDraw does not ease the scroll on every draw.
     */
    public boolean wasDragging;

    /**
     * Offset that updateDisplay eases scrollOffset toward when no fling is running.
     */
    public int targetOffset;
    /**
     * Song time, in ms, at which the player's data source begins: playStart when only a byte range
     * was loaded, 0 when the whole file was. seekBase plus the player position therefore always
     * gives song time.
     */
    public int seekBase;
    public View.OnClickListener forwardClickListener = new ForwardClickListener();
    /**
     * Waveform pixel shown at the left edge of the view.
     */
    public int scrollOffset;
    public View.OnClickListener playClickListener = new PlayClickListener();
    public int viewWidth;
    public View.OnClickListener rewindClickListener = new RewindClickListener();
    public Runnable updateRunnable = new UpdateRunnable();
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Only the focused field is parsed; UpdateRunnable writes only to unfocused fields, so
            // its setText never feeds back into a position.
            if (startText.hasFocus()) {
                try {
                    // For example "1.5" sets startPos to secondsToPixels(1.5); partial input such
                    // as "" or "." throws NumberFormatException and the old position is kept.
                    startPos = waveform.secondsToPixels(Double.parseDouble(startText
                            .getText().toString()));
                    updateDisplay();
                } catch (NumberFormatException e) {
                }
            }
            if (endText.hasFocus()) {
                try {
                    endPos = waveform.secondsToPixels(Double.parseDouble(endText.getText()
                            .toString()));
                    updateDisplay();
                } catch (NumberFormatException e) {
                }
            }
        }
    };
    public SongInfo selectedSong;

    /**
     * Prepares the selected file for editing: sets sourceFile, the extension and the window title,
     * shows a cancellable loading dialog, and starts the reader thread and the loader thread, the
     * latter with a callback built on this activity.
     */
    public static void loadSong(SongEditActivity musicActivity) {


        musicActivity.sourceFile = new File(musicActivity.filePath);
        // The extension keeps its dot, e.g. "/music/a.mp3" gives ".mp3", and saveSelection reuses
        // it for the temp file name; paths from LoadMusicTask always end in ".mp3", so a dot is
        // found.
        musicActivity.extension = musicActivity.filePath.substring(musicActivity.filePath.lastIndexOf('.'),
                musicActivity.filePath.length());

        SongMetadata songMetadata = new SongMetadata(musicActivity, musicActivity.filePath);

        String artist = songMetadata.artist;
        musicActivity.songTitle = songMetadata.title;

        // The title becomes "artist - title" when a non-empty title exists, otherwise the artist
        // alone.
        String str = artist;
        if (musicActivity.songTitle != null && musicActivity.songTitle.length() > ZERO) {
            str = artist + " - " + musicActivity.songTitle;
        }

        musicActivity.setTitle(str);

        musicActivity.loadStartTime = System.currentTimeMillis();
        musicActivity.isLoading = true;
        musicActivity.progressDialog = new ProgressDialog(musicActivity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        // Style 1 is the horizontal bar style of ProgressDialog, so the load can report progress.
        musicActivity.progressDialog.setProgressStyle(1);
        musicActivity.progressDialog.setTitle(R.string.str_loading1);
        musicActivity.progressDialog.setCancelable(true);

        musicActivity.progressDialog.setOnCancelListener(new ProgressCancelListener(musicActivity));
        musicActivity.progressDialog.show();


        SoundFileCallback soundFileCallback = new SoundFileCallback(musicActivity);


        // Cleared before the threads start; until it is true startPlayback skips the byte-range
        // data source and the Done menu item saves nothing.
        musicActivity.soundLoaded = false;
        SoundFileReaderThread soundFileReaderThread = new SoundFileReaderThread(musicActivity);
        soundFileReaderThread.start();

        SoundFileLoaderThread soundFileLoaderThread = new SoundFileLoaderThread(musicActivity, soundFileCallback);
        soundFileLoaderThread.start();
    }



    public final void updatePlayButton() {

        if (playing) {
            playButton.setImageResource(android.R.drawable.ic_media_pause);
            playButton.setContentDescription(getResources().getText(
                    R.string.str_stop));
        } else {
            playButton.setImageResource(android.R.drawable.ic_media_play);
            playButton.setContentDescription(getResources().getText(
                    R.string.str_play));
        }
    }

    /**
     * Formats a pixel position as seconds with two decimals, rounding the fraction to hundredths.
     * Example: 2.05 s gives 5.5, truncated to 5, so "2.05"; 3.996 s gives 100, which carries to 4
     * s with 0 hundredths, so "4.00". Returns "" while the waveform is not initialized.
     */
    public final String formatTime(final int pixels) {
        if (waveform != null && waveform.initialized) {

            double seconds = waveform.pixelsToSeconds(pixels);
            int wholeSeconds = (int) seconds;
            int hundredths = (int) ((seconds - ((double) wholeSeconds)) * 100.0d + 0.5);

            if (hundredths >= 100) {
                wholeSeconds++;
                hundredths -= 100;
                if (hundredths < 10) {
                    hundredths *= 10;
                }
            }
            if (hundredths < 10) {
                return wholeSeconds + ".0" + hundredths;
            }
            return wholeSeconds + "." + hundredths;
        }
        return "";
    }


    /**
     * Pauses rather than releases the player, hands the waveform -1 in place of a playback pixel
     * and shows the play icon again.
     */
    public final synchronized void stopPlayback() {

        if (player != null && player.isPlaying()) {
            player.pause();
        }
        waveform.setPlayback(-1);
        playing = false;
        updatePlayButton();
    }


    /**
     * Centres the given marker, or the end marker for any other view, and clears wasDragging so
     * waveformDraw resumes easing; the delayed updateDisplay starts that easing after 100 ms.
     */
    public void scrollToMarker(MarkerView marker) {
        wasDragging = false;

        if (marker == startMarker) {
            setScrollTarget(startPos - (viewWidth / 2));
        } else {
            setScrollTarget(endPos - (viewWidth / 2));
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                updateDisplay();
            }

        }, 100L);
    }

    /**
     * Toggles playback: while playing it stops, otherwise it plays from the given pixel. The end
     * depends on where that pixel lies: with startPos 100 and endPos 400, a start at 50 plays to
     * 100, at 200 plays to 400, and at 500 plays to maxPos. Nothing happens without a player or
     * for pixel -1.
     */
    public final synchronized void startPlayback(int pixels) {
        if (playing) {
            stopPlayback();
        } else if (player != null) {

            if (pixels == -1) {
                return;
            }
            try {
                playStart = waveform.pixelsToMillisecs(pixels);
                if (pixels < startPos) {

                    playEnd = waveform.pixelsToMillisecs(startPos);
                } else if (pixels > endPos) {

                    playEnd = waveform.pixelsToMillisecs(maxPos);
                } else {
                    playEnd = waveform.pixelsToMillisecs(endPos);
                }
                seekBase = ZERO;

                // Milliseconds become seconds, then frames, then byte offsets in the file, so the
                // player can be handed just that byte range.
                int startFrame = waveform.secondsToFrames(playStart * 0.001);
                int endFrame = waveform.secondsToFrames(playEnd * 0.001);
                int startByte = soundFile.frameToByteOffset(startFrame);
                int endByte = soundFile.frameToByteOffset(endFrame);
                // Without a loaded sound or with a negative offset the data source is left as it
                // is and seekBase stays 0, so the later seekTo positions playback instead.
                if (soundLoaded && startByte >= 0 && endByte >= 0) {
                    try {
                        player.reset();
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try (FileInputStream subset = new FileInputStream(sourceFile.getAbsolutePath())) {
                            player.setDataSource(subset.getFD(), startByte, endByte - startByte);
                        }
                        player.prepare();
                        seekBase = playStart;
                    } catch (Exception e) {
                        System.out.println("Exception trying to play file subset");
                        player.reset();
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        player.setDataSource(sourceFile.getAbsolutePath());
                        player.prepare();
                        seekBase = ZERO;
                    }
                }
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public synchronized void onCompletion(MediaPlayer arg0) {
                        stopPlayback();
                    }
                });
                playing = true;

                // seekBase 0 means the source begins at song time 0 and must be seeked; a
                // byte-range source already begins at playStart.
                if (seekBase == 0) {
                    player.seekTo(playStart);
                }
                player.start();
                // This first updateDisplay draws the playback line; waveformDraw keeps calling
                // updateDisplay while playing is true.
                updateDisplay();
                updatePlayButton();
            } catch (Exception e2) {
                showError(e2, R.string.str_mplayer);
            }
        }
    }

    /**
     * Cuts the marked range into "temp" plus the extension in the cache directory, e.g.
     * "temp.mp3", on a SaveAudioTask thread, behind a non-cancellable spinner dialog. Playback is
     * stopped first.
     */
    public final void saveSelection() {


        if (playing) {
            stopPlayback();
        }

        String ext = extension;


        FileUtils.cacheDir(this).mkdirs();


        String cacheFilename = "temp" + ext;

        File outputFile = new File(FileUtils.cacheDir(this), cacheFilename);

        // An older temp file is deleted so the task writes a fresh one.
        if (outputFile.exists()) {
            FileUtils.deleteFile(outputFile);
        }

        String outPath = outputFile.getAbsolutePath();


        if (outPath == null) {
            showError(new Exception(), R.string.str_filename);
            return;
        }

        // The last task argument is the length rounded to whole seconds: markers at 2.4 s and 5.1
        // s give 2.7 + 0.5, truncated to 3.
        double startSeconds = waveform.pixelsToSeconds(startPos);
        double endSeconds = waveform.pixelsToSeconds(endPos);
        int startFrame = waveform.secondsToFrames(startSeconds);
        int endFrame = waveform.secondsToFrames(endSeconds);
        progressDialog = new ProgressDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        // Style 0 is the spinner style, paired with setIndeterminate since no progress is reported
        // here.
        progressDialog.setProgressStyle(0);
        progressDialog.setTitle(R.string.str_saving);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        SaveAudioTask saveSoundThread = new SaveAudioTask(this, outPath,
                startFrame, endFrame, (int) (endSeconds - startSeconds + 0.5), "temp");

        saveSoundThread.start();
    }


    public final void centerEndMarker() {
        setScrollTarget(endPos - (viewWidth / 2));
        updateDisplay();
    }

    /**
     * Clamps the requested offset to the range 0 to maxPos minus half the view width, checking
     * zero last so a waveform narrower than half the view gives 0. Example: maxPos 1000, viewWidth
     * 400, request 900 becomes 800. Ignored while dragging, so touch keeps control of the scroll.
     */
    public final void setScrollTarget(final int targetOffset) {
        if (isDragging) {
            return;
        }
        this.targetOffset = targetOffset;
        if (this.targetOffset + (viewWidth / 2) > maxPos) {
            this.targetOffset = maxPos - (viewWidth / 2);
        }
        if (this.targetOffset < 0) {
            this.targetOffset = 0;
        }
    }

    public final void centerStartMarker() {
        setScrollTarget(startPos - (viewWidth / 2));
        updateDisplay();
    }

    /**
     * Sets result code 0, which is RESULT_CANCELED, with an empty intent, and shows the message in
     * a dialog that only its OK button closes.
     */
    public final void showError(Exception e, int errorResourceId) {
        CharSequence res = getResources().getText(errorResourceId);
        CharSequence title = getResources().getText(R.string.str_error);
        setResult(ZERO, new Intent());
        new AlertDialog.Builder(this, R.style.AppCompat10).setTitle(title).
                setMessage(res).setPositiveButton(R.string.str_ok, new ErrorOkListener(this)).setCancelable(false).show();
    }

    /**
     * Clamps a pixel value into the range 0 to maxPos.
     */
    public final int clampToRange(int value) {
        return value < 0 ? 0 : value > maxPos ? maxPos : value;
    }

    /** Moves a marker by delta pixels; the start stays at or before the end. */
    private void moveMarker(MarkerView marker, int delta) {
        if (marker == startMarker) {
            // Example: startPos 300, endPos 320, delta 50 clamps to 350, then min with 320 leaves
            // 320, so the start meets the end but never passes it.
            startPos = Math.min(clampToRange(startPos + delta), endPos);
        } else {
            endPos = Math.max(clampToRange(endPos + delta), startPos);
        }
    }

    @Override
    public void markerTouchStart(MarkerView marker, float x) {
        // Freezes the scroll target until the finger lifts.
        isDragging = true;
        touchStartX = (int) x;
    }

    @Override
    public void markerTouchMove(MarkerView marker, float x) {
        // The delta is measured from the previous move, and touchStartX then advances, so each
        // move shifts the marker only by the new distance.
        moveMarker(marker, (int) x - touchStartX);
        touchStartX = (int) x;
        updateDisplay();
    }

    @Override
    public void markerTouchEnd(MarkerView marker) {
        // After release the dragged marker is centred in the view.
        isDragging = false;
        if (marker == startMarker) {
            centerStartMarker();
        } else {
            centerEndMarker();
        }
    }

    @Override
    public void markerFocus(MarkerView marker) {
        scrollToMarker(marker);
    }

    @Override
    public void markerLeft(MarkerView marker, int velocity) {
        // While a key is held the waveform follows only on key events, not on every draw.
        wasDragging = true;
        // velocity is the number of pixels to move, negated here for leftward movement.
        moveMarker(marker, -velocity);
        if (marker == startMarker) {
            centerStartMarker();
        } else {
            centerEndMarker();
        }
    }

    @Override
    public void markerRight(MarkerView marker, int velocity) {
        wasDragging = true;
        moveMarker(marker, velocity);
        if (marker == startMarker) {
            centerStartMarker();
        } else {
            centerEndMarker();
        }
    }

    @Override
    public void markerKeyUp() {
        // Ends key-driven movement so waveformDraw resumes easing toward targetOffset.
        wasDragging = false;
        updateDisplay();
    }

    @Override
    public void waveformTouchStart(float x) {
        isDragging = true;
        touchStartX = (int) x;
        flingStartOffset = scrollOffset;
        flingVelocity = 0;
        lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public void waveformTouchMove(float x) {
        // Dragging left scrolls right: offset = offset at touch-down + (touch-down x - current x).
        // Example: 200 + 300 - 250 = 250. Only clamped to 0 to maxPos here.
        scrollOffset = clampToRange(flingStartOffset + touchStartX - (int) x);
        updateDisplay();
    }

    @Override
    public void waveformTouchEnd() {
        isDragging = false;
        // Matching the target to the current offset stops easing from pulling the view back after
        // the drag.
        targetOffset = scrollOffset;
        // A touch shorter than 300 ms is a tap: it plays from the tapped point, or stops playback.
        if (System.currentTimeMillis() - lastFrameTime < 300) {
            // touchStartX + scrollOffset turns the view x into a waveform pixel; startPlayback
            // toggles, so a tap while playing stops.
            startPlayback(touchStartX + scrollOffset);
        }
    }

    @Override
    public void waveformFling(float velocityX) {
        isDragging = false;
        targetOffset = scrollOffset;
        // The fling velocity is negated so that a leftward swipe, which has negative velocityX,
        // scrolls the offset forward, as in waveformTouchMove.
        flingVelocity = (int) -velocityX;
        updateDisplay();
    }

    @Override
    public void waveformDraw() {
        // The width is refreshed on every draw, since setScrollTarget and updateDisplay centre on
        // half of it.
        viewWidth = waveform.getMeasuredWidth();
        // Each draw advances the scroll easing, the fling and the playback line until they settle.
        if ((targetOffset != scrollOffset && !wasDragging) || flingVelocity != 0 || playing) {
            updateDisplay();
        }
    }

    public final synchronized void updateDisplay() {
        if (playing) {
            // Current song time in ms, which is moved into pixels and centred in the view so the
            // view follows playback.
            int now = seekBase + player.getCurrentPosition();
            int playbackPixels = this.waveform.millisecsToPixels(now);
            waveform.setPlayback(playbackPixels);
            setScrollTarget(playbackPixels - (viewWidth / 2));
            // Playback halts once song time reaches playEnd, which may be before the file ends.
            if (now >= playEnd) {
                stopPlayback();
            }
        }
        int endMarkerX = 0;
        if (!this.isDragging) {
            int velocity = this.flingVelocity;
            if (velocity != 0) {
                // Each call moves a thirtieth of the velocity and decays it by 80. Example: 500
                // moves 16 and leaves 420, then 14 and 340, and so on; once the magnitude is 80 or
                // less it becomes 0, though that call's step is still applied.
                int offset = velocity / 30;
                if (velocity > 80) {
                    velocity -= 80;
                } else {
                    if (velocity < -80) {
                        velocity += 80;
                    } else {
                        velocity = 0;
                    }
                }
                this.flingVelocity = velocity;
                this.scrollOffset += offset;
                // Same bounds as setScrollTarget; hitting either edge also ends the fling.
                if (this.scrollOffset + (this.viewWidth / 2) > this.maxPos) {
                    this.scrollOffset = this.maxPos - (this.viewWidth / 2);
                    this.flingVelocity = 0;
                }
                if (this.scrollOffset < 0) {
                    this.scrollOffset = 0;
                    this.flingVelocity = 0;
                }
                this.targetOffset = this.scrollOffset;
            } else {
                int gap = this.targetOffset - this.scrollOffset;
                // Eases by a tenth of the remaining gap, or one pixel once it is 10 or less.
                // Example: gap 95 moves 9, gap 15 moves 1, gap 7 moves 1, so the offset settles
                // exactly on the target.
                this.scrollOffset += gap > 10 ? gap / 10 : gap > 0 ? 1 : gap < -10 ? gap / 10 : gap < 0 ? -1 : 0;
            }
        }
        WaveformView waveformView = this.waveform;
        waveformView.selectionStart = this.startPos;
        waveformView.selectionEnd = this.endPos;
        waveformView.offset = this.scrollOffset;
        // invalidate leads to waveformDraw, which calls updateDisplay again while moving; this
        // loop drives the easing, fling and playback animation.
        waveformView.invalidate();
        Resources resources = getResources();
        StringBuilder sb = new StringBuilder();
        sb.append(resources.getText(R.string.str_markstart) + " ");
        sb.append(formatTime(startPos));
        startMarker.setContentDescription(sb.toString());
        Resources resources2 = getResources();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(resources2.getText(R.string.str_endmark) + " ");
        sb2.append(formatTime(endPos));
        endMarker.setContentDescription(sb2.toString());
        // The start marker sits startMarkerOffset pixels left of its position; when it is fully
        // off the left edge it is hidden and parked at x 0.
        int startMarkerX = (startPos - scrollOffset) - startMarkerOffset;
        if (startMarker.getWidth() + startMarkerX < 0) {
            if (startMarkerVisible) {
                startMarker.setAlpha(0);
                startMarkerVisible = false;
            }
            startMarkerX = 0;
        } else if (!startMarkerVisible) {
            // Showing again is posted through the handler with no delay, so it runs on a later
            // pass of the main loop.
            handler.postDelayed(new Runnable() {
                public void run() {
                    startMarkerVisible = true;
                    startMarker.setAlpha(255);
                }
            }, 0);
        }

        // The end marker is placed so its right edge is endMarkerOffset pixels right of endPos;
        // when hidden, endMarkerX stays 0.
        int endMarkerLeft = ((endPos - scrollOffset) - endMarker.getWidth()) + endMarkerOffset;
        if (endMarker.getWidth() + endMarkerLeft < 0) {
            if (endMarkerVisible) {
                endMarker.setAlpha(0);
                endMarkerVisible = false;
            }
        } else {
            if (!endMarkerVisible) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        endMarkerVisible = true;
                        endMarker.setAlpha(255);
                    }
                }, 0);
            }
            endMarkerX = endMarkerLeft;
        }
        // Markers wrap their content. The end marker is placed bottomMargin above the bottom of the
        // waveform.
        startMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, startMarkerX, startMarkerTopMargin));
        endMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, endMarkerX, this.waveform.getMeasuredHeight() - endMarker.getHeight() - endMarkerBottomMargin));
    }

    @Override
    public void onBackPressed() {

        // RESULT_CANCELED tells the caller no song was chosen.
        this.setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up before the first updateDisplay, which needs the waveform, markers
        // and handler.
        super.onCreate(savedInstanceState);
        player = null;
        playing = false;
        soundFile = null;
        wasDragging = false;
        handler = new Handler();
        setContentView(R.layout.act_music);
        toolbar = findViewById(R.id.appHeader);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.selector_menu);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        // A restored title comes from the "actionBarTitle" key that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            String str = getResources().getString(R.string.str_music);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(str);
            }
        } else {
            String title = (String) savedInstanceState.getCharSequence("actionBarTitle");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }

        songList = findViewById(R.id.recycleTune1);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.density = metrics.density;
        // Marker offsets and margins are given in dp and turned into pixels: 46 dp at density 2
        // gives 92 px.
        startMarkerOffset = (int) ((46 * this.density));
        endMarkerOffset = (int) ((48 * this.density));
        startMarkerTopMargin = (int) ((10 * this.density));
        endMarkerBottomMargin = (int) ((10 * this.density));

        startText = findViewById(R.id.etText1);
        startText.addTextChangedListener(this.textWatcher);
        endText = findViewById(R.id.etText2);
        endText.addTextChangedListener(this.textWatcher);

        playButton = findViewById(R.id.ibTune2);
        playButton.setOnClickListener(playClickListener);

        findViewById(R.id.ibTune1).setOnClickListener(rewindClickListener);
        findViewById(R.id.ibTune3).setOnClickListener(forwardClickListener);
        updatePlayButton();

        waveform = findViewById(R.id.waveTune);
        waveform.setListener(this);

        maxPos = 0;
        lastDisplayedStart = -1;
        lastDisplayedEnd = -1;

        if (soundFile != null) {
            waveform.setSoundFile(soundFile);
            waveform.applyDensity(density);
            maxPos = waveform.maxPos();
        }
        startMarker = findViewById(R.id.startMark1);
        startMarker.setListener(this);
        startMarker.setAlpha(255);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;
        endMarker = findViewById(R.id.endMark1);
        endMarker.setListener(this);
        endMarker.setAlpha(255);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;
        updateDisplay();
        // The song query runs in the background; loadSong follows only once a song is found.
        new LoadMusicTask().execute();


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Starts the UpdateRunnable loop that keeps the text fields in sync.
        handler.postDelayed(updateRunnable, 100L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pics_gallery, menu);
        // The shared menu resource is reused here without its clear item.
        menu.removeItem(R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
    }

    public View onCreateView(View view, String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(view, str, context, attributeSet);
    }

    @Override
    public void onDestroy() {

        // Removing the callback ends the self-rescheduling refresh loop before the activity goes
        // away.
        handler.removeCallbacks(updateRunnable);
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        player = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Space toggles playback from the start marker; other keys get the default handling.
        if (keyCode != KeyEvent.KEYCODE_SPACE) {
            return super.onKeyDown(keyCode, msg);
        }
        startPlayback(startPos);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // Only a loaded song is cut: after a cancelled load the markers belong to the song before.
        if (menuItem.getItemId() == R.id.menu_done && soundLoaded) {
            saveSelection();
            // The chosen song is stored in the application object alongside the save.
            MyApplication.instance.setSelectedSong(selectedSong);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        CharSequence title;
        if (getSupportActionBar() != null) {
            title = getSupportActionBar().getTitle();
        } else {
            title = getString(R.string.app_name);
        }
        // Stored under the key that onCreate reads back.
        outState.putCharSequence("actionBarTitle", (String) title);

        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }


    /**
     * Lists the found songs as checkboxes; selectedItems holds the checked positions, and position
     * 0 starts checked to match the first song selected in LoadMusicTask.
     */
    public class TuneAdapter extends RecyclerView.Adapter {
        public SongEditActivity activity = SongEditActivity.this;
        public ArrayList<SongInfo> songs;
        public SparseBooleanArray selectedItems = new SparseBooleanArray();
        public int activePosition = 0;

        public TuneAdapter(final ArrayList<SongInfo> songs) {
            this.songs = songs;

            selectedItems.put(0, true);
        }

        public class TuneViewHolder extends RecyclerView.ViewHolder {
            public CheckBox nameCheckBox;

            public TuneViewHolder(View view) {
                super(view);

                nameCheckBox = (CheckBox) view.findViewById(R.id.tuneName);
            }
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TuneViewHolder tuneViewHolder = (TuneViewHolder) holder;
            tuneViewHolder.nameCheckBox.setText(songs.get(position).displayName);
            // Positions absent from selectedItems bind as unchecked.
            tuneViewHolder.nameCheckBox.setChecked(selectedItems.get(position, false));
            // Each bind attaches a new listener holding this adapter and the bound position.
            tuneViewHolder.nameCheckBox.setOnClickListener(new SongEditItemListener(this, position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false);

            return new TuneViewHolder(view);
        }
    }


    /**
     * Queries the music library on a background thread and, back on the UI thread, fills the list
     * and loads the first song or finishes the activity.
     */
    public class LoadMusicTask extends AsyncTask<Void, Void, Void> {


        public ProgressDialog loadingDialog;

        @Override
        public void onPreExecute() {

            super.onPreExecute();
            loadingDialog = new ProgressDialog(SongEditActivity.this);
            loadingDialog.setTitle("Please wait");
            loadingDialog.setMessage("Loading music...");
            loadingDialog.show();
        }

        @Override
        public Void doInBackground(Void... args) {

            ArrayList<SongInfo> list = new ArrayList<>();
            // Asks only for rows flagged as music, sorted by title ascending; the loop then keeps
            // paths that end in ".mp3", case-sensitive, so ".MP3" is skipped.
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id", "title", "_data", "_display_name", "duration"}, "is_music != 0", null,
                    "title ASC");
            int idColumn = cursor.getColumnIndex("_id");
            int titleColumn = cursor.getColumnIndex("title");
            int nameColumn = cursor.getColumnIndex("_display_name");
            int dataColumn = cursor.getColumnIndex("_data");
            int durationColumn = cursor.getColumnIndex("duration");
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                boolean isMp3 = false;
                if (!TextUtils.isEmpty(path)) {
                    isMp3 = path.endsWith(".mp3");
                }
                if (isMp3) {
                    SongInfo song = new SongInfo();
                    // id and title are read but not stored
                    cursor.getLong(idColumn);
                    cursor.getString(titleColumn);
                    song.path = path;
                    song.duration = cursor.getLong(durationColumn);
                    song.displayName = cursor.getString(nameColumn);
                    list.add(song);
                }
            }
            cursor.close();
            // The first song becomes the selection and the file to load, matching the checkbox
            // that TuneAdapter checks.
            songs = list;

            if (songs != null && songs.size() > 0) {
                selectedSong = songs.get(0);
                filePath = selectedSong.path;
            }
            return null;
        }

        @SuppressLint("ShowToast")
        @Override
        public void onPostExecute(Void args) {

            super.onPostExecute(args);
            loadingDialog.dismiss();
            if (songs != null && songs.size() > 0) {

                songAdapter = new TuneAdapter(songs);
                songList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                RecyclerViewUtils.disableAnimator(songList);
                songList.setAdapter(songAdapter);

                // filePath is still "record" only when no song replaced it.
                if (!filePath.equals("record")) {
                    SongEditActivity.loadSong(SongEditActivity.this);
                }
            } else {
                // With no MP3 found there is nothing to edit, so the activity closes after a
                // toast.
                Toast.makeText(SongEditActivity.this, "No Music Found!", Toast.LENGTH_LONG).show();
                finish();
            }
        }

    }

    public class PlayClickListener implements View.OnClickListener {
        public void onClick(View sender) {
            // Same toggle as the space key: play from the start marker or stop.
            startPlayback(startPos);
        }
    }

    public class RewindClickListener implements View.OnClickListener {
        public void onClick(View sender) {
            if (playing) {
                // Jumps 5 s back but not before playStart, then subtracts seekBase to get player
                // time. Example: seekBase 10000, position 3000, playStart 10000: 13000 - 5000 =
                // 8000 is below 10000, so it seeks to player time 0.
                int seekLoc = seekBase + player.getCurrentPosition() - 5000;

                player.seekTo((seekLoc < playStart ? playStart : seekLoc) - seekBase);
                return;
            }
            // When not playing, the button focuses and centres the start marker.
            startMarker.requestFocus();
            scrollToMarker(startMarker);
        }
    }

    public class ForwardClickListener implements View.OnClickListener {
        public void onClick(View sender) {
            if (playing) {
                // Jumps 5 s ahead but not past playEnd. Example: seekBase 0, position 9000,
                // playEnd 12000: 14000 caps at 12000.
                int seekloc = seekBase + player.getCurrentPosition() + 5000;
                player.seekTo((seekloc > playEnd ? playEnd : seekloc) - seekBase);
                return;
            }
            // When not playing, the button focuses and centres the end marker.
            endMarker.requestFocus();
            scrollToMarker(endMarker);
        }
    }


    public class UpdateRunnable implements Runnable {
        public void run() {
            // A focused field is skipped so text being typed is not overwritten, and a field is
            // written only when its position changed.
            if (startPos != lastDisplayedStart && !startText.hasFocus()) {
                startText.setText(formatTime(startPos));
                lastDisplayedStart = startPos;
            }
            if (endPos != lastDisplayedEnd && !endText.hasFocus()) {
                endText.setText(formatTime(endPos));
                lastDisplayedEnd = endPos;
            }
            // Reschedules itself, so the fields are refreshed every 100 ms until onDestroy removes it.
            handler.postDelayed(updateRunnable, 100);
        }
    }
}
