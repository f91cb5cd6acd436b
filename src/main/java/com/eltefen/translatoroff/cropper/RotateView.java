/*
 * Keeps a free angle, a count of quarter turns and a mirror flag, and overrides transform so the
 * base view draws and crops the photo through them. The photo is mirrored first, then turned by
 * quarterTurns * 90 + angle about the bitmap's centre. The caller's matrix only receives the free
 * rotation and does not affect drawing.
 */
package com.eltefen.translatoroff.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The crop view of CropActivity: it turns the photo by any angle or by quarter turns, mirrors it,
 * and cuts out the crop rectangle as the user sees it.
 */
public class RotateView extends BaseCropView {

    public interface CropListener {
        void onCropStart();

        void onCropEnd();
    }

    private float angle;
    private int quarterTurns;
    private boolean flipped;
    private CropListener cropListener;

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropListener(CropListener listener) {
        cropListener = listener;
    }

    public void rotateImage(float degrees, Matrix matrix) {
        angle = degrees;
        // Stores the angle without redrawing; applyRotation redraws, and endRotation also tells
        // the listener.
        matrix.setRotate(degrees);
    }

    public void applyRotation() {
        invalidate();
    }

    public void endRotation() {
        operated();
    }

    public void flipImage(Matrix matrix) {
        flipped = !flipped;
        angle = -angle;
        matrix.setRotate(angle);
        operated();
    }

    public void rotate90() {
        quarterTurns = (quarterTurns + 1) % 4;
        // A quarter turn swaps width and height, so the ratio inverts: 2 becomes 0.5.
        if (rectRatio > 0) rectRatio = 1 / rectRatio;
        // The rectangle turns with the picture: (left, top, right, bottom) = (0.1, 0.2, 0.5, 0.6)
        // becomes (0.2, 0.5, 0.6, 0.9).
        cropFraction.set(cropFraction.top, 1 - cropFraction.right, cropFraction.bottom, 1 - cropFraction.left);
        operated();
    }

    public void resetImage() {
        angle = 0;
        quarterTurns = 0;
        flipped = false;
        // The crop rectangle is left as it was.
        invalidate();
    }

    public void crop() {
        // On first entry into crop mode, this places the largest rectangle of the current ratio; a
        // crop already under way keeps its rectangle.
        if (!cropping) changeRatio(rectRatio);
        if (cropListener != null) cropListener.onCropStart();
    }

    public void clearCrop() {
        resetCrop();
        if (cropListener != null) cropListener.onCropEnd();
    }

    @Override
    protected Matrix transform() {
        Matrix matrix = new Matrix();
        float cx = bitmap.getWidth() / 2f;
        float cy = bitmap.getHeight() / 2f;
        if (flipped) matrix.postScale(-1, 1, cx, cy);
        matrix.postRotate(quarterTurns * 90 + angle, cx, cy);
        return matrix;
    }

    /**
     * The turned and mirrored photo, cut to the crop rectangle.
     */
    public Bitmap getCroppedBitmap() {
        // Drawing through transform gives a bitmap as large as the turned box, the same box the
        // fractions refer to.
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transform(), true);
        RectF fraction = cropFraction;
        int x = Math.round(fraction.left * turned.getWidth());
        int y = Math.round(fraction.top * turned.getHeight());
        int width = Math.max(1, Math.round(fraction.width() * turned.getWidth()));
        int height = Math.max(1, Math.round(fraction.height() * turned.getHeight()));
        // Width and height are at least 1 and are clipped at the bitmap's edge. Example: a turned
        // 800x600 bitmap with fraction (0.125, 0, 0.875, 1) gives x 100, y 0 and a 600x600 result.
        return Bitmap.createBitmap(turned, x, y, Math.min(width, turned.getWidth() - x), Math.min(height, turned.getHeight() - y));
    }
}
