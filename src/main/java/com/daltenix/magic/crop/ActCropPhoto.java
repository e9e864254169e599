/*
 * Turns one picked photo into an image of the app's target size, either by cropping it to a fixed
 * aspect ratio or by rendering the whole photo inside a frame with an adjustable BitmapEditor
 * effect. The photo arrives as a Uri extra named mUrl, whose string form is used as a file path.
 * isFullCrop selects the mode: the two text buttons flip it and call applyCropMode. The done
 * button starts SaveCropTask, which renders the chosen mode, scales to the target size, writes a
 * JPEG into a .Crop temp folder and returns its path as cropUrl; back returns a cancelled result.
 */
package com.daltenix.magic.crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltenix.magic.activity.Maker1;
import com.daltenix.video.MyApplication;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import imaging.BitmapEditor;
import imaging.CropSettings;

import bellaren.photo.video.maker.mitvaapps.R;

import util.FileUtils;

public class ActCropPhoto extends Activity {
    public ProgressDialog progressDialog;
    public String imagePath;
    public MyApplication app;
    public Uri imageUri;
    public TextView magicText, fullPhotoText;
    public ImageView backButton, doneButton;
    public ImageView previewImage;
    public ImageCropView cropImageView;
    /**
     * True shows the aspect-locked crop view, false the framed whole-photo view with the seek bar;
     * it starts true, so the screen opens in crop-view mode.
     */
    public boolean isFullCrop=true;
    public FrameLayout cropFrame;
    public RelativeLayout cropLayout;
    public SeekBar cropSeekBar;
    public ImageView cropPreview;
    public CropSettings cropSettings;
    /**
     * originalBitmap is decoded once in onCreate and given to every effect render as the source;
     * croppedBitmap is written by SaveCropTask's background step and read in its onPostExecute.
     */
    public Bitmap originalBitmap, croppedBitmap;
    public class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            ActCropPhoto.this.onBackPressed();
        }
    }

    public class DoneClickListener implements View.OnClickListener {
        DoneClickListener() {
        }

        /**
         * Each tap starts a new task; with Runnable::run the background step executes inside this
         * click handler before it returns, while crop-view mode uses the serial background
         * executor.
         */
        public void onClick(View v) {
            // The whole-photo mode draws cropFrame, a view, so its task runs on this (the UI) thread.
            new SaveCropTask().executeOnExecutor(ActCropPhoto.this.isFullCrop ? AsyncTask.SERIAL_EXECUTOR : Runnable::run, new Void[0]);
        }
    }

    public class FullPhotoClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Switches to the framed mode; the seek bar is visible only in that mode.
            ActCropPhoto.this.cropSeekBar.setVisibility(View.VISIBLE);
            ActCropPhoto.this.isFullCrop = false;
            ActCropPhoto.this.applyCropMode(ActCropPhoto.this.isFullCrop);
        }
    }

    public class MagicTextClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Switches back to crop-view mode and hides the seek bar.
            ActCropPhoto.this.cropSeekBar.setVisibility(View.GONE);
            ActCropPhoto.this.isFullCrop = true;
            ActCropPhoto.this.applyCropMode(ActCropPhoto.this.isFullCrop);
        }
    }

    public class CropSeekListener implements SeekBar.OnSeekBarChangeListener {
        CropSeekListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Only releasing the thumb triggers a render, so dragging does not re-render at every
         * step.
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // Progress 0 can occur on API levels below 26, where setMin is not called, and is
            // raised to 1.
            if (progress == 0) {
                progress = 1;
            }
            // A new editor is built on each release and is given originalBitmap as its source
            // rather than the current preview.
            BitmapEditor editor = new BitmapEditor(ActCropPhoto.this.getApplicationContext());
            ActCropPhoto actCropPhoto = ActCropPhoto.this;
            editor.source = actCropPhoto.originalBitmap;
            float f = 25f;
            // Strength is limited to the range (0, 25]
            if (((float) progress) >= 25f || ((float) progress) <= 0.0f) {
                f = 25f;
            } else {
                // For example a progress of 10 gives strength 10, while 25 takes the first branch
                // and also gives 25.
                f = progress;
            }
            editor.strength = f;
            editor.enabled = true;
            editor.apply(actCropPhoto.previewImage);
        }
    }

    public class SaveCropTask extends AsyncTask<Void, Void, Void> {
        SaveCropTask() {
        }

        /**
         * Runs on the main thread before the work; hiding the done button keeps it from being
         * tapped again while the task runs.
         */
        public void onPreExecute() {
            super.onPreExecute();
            ActCropPhoto.this.progressDialog.show();
            ActCropPhoto.this.doneButton.setVisibility(View.GONE);
        }

        public Void doInBackground(Void... voids) {
            Bitmap bitmap;
            Canvas c;
            if (ActCropPhoto.this.isFullCrop) {
                bitmap = ActCropPhoto.this.cropImageView.getCroppedImage();
            } else {
                // Render the blurred frame into a bitmap
                View v = ActCropPhoto.this.cropFrame;
                // The frame is measured at exactly its layout-param size, set in onCreate, and
                // laid out at its current position, so the bitmap gets that size whether or not
                // the view has been drawn yet.
                v.measure(View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().height, View.MeasureSpec.EXACTLY));
                v.layout(v.getLeft(), v.getTop(), v.getLeft() + v.getMeasuredWidth(), v.getTop() + v.getMeasuredHeight());
                bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                c = new Canvas(bitmap);
                // Translating by the negative scroll offsets puts the frame's visible content at
                // the bitmap's origin.
                c.translate((float) (-v.getScrollX()), (float) (-v.getScrollY()));
                v.draw(c);
            }
            // Both modes end up scaled, with filtering, to the app's target size; for example a
            // 1080 by 1920 frame for a 720 by 1280 target is reduced to two thirds in each
            // dimension.
            ActCropPhoto.this.croppedBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    ActCropPhoto.this.app.targetWidth,
                    ActCropPhoto.this.app.targetHeight, true);
            return null;
        }

        /**
         * Runs on the main thread: writes croppedBitmap to <temp>/.Crop/<fileName>, returns its
         * path, then dismisses the dialog.
         */
        @SuppressLint({"ShowToast"})
        public void onPostExecute(Void avoid) {
            super.onPostExecute(avoid);
            ActCropPhoto photo = ActCropPhoto.this;
            String fileName = photo.cropSettings.fileName;
            Bitmap bitmap = photo.croppedBitmap;
            File baseDir = FileUtils.getTempDir(photo);
            String cropDirPath = new File(baseDir, ".Crop").getAbsolutePath();
            String cropDirAbsolutePath = new File(cropDirPath).getAbsolutePath();
            File cropDir = new File(cropDirAbsolutePath);
            // The .Crop folder is created on demand; if mkdirs fails, that shows up as a
            // FileNotFoundException when the stream opens.
            if (!cropDir.exists()) {
                cropDir.mkdirs();
            }
            File outputFile = new File(cropDir, fileName);
            String savedPath = null;
            try {
                // An earlier file with the same name is deleted first; because the name comes from
                // Maker1.selectedIndex, saving again for the same index replaces the previous
                // crop.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                Log.e("spiderSaveFileNAme", fileName + " == " + outputFile.getAbsolutePath());
                FileOutputStream stream = new FileOutputStream(outputFile);
                // The data written is JPEG at quality 100, whatever the file name says.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.close();
                String outputPath = outputFile.getAbsolutePath();
                Log.e("spiderSaveFileNAme", "Image : " + outputPath);
                savedPath = outputPath;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If writing failed, savedPath is still null and the result is RESULT_OK with a null
            // cropUrl, so the caller has to cope with a missing path.
            photo.finishWithResult(savedPath, false);
            if (ActCropPhoto.this.progressDialog != null | ActCropPhoto.this.progressDialog.isShowing()) {
                ActCropPhoto.this.progressDialog.cancel();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports RESULT_CANCELED with no cropUrl extra.
        finishWithResult(null, true);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        int width;
        int height;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crop);
        this.magicText = findViewById(R.id.txtMagic);
        this.fullPhotoText=findViewById(R.id.fullPhoto);
        this.backButton = findViewById(R.id.backMagic);
        this.cropImageView = findViewById(R.id.cropImgViews);
        this.doneButton = findViewById(R.id.doneImages);
        this.cropPreview = findViewById(R.id.imgCrop2);
        this.previewImage = findViewById(R.id.imgCrop1);
        this.cropFrame = findViewById(R.id.frameCopView);
        this.cropLayout =findViewById(R.id.myCropView);
        this.cropSeekBar = findViewById(R.id.cropFullView);

        this.app = MyApplication.instance;
        // The Uri extra has to be present: its string form is used both as the crop view's file
        // path and for decodeFile, which returns null when that string is not a readable file
        // path.
        this.imageUri = (Uri) getIntent().getParcelableExtra("mUrl");
        // The output name uses the current Maker1.selectedIndex, so index 3 gives image3.png and
        // each selected slot has its own file.
        this.cropSettings = new CropSettings(
                this.app.targetWidth,
                "image" + Maker1.selectedIndex + ".png",
                this.app.targetHeight);
        this.imagePath = this.imageUri.toString();
        this.originalBitmap = BitmapFactory.decodeFile(this.imagePath, new BitmapFactory.Options());
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) this.cropFrame.getLayoutParams();
        int maxWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int maxHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // Fit the frame to the screen while keeping the crop aspect ratio
        if (maxWidth < maxHeight) {
            width = maxWidth;
            height = (this.cropSettings.height * width) / this.cropSettings.width;
        } else {
            width = (this.cropSettings.width * maxHeight) / this.cropSettings.height;
            height = maxHeight;
        }
        layoutParam.width = width;
        layoutParam.height = height;
        this.cropFrame.setLayoutParams(layoutParam);
        applyCropMode(this.isFullCrop);
        this.magicText.setOnClickListener(new MagicTextClickListener());
        this.fullPhotoText.setOnClickListener(new FullPhotoClickListener());
        this.doneButton.setOnClickListener(new DoneClickListener());
        this.backButton.setOnClickListener(new BackClickListener());
        // SeekBar.setMin exists only from API 26, so older devices keep a minimum of 0, which
        // onStopTrackingTouch maps to 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.cropSeekBar.setMin(1);
        }
        this.cropSeekBar.setMax(25);
        this.cropSeekBar.setProgress(10);
        this.cropSeekBar.setOnSeekBarChangeListener(new CropSeekListener());
        // The user cannot dismiss the dialog; SaveCropTask shows it and cancels it.
        this.progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        this.progressDialog.setTitle("Please wait...");
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Resets both mode buttons to the plain background, then gives the active mode's button the
     * selected one.
     */
    public void applyCropMode(boolean isFullcrop) {
        this.fullPhotoText.setBackgroundResource(R.drawable.selector_crop);
        this.magicText.setBackgroundResource(R.drawable.selector_crop);
        if (isFullcrop) {
            this.magicText.setBackgroundResource(R.drawable.selector_crops);
            this.cropImageView.setVisibility(View.VISIBLE);
            this.cropLayout.setVisibility(View.GONE);
            // The crop view reloads the image file each time this mode is entered.
            this.cropImageView.setImageFilePath(this.imagePath);
            ImageCropView imageCropView = this.cropImageView;
            int ratioWidth = this.cropSettings.width;
            int ratioHeight =  this.cropSettings.height;
            // Apply the crop aspect ratio to the crop view
            if (ratioWidth > 0 && ratioHeight > 0) {
                // The ratio is height over width, so a 720 by 1280 target gives about 1.78;
                // resetting the extra matrix and zooming to 1 discards any earlier pan or zoom.
                imageCropView.targetAspectRatio = (((float) ratioHeight) / ((float) ratioWidth));
                imageCropView.fixedAspectRatio = true;
                imageCropView.suppMatrix = new Matrix();
                imageCropView.setImageMatrix(imageCropView.getImageViewMatrix());
                imageCropView.zoomTo(1.0f);
                imageCropView.postInvalidate();
                imageCropView.requestLayout();
                return;
            }
            // When either dimension is 0 or less, this is thrown after the visibility changes
            // above have already been applied.
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.fullPhotoText.setBackgroundResource(R.drawable.selector_crops);
        this.cropImageView.setVisibility(View.GONE);
        this.cropLayout.setVisibility(View.VISIBLE);
        // The bar is put back to 10 while the preview is rendered at strength 5; the bar's value
        // is only used once the user releases it.
        this.cropSeekBar.setProgress(10);
        BitmapEditor editor = new BitmapEditor(getApplicationContext());
        editor.source = this.originalBitmap;
        editor.strength = 5.0f;
        editor.enabled = true;
        editor.apply(this.previewImage);
        // cropPreview shows the unmodified photo straight from the Uri.
        this.cropPreview.setImageURI(this.imageUri);
    }

    /**
     * A cancelled result carries an empty intent; otherwise cropUrl holds croppedPath, which may
     * be null.
     */
    public void finishWithResult(String croppedPath, boolean isCancelled) {
        Intent intent = new Intent();
        int resultCode = RESULT_OK;
        if (isCancelled) {
            resultCode = RESULT_CANCELED;
        } else {
            intent.putExtra("cropUrl", croppedPath);
        }
        setResult(resultCode, intent);
        finish();
    }
}
