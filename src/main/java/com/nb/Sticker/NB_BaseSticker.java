package com.nb.Sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap laid over the whole canvas and placed through a Matrix. While in edit it draws a frame
 * with three handles: delete (top-left), top (top-right) and resize-rotate (bottom-right). The
 * subclasses pass the handle and edit touches on to their own listener.
 */
abstract class NB_BaseSticker extends View {
    private static final int NONE = 0, DRAG = 1, RESIZE = 2;
    // Handle colours, in corner order: delete, top, resize-rotate.
    private static final int[] HANDLE_COLORS = {Color.RED, Color.BLUE, Color.GREEN};

    final Matrix matrix = new Matrix();
    Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean inEdit, placed;
    private int mode = NONE;
    private float lastX, lastY;

    NB_BaseSticker(Context context) {
        super(context);
        radius = 12 * context.getResources().getDisplayMetrics().density;
    }

    abstract void onDeleteHandle();

    abstract void onTopHandle();

    abstract void onEditTouch();

    public void setStickerBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    // Centres the bitmap once the view has a size, shrunk to half the view at most.
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0)
            return;
        float s = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight()));
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2f, (getHeight() - bitmap.getHeight() * s) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    // The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left.
    private float[] corners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(p);
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null)
            return;
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit)
            return;
        float[] p = corners();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(radius / 6);
        for (int i = 0; i < 8; i += 2)
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], paint);
        // Each handle has a white ring, so it shows on a picture of its own colour.
        for (int i = 0; i < HANDLE_COLORS.length; i++) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p[2 * i], p[2 * i + 1], radius * 1.2f, paint);
            paint.setColor(HANDLE_COLORS[i]);
            canvas.drawCircle(p[2 * i], p[2 * i + 1], radius, paint);
        }
    }

    // Index of the handle under the point (0 delete, 1 top, 2 resize), or -1.
    private int handleAt(float x, float y) {
        float[] p = corners();
        for (int i = 0; i < HANDLE_COLORS.length; i++)
            if (Math.hypot(x - p[2 * i], y - p[2 * i + 1]) <= radius * 1.5f)
                return i;
        return -1;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse))
            return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    // Scales and turns the bitmap about its centre so that the handle follows the finger.
    private void resizeRotate(float x, float y) {
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        // Distances under the handle radius count as the radius, so the bitmap cannot vanish.
        float from = Math.max(radius, (float) Math.hypot(lastX - c[0], lastY - c[1]));
        float to = Math.max(radius, (float) Math.hypot(x - c[0], y - c[1]));
        double turn = Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]);
        matrix.postScale(to / from, to / from, c[0], c[1]);
        matrix.postRotate((float) Math.toDegrees(turn), c[0], c[1]);
    }

    /**
     * A touch outside the bitmap and its handles is not consumed, so it reaches the stickers
     * below and the canvas's own click listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null)
            return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int handle = inEdit ? handleAt(x, y) : -1;
                mode = NONE;
                if (handle == 0) {
                    onDeleteHandle();
                } else if (handle == 1) {
                    onTopHandle();
                } else if (handle == 2) {
                    mode = RESIZE;
                } else if (contains(x, y)) {
                    onEditTouch();
                    mode = DRAG;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG)
                    matrix.postTranslate(x - lastX, y - lastY);
                else if (mode == RESIZE)
                    resizeRotate(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
