/*
 * Callbacks for a list dialog: cancel, item click or long click (position, value), and the left
 * and right buttons.
 */
package com.garvevo.GarveVo.custom;

public interface PickDialogListener {
    public void onCancel();
    public void onListItemClick(int position, String value);
    public void onListItemLongClick(int position, String value);
    public void onLeftBtnClick();
    public void onRightBtnClick();
}
