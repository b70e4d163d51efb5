/*
 * One transfer plan: an ordered list of TransferStep with counts, texts and display state.
 * findBusStepIndex records the first step with lineType 2 and stepType 0 in selectedIndex. clone
 * copies the step list step by step, while the other fields, including displayText, stay shared
 * with the original.
 */
package com.baidu.bus.route;

import android.text.SpannableStringBuilder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Transfer implements Cloneable {

    /**
     * Null steps are dropped, and a step whose clone throws is logged and skipped, so the copy can
     * be shorter than the input.
     */
    private static List cloneItems(List list) {
        List copies = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            TransferStep step = (TransferStep) iterator.next();
            if (step != null) {
                try {
                    copies.add((TransferStep) step.clone());
                } catch (CloneNotSupportedException e) {
                    Log.i("Transfer", Log.getStackTraceString(e));
                }
            }
        }
        return copies;
    }

    public List steps;
    public int transferCount = 0;
    public int distance;
    public int searchMode;
    public int planIndex;
    public String lineName;
    public String detail;
    public String durationText;
    public String distanceText;
    public String label = "";
    public int currentStep = -1;
    public int selectedIndex = -1;
    public SpannableStringBuilder displayText;

    /**
     * Returns -1 for a null or empty list or when no step matches, and then leaves selectedIndex
     * unchanged. Example: steps with lineType 1 then 2, both with stepType 0, return 1 and set
     * selectedIndex to 1.
     */
    public final int findBusStepIndex() {
        int index = -1;
        if (steps == null || steps.isEmpty()) {
            return index;
        }
        index = 0;
        while (index < steps.size()) {
            TransferStep step = (TransferStep) steps.get(index);
            if (step.lineType == 2
                    && step.stepType == 0) {
                selectedIndex = index;
                return index;
            }
            index += 1;
        }
        return -1;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        Transfer transfer = (Transfer) super.clone();
        if (steps != null) {
            transfer.steps = cloneItems(steps);
        }
        return transfer;
    }
}
