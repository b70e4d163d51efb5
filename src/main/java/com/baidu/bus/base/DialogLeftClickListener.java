/*
 * Default left-button handler installed by CustomDialog's constructor; it dismisses the dialog
 * through its package-private field, and only while the dialog is showing.
 */
package com.baidu.bus.base;

import android.view.View;

final class DialogLeftClickListener implements View.OnClickListener {
	final CustomDialog customDialog;

	DialogLeftClickListener(CustomDialog customDialog) {
		this.customDialog = customDialog;
	}

	@Override
	public final void onClick(View v) {
		if (customDialog.dialog != null && customDialog.dialog.isShowing()) {
			customDialog.dialog.dismiss();
		}
	}
}
