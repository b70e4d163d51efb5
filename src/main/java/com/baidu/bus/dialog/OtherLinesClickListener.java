/*
 * Opens the other-lines dialog for a group row. The clicked view's tag is set by getGroupView to
 * the row's TransferStep, and that step's parts fill the dialog. Each pick in the dialog goes to
 * an OtherLineItemClickListener.
 */
package com.baidu.bus.dialog;

import android.content.res.Resources;
import android.view.View;

import com.baidu.bus.R;
import com.baidu.bus.route.LinePart;
import com.baidu.bus.route.TransferStep;

import java.util.List;

final class OtherLinesClickListener implements View.OnClickListener {
    final TransferDetailAdapter adapter;

    OtherLinesClickListener(TransferDetailAdapter adapte) {
        this.adapter = adapte;
    }

    @Override
    public final void onClick(View v) {
        // A tag that is not a TransferStep, or a step with a null or empty parts list, opens
        // nothing.
        Object tag = v.getTag();
        if (tag instanceof TransferStep) {
            TransferStep step = (TransferStep) tag;
            List<LinePart> lines = step.parts;
            if (step != null && lines != null && !lines.isEmpty()) {
                OtherLinesDialog dialog = new OtherLinesDialog(adapter.activity, lines);
                Resources resources = adapter.activity.getResources();
                // The title resource is formatted with the part count, so three parts put 3 into
                // its placeholder.
                dialog.setTitle(String.format(resources.getString(R.string.other_lines_title), lines
                        .size()));
                dialog.getListView().setOnItemClickListener(
                        new OtherLineItemClickListener(adapter, lines, step, dialog));
                dialog.show();
            }
        }
        
        // The statistics event is sent on every click, whether or not a dialog opened.
        com.baidu.mobstat.StatService.onEvent(adapter.activity, "126",
                adapter.activity.getResources().getString(R.string.log_126));
    }

}
