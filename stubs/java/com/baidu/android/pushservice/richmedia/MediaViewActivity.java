// Stand-in for the vendor push SDK (com.baidu.android.pushservice.richmedia), a push service that
// is not rebuilt: the rich-media page screen that MediaViewChromeClient serves. Nothing in the app
// starts this screen.
package com.baidu.android.pushservice.richmedia;

import android.app.Activity;

public class MediaViewActivity extends Activity {
}
