/*
 * Tap handler for one row of the song list: it makes that row the only selected one, calls
 * startPlayback(-1), loads the row's song when the row changes, then marks the activity ready.
 */
package com.daltenix.video.Activity;

import android.view.View;

public class SongEditItemListener implements View.OnClickListener {

    private final SongEditActivity.TuneAdapter owner;

    private final int position;

    public SongEditItemListener(SongEditActivity.TuneAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Clearing first keeps the selection single, so at most one position maps to true.
        owner.selectedItems.clear();
        owner.selectedItems.put(position, true);
        owner.activity.startPlayback(-1);

        // Tapping the active row again skips the reload and keeps the current song.
        if (owner.activePosition != position) {
            owner.activity.selectedSong = owner.activity.songs.get(position);
            owner.activity.filePath = owner.activity.selectedSong.path;
            SongEditActivity.loadSong(owner.activity);
        }
        owner.activePosition = position;

        owner.activity.isReady = true;
        owner.notifyDataSetChanged();
    }
}
