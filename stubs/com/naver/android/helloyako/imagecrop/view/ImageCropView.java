// Stand-in for ImageCropView of helloyako's imagecrop library: shows a photo and crops it to a set
// aspect ratio, centred.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageCropView extends ImageView {
    /** Target aspect ratio, height / width. */
    public float targetAspectRatio;
    /** Whether the crop follows the aspect ratio targetAspectRatio (otherwise the photo's own). */
    public boolean fixedAspectRatio;
    /** The user's zoom on top of the fitted image. */
    public Matrix suppMatrix = new Matrix();
    private Bitmap bitmap;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setImageFilePath(String path) {
        bitmap = BitmapFactory.decodeFile(path);
        setImageBitmap(bitmap);
    }

    /** The largest centred part of the photo with ratio targetAspectRatio (otherwise the photo's own), before the zoom. */
    private RectF cropRect() {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float ratio = fixedAspectRatio && targetAspectRatio > 0 ? targetAspectRatio : (float) bh / bw;
        float w = bw;
        float h = bw * ratio;
        if (h > bh) {
            h = bh;
            w = bh / ratio;
        }
        return new RectF((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
    }

    /** The matrix that fits that part centred into the view. */
    private Matrix fit() {
        Matrix m = new Matrix();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            m.setRectToRect(cropRect(), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        return m;
    }

    /** The fit, then the zoom suppMatrix. */
    public Matrix getImageViewMatrix() {
        Matrix m = fit();
        if (suppMatrix != null) {
            m.postConcat(suppMatrix);
        }
        return m;
    }

    /** Fits the photo once the view has its size. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setImageMatrix(getImageViewMatrix());
    }

    /** Shows only the part that getCroppedImage saves, as the library's crop frame does. */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            RectF frame = new RectF();
            fit().mapRect(frame, cropRect());
            canvas.clipRect(frame);
        }
        super.onDraw(canvas);
    }

    /** Zooms to {@code scale} about the view's centre. */
    public void zoomTo(float scale) {
        suppMatrix = new Matrix();
        suppMatrix.setScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(getImageViewMatrix());
    }

    /** The largest centred part of the photo with ratio targetAspectRatio, made smaller by the zoom; null without a photo. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        RectF crop = cropRect();
        float zoom = Math.max(1f, suppMatrix == null ? 1f : suppMatrix.mapRadius(1f));
        int cw = Math.max(1, Math.round(crop.width() / zoom));
        int ch = Math.max(1, Math.round(crop.height() / zoom));
        return Bitmap.createBitmap(bitmap, (bw - cw) / 2, (bh - ch) / 2, cw, ch);
    }
}
