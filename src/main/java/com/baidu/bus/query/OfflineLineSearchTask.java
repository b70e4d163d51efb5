/*
 * Runs the offline line search in the background for a LineSearcher, reading its keyword and
 * reporting through its handler. doInBackground turns each line group into a list of PoiItemModel
 * entries. onPostExecute, on the main thread, then posts them as message 12, or posts an empty 13.
 */
package com.baidu.bus.query;

import android.os.AsyncTask;
import android.os.Message;

import com.baidu.bus.model.PoiItemModel;
import com.baidu.bus.route.RouteInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class OfflineLineSearchTask extends AsyncTask {
	private List lines = new ArrayList();
	private List groups = new ArrayList();

	final LineSearcher searcher;

	OfflineLineSearchTask(LineSearcher searcher) {
		super();
		this.searcher = searcher;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		if (lines != null) {
			lines.clear();
		}
		// getLinesByName returns a list in every path, so this task returns true even with no
		// matches and posts 12 with an empty groups list.
		lines = OfflineDataController.getInstance()
		        .getLinesByName(searcher.keyword);
		if (lines != null) {
			Iterator it = lines.iterator();

			while (it.hasNext()) {
				RouteInfo routeInfo = (RouteInfo) it.next();
				List item = new ArrayList();
				PoiItemModel fromToBean = new PoiItemModel();
				fromToBean.name = routeInfo.from.name;
				fromToBean.uid = routeInfo.from.id;
				fromToBean.isSubway = routeInfo.from.subway;
				// When a return direction exists, its entry goes first, giving [to, from]; a
				// one-way line gives [from].
				if (routeInfo.to != null) {
					PoiItemModel fromToBean2 = new PoiItemModel();
					fromToBean2.uid = routeInfo.to.id;
					fromToBean2.name = routeInfo.to.name;
					fromToBean2.isSubway = routeInfo.to.subway;
					item.add(fromToBean2);
				}
				item.add(fromToBean);
				groups.add(item);
			}
			return true;
		}
		return false;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		final Boolean result = (Boolean) obj;
		super.onPostExecute(result);
		if (result.booleanValue()) {
			Message message = new Message();
			message.what = 12;
			message.obj = groups;
			searcher.handler.sendMessage(message);
		} else {
			searcher.handler.sendEmptyMessage(13);
		}
	}
}
