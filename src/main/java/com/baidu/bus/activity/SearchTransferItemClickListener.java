/*
 * Handles a pick in selectDialog. It closes the dialog, reads the PoiInfo tagged on the row under
 * tag_second, and saves and logs it. It then fills the start or end field as dialogAdapter says
 * and starts the transfer.
 */
package com.baidu.bus.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.bus.R;
import com.baidu.bus.route.PoiInfo;

final class SearchTransferItemClickListener implements AdapterView.OnItemClickListener {
    final SearchTransferActivity activity;

    SearchTransferItemClickListener(SearchTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Dismissed first, so the dialog closes even for a row without a tag_second value.
        activity.selectDialog.dismiss();
        PoiInfo info = null;
        if (view.getTag(R.id.tag_second) != null) {
            info = (PoiInfo) view.getTag(R.id.tag_second);
            SearchTransferActivity.saveHistory(info);
            SearchTransferActivity.logPoiSelected(activity, info);

            // If the adapter reports neither field, the pick is only saved and logged; no field is
            // filled and no transfer starts.
            if (this.activity.dialogAdapter.isFromEditText()) {
                this.activity.startPoi = info;
                // Taking focus away first makes the focus listener clear startFocused, so the
                // setText below does not start a new suggestion search.
                this.activity.hiddenButton.requestFocus();
                this.activity.startEditText.setText(this.activity.startPoi.name);
                SearchTransferActivity.clearStartPoint(this.activity);
                this.activity.clearSuggestions();

                this.activity.hideResultViews();
                this.activity.startTransfer();
            } else if (this.activity.dialogAdapter.isToEditText()) {
                this.activity.endPoi = info;
                // The end field goes through the same steps as the start field above.
                this.activity.hiddenButton.requestFocus();
                this.activity.endEditText.setText(this.activity.endPoi.name);
                SearchTransferActivity.clearEndPoint(this.activity);
                this.activity.clearSuggestions();

                this.activity.hideResultViews();
                this.activity.startTransfer();
            }
        }
    }
}
