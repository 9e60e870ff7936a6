/*
 * Wraps one ProgressDialog created in the constructor with the given message, or a default loading
 * text, and made so that a touch outside cannot close it; show and dismiss both act on that same
 * dialog.
 */
package com.garvevo.GarveVo.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {
    
	private static final String sDefaultMessage ="正在加载...";
    private ProgressDialog mDialog;
    
    public  DialogHelper(Context context) {
    	this(context, sDefaultMessage);
	}
    
    public  DialogHelper(Context context, String message) {
    	mDialog = new ProgressDialog(context);
    	mDialog.setCanceledOnTouchOutside(false);
    	mDialog.setMessage(message);
	}

    /*
     * 显示progressdialog
     */
    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
