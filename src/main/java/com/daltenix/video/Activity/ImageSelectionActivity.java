package com.daltenix.video.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltenix.video.MyApplication;

import app.gallery.FolderAdapter;
import app.gallery.ImageSelectionAdapter;
import app.gallery.SavedAdapter;

import bellaren.photo.video.maker.mitvaapps.R;

/**
 * Picks the photos for a video: the albums, the chosen album's photos and the selection strip.
 * Opened from the preview (extra "extra_from_preview"), it keeps at least three photos and done
 * returns there.
 */
public class ImageSelectionActivity extends AppCompatActivity {
    public boolean requireMinimum;
    public MyApplication app;
    public FolderAdapter folderAdapter;
    public SavedAdapter savedAdapter;
    public ImageSelectionAdapter selectionAdapter;
    public RecyclerView selectionStrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select);
        requireMinimum = getIntent().hasExtra("extra_from_preview");
        app = MyApplication.instance;
        if (app.albumMap.isEmpty())
            app.loadMedia();

        setSupportActionBar(findViewById(R.id.appHeader));
        getSupportActionBar().setTitle(R.string.str_select);

        // FolderAdapter picks the first album, so it is made before the album's photo grid.
        folderAdapter = new FolderAdapter(this);
        savedAdapter = new SavedAdapter(this);
        selectionAdapter = new ImageSelectionAdapter(this);
        folderAdapter.listener = (view, item) -> savedAdapter.notifyDataSetChanged();
        savedAdapter.listener = (view, item) -> {
            selectionAdapter.notifyDataSetChanged();
            selectionStrip.scrollToPosition(app.selectedItems.size() - 1);
        };
        // A removed photo's badge in the album grid goes down.
        selectionAdapter.listener = (view, item) -> savedAdapter.notifyDataSetChanged();

        RecyclerView albums = findViewById(R.id.selectAlbums);
        albums.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        albums.setAdapter(folderAdapter);
        RecyclerView photos = findViewById(R.id.selectPhotos);
        photos.setLayoutManager(new GridLayoutManager(this, 3));
        photos.setAdapter(savedAdapter);
        selectionStrip = findViewById(R.id.selectStrip);
        selectionStrip.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectionStrip.setAdapter(selectionAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The edit screen may have reordered or removed photos.
        savedAdapter.notifyDataSetChanged();
        selectionAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pics_gallery, menu);
        // The minimum holds when opened from the preview, so the selection cannot be cleared.
        if (requireMinimum)
            menu.removeItem(R.id.menu_clear);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_clear) {
            app.clearAll();
            savedAdapter.notifyDataSetChanged();
            selectionAdapter.notifyDataSetChanged();
        } else if (item.getItemId() == R.id.menu_done) {
            if (app.selectedItems.size() < 3) {
                Toast.makeText(this, R.string.str_select_more, Toast.LENGTH_SHORT).show();
            } else if (requireMinimum) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                startActivity(new Intent(this, ImageEditActivity.class));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Photos added before going back are already in the shared selection; the preview reloads.
        if (requireMinimum)
            setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }
}
