// Stand-in for the vendor push SDK (com.baidu.android.pushservice.richmedia), a push service that
// is not rebuilt: the rich-media list screen that MediaListAdapter binds its rows with. The
// layout and view ids of a row are what the SDK fills in; nothing in the app starts this screen.
package com.baidu.android.pushservice.richmedia;

import android.app.Activity;

public class MediaListActivity extends Activity {
    int listItemLayoutId;
    int imageViewId;
    int titleViewId;
    int fromViewId;
    int timeViewId;
}
