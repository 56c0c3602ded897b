package com.nb.Sticker;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A sticker from the strip. Its top handle lets NB_Edit open the colour screen, whose result comes
 * back through setOBitmap.
 */
public class NB_StickerView extends NB_BaseSticker {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(NB_StickerView stickerView);

        void onTop(NB_StickerView stickerView);

        void OnRGB(NB_StickerView stickerView);
    }

    private OperationListener operationListener;

    public NB_StickerView(Context context) {
        super(context);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    // Swaps the bitmap in place: same matrix, and the same centre when the size differs.
    public void setOBitmap(Bitmap bitmap) {
        matrix.preTranslate((this.bitmap.getWidth() - bitmap.getWidth()) / 2f,
                (this.bitmap.getHeight() - bitmap.getHeight()) / 2f);
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    void onDeleteHandle() {
        operationListener.onDeleteClick();
    }

    @Override
    void onTopHandle() {
        operationListener.onTop(this);
    }

    @Override
    void onEditTouch() {
        operationListener.onEdit(this);
    }
}
