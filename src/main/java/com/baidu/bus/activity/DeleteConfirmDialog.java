/*
 * Builds a CustomDialog asking to delete one city's data, with the city name placed between two
 * string resources. It wires the dialog's left button to DeleteConfirmListener, which reads the
 * activity and item back from this object.
 */
package com.baidu.bus.activity;

import com.baidu.bus.R;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.route.UpdateState;

final class DeleteConfirmDialog {
	final OfflineDataManageActivity activity;
	UpdateState item;

	public DeleteConfirmDialog(final OfflineDataManageActivity activity,
			UpdateState item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	public final void show() {
		CustomDialog customdialog = new CustomDialog(activity,
				activity.getString(R.string.offlinedata_manage_delete_data),
				(new StringBuilder(String.valueOf(activity
						.getString(R.string.offlinedata_manage_delete_one))))
						.append(item.name)
						.append(activity
								.getString(R.string.offlinedata_manage_delete_two))
						.toString(), R.drawable.garbage,
				activity.getString(R.string.confirm),
				activity.getString(R.string.cancel));
		// Only the left button gets a listener here, and the first button text passed is confirm.
		customdialog.setLeftClickListener(new DeleteConfirmListener(this, customdialog));
		customdialog.show();
	}
}
