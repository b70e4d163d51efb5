/*
 * Keeps a reference to a MediaViewActivity and overrides the WebChromeClient callbacks for
 * progress and for showing and hiding a custom view, each with an empty body.
 */
package com.baidu.android.pushservice.richmedia;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class MediaViewChromeClient extends WebChromeClient {
	final MediaViewActivity mediaViewActivity;

   /**
    * These fields are set to null in the constructor, and no method here assigns them.
    */
   private View customView;
   private CustomViewCallback customViewCallback;

   MediaViewChromeClient(MediaViewActivity activity) {
      super();

      this.customView = null;
      this.customViewCallback = null;
      this.mediaViewActivity = activity;
   }

   @Override
   public final void onHideCustomView() {
   }

   @Override
   public final void onProgressChanged(WebView view, int newProgress) {
   }

   @Override
   public final void onShowCustomView(View view, CustomViewCallback callback) {
   }
}
