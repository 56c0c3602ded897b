/*
 * Connects the base sticker's three touch hooks to an OperationListener: the delete handle, the
 * top handle and a touch on the text's bitmap each call one listener method, and the last two pass
 * this sticker.
 */
package com.nb.Sticker;

import android.content.Context;

/**
 * Text rendered to a bitmap by NB_Text_Sticker.
 */
public class NB_TextSticker extends NB_BaseSticker {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(NB_TextSticker textSticker);

        void onTop(NB_TextSticker textSticker);
    }

    /**
     * Must be set before the sticker gets touches, since each hook below calls it with no null
     * check.
     */
    private OperationListener operationListener;

    public NB_TextSticker(Context context) {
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
