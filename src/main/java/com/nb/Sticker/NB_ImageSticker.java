/*
 * Connects the base sticker's three touch hooks to an OperationListener: the delete handle, the
 * top handle and a touch on the picture each call one listener method, and the last two pass this
 * sticker along.
 */
package com.nb.Sticker;

import android.content.Context;

/**
 * A photo imported through the gallery and crop screens.
 */
public class NB_ImageSticker extends NB_BaseSticker {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(NB_ImageSticker imageSticker);

        void onTop(NB_ImageSticker imageSticker);
    }

    /**
     * Must be set before the sticker gets touches, since each hook below calls it with no null
     * check.
     */
    private OperationListener operationListener;

    public NB_ImageSticker(Context context) {
        super(context);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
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
