/*
 * Draws a bitmap through the transform that subclasses supply, scaled to fit inside the view less
 * rectPadding on each side and centred. While cropping is on, it outlines the crop rectangle in
 * white. The rectangle lives in cropFraction as fractions of the transformed bounds, so onDraw and
 * subclasses turn it into pixels at whatever size they need. Changes that affect the picture go
 * through operated, which tells the listener and redraws.
 */
package com.eltefen.translatoroff.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a photo through a transform and a crop rectangle over it. The rectangle is kept as
 * fractions of the transformed photo, so it survives a resize of the view.
 */
public class BaseCropView extends View {

    public interface OperatedListener {
        void onOperated();
    }

    protected Bitmap bitmap;
    protected int imageWidth;
    protected int imageHeight;
    protected int rectPadding;
    protected RectF photoBounds = new RectF();
    /** Height over width of the crop rectangle; 0 leaves it free. */
    protected float rectRatio;
    /** The crop rectangle, in fractions of the transformed photo. */
    protected final RectF cropFraction = new RectF(0, 0, 1, 1);
    /**
     * True while the crop outline is shown; changeRatio turns it on and resetCrop turns it off.
     */
    protected boolean cropping;
    private OperatedListener operatedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BaseCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public void setRectPadding(int padding) {
        rectPadding = padding;
    }

    public void setPhotoBounds(RectF bounds) {
        photoBounds = new RectF(bounds);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * The matrix the caller keeps its rotation in; the view builds its own transform.
     */
    public void setImageMatrix(Matrix matrix) {
        invalidate();
    }

    public void setOperatedListener(OperatedListener listener) {
        operatedListener = listener;
    }

    public void setRectRatio(float ratio) {
        rectRatio = ratio;
    }

    /**
     * The largest rectangle of the ratio, centred in the transformed photo; 0 gives the whole photo.
     */
    public void changeRatio(float ratio) {
        // Example: transformed bounds of 400x300 and ratio 1 give width 400 and height 400, which
        // is too tall, so height becomes 300 and width 300. Then dx = (1 - 300/400)/2 = 0.125 and
        // dy = 0, giving the fraction (0.125, 0, 0.875, 1).
        rectRatio = ratio;
        cropFraction.set(0, 0, 1, 1);
        if (ratio > 0) {
            // Needs a bitmap, since transformedBounds reads its size.
            RectF bounds = transformedBounds();
            float width = bounds.width();
            float height = width * ratio;
            if (height > bounds.height()) {
                height = bounds.height();
                width = height / ratio;
            }
            float dx = (1 - width / bounds.width()) / 2;
            float dy = (1 - height / bounds.height()) / 2;
            cropFraction.set(dx, dy, 1 - dx, 1 - dy);
        }
        cropping = true;
        operated();
    }

    public void resetCrop() {
        cropFraction.set(0, 0, 1, 1);
        cropping = false;
        invalidate();
    }

    public void refreshView() {
        invalidate();
    }

    protected void operated() {
        if (operatedListener != null) operatedListener.onOperated();
        invalidate();
    }

    /**
     * Maps the photo to how the user sees it, before it is fitted into the view.
     */
    protected Matrix transform() {
        return new Matrix();
    }

    /**
     * Maps the whole bitmap rectangle through transform, giving the axis-aligned box of the turned
     * picture, which may start at negative coordinates.
     */
    protected RectF transformedBounds() {
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        transform().mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before a bitmap is set or before the view is laid out.
        if (bitmap == null || getWidth() == 0) return;
        RectF bounds = transformedBounds();
        float scale = Math.min((getWidth() - 2f * rectPadding) / bounds.width(),
                (getHeight() - 2f * rectPadding) / bounds.height());
        // Padding that fills the view leaves no room, so drawing stops.
        if (scale <= 0) return;
        Matrix fit = transform();
        // After the transform, the box is shifted to the origin, scaled to fit, then shifted to
        // the centre, in that order. Example: a 1000x800 view with padding 20 and a 400x300 box
        // gives scale = min(960/400, 760/300) = 2.4, a drawn size of 960x720, left 20 and top 40.
        fit.postTranslate(-bounds.left, -bounds.top);
        fit.postScale(scale, scale);
        float left = (getWidth() - bounds.width() * scale) / 2;
        float top = (getHeight() - bounds.height() * scale) / 2;
        fit.postTranslate(left, top);
        canvas.drawBitmap(bitmap, fit, paint);
        if (cropping) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
            float w = bounds.width() * scale;
            float h = bounds.height() * scale;
            // Fractions become pixels of the drawn picture, so the outline follows the picture at
            // any view size.
            canvas.drawRect(left + cropFraction.left * w, top + cropFraction.top * h,
                    left + cropFraction.right * w, top + cropFraction.bottom * h, paint);
            // The paint goes back to fill because the next bitmap draw uses the same paint.
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
