/*
 * Handles a pick in the other-lines dialog: the chosen LinePart becomes the step's current part,
 * the adapter redraws, the activity is asked for that line's detail, and the dialog closes.
 */
package com.baidu.bus.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.bus.route.LinePart;
import com.baidu.bus.route.TransferStep;

import java.util.List;

final class OtherLineItemClickListener implements AdapterView.OnItemClickListener {

    final TransferDetailAdapter adapter;

    private final List<LinePart> lines;

    private final TransferStep step;

    private final OtherLinesDialog dialog;

    OtherLineItemClickListener(TransferDetailAdapter adapte, List<LinePart> lines,
            TransferStep step, OtherLinesDialog dialog) {
        this.adapter = adapte;
        this.lines = lines;
        this.step = step;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // position indexes the same list the dialog was built from, so it lies within lines.
        LinePart line = lines.get(position);

        // The current part must change before notifyDataSetChanged, because getChildrenCount,
        // getChildView and getGroupView all read getCurrentPart.
        step.setCurrentPart(line);
        adapter.notifyDataSetChanged();
        adapter.activity.requestLineDetail(line);
        dialog.dismiss();
    }
}
