/*
 * Tracks open activities in a process-wide singleton. Each activity is held through a
 * WeakReference, in insertion order, so the list does not keep it alive. Adding an eleventh entry
 * drops and finishes the oldest one, and removal finds an entry by its referent.
 */
package com.baidu.bus.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ActivityStack {

    /**
     * Entries whose activity was collected stay in the list with a null referent and still count
     * toward the cap.
     */
    private List activities = new ArrayList();

    private static ActivityStack instance = null;

    private ActivityStack() {

    }

    /**
     * The eleventh add removes index 0 at once, so the list never holds more than 10 entries; the
     * oldest activity is finished only if it is still reachable.
     */
    public final void addActivity(Activity activity) {
        activities.add(new WeakReference(activity));
        int size = activities.size();

        // Do not cache more than 10 activities
        if (size > 10) {
            Activity tmp = (Activity) ((WeakReference) activities.remove(0)).get();
            if (tmp != null) {
                tmp.finish();
            }
        }
    }

    public final void removeActivity(Activity activity) {
        // A WeakReference equals only itself, so the entry is found by its referent.
        for (Iterator it = activities.iterator(); it.hasNext();) {
            // Only the first matching entry is removed; any duplicate entries for the same
            // activity remain.
            if (((WeakReference) it.next()).get() == activity) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Created on the first call and reused after that.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }
}
