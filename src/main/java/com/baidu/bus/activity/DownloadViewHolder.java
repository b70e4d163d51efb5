/*
 * Groups a row's progress bar, percent label, and start, stop and continue icons, so download
 * state can be switched on all of them together. Every widget field starts null, and the code that
 * builds the holder fills them in.
 */
package com.baidu.bus.activity;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class DownloadViewHolder {
    public ProgressBar progressBar;
    public TextView percentText;
    public ImageView startIcon;
    public ImageView stopIcon;
    public ImageView continueIcon;

    final OfflineDataManageActivity activity;

    private DownloadViewHolder(OfflineDataManageActivity activity) {
        this.activity = activity;
        this.progressBar = null;
        this.percentText = null;
        this.startIcon = null;
        this.stopIcon = null;
        this.continueIcon = null;
    }

    /**
     * The byte argument is ignored; it only gives the package a constructor that differs from the
     * private one.
     */
    DownloadViewHolder(OfflineDataManageActivity activity, byte unused) {
        this(activity);
    }
}
