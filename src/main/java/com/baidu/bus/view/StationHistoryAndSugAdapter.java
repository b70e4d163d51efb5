/*
 * Supplies the rows of a station list that shows either saved history records or search
 * suggestions, with mType choosing how each PoiInfo is drawn. The owning list view fills it
 * through setHistoryContentList or setSugContentList, which set the mode and data and then refresh
 * the rows. getView reuses or inflates a row, caches its views in a ViewHolder, and handlePoi
 * binds the item. In suggestion mode the typed key is highlighted in the name, and clicking a
 * Station row saves it to history before the list view opens its detail screen.
 */
package com.baidu.bus.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.route.PoiInfo;
import com.baidu.bus.route.Station;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.db.bean.StationHistoryRecord;

import java.util.ArrayList;
import java.util.List;

class StationHistoryAndSugAdapter extends BaseAdapter {
    /**
     * Raw list of PoiInfo items; null gives no rows.
     */
    private List mList = null;

    int mType = DISPALY_HISTORY;

	final StationHistoryAndSugListView listView;

    private String mSugKey;
    private ForegroundColorSpan mSugHightlightColorSpan = new ForegroundColorSpan(
            App.getContext().getResources().getColor(R.color.poi_sug_name_hightlight));;
    private StyleSpan mSugStyleSpan = new StyleSpan(Typeface.BOLD);
    private SpannableStringBuilder mSugSpanBuilder = new SpannableStringBuilder();

    private static final int DISPALY_HISTORY = 1;
    private static final int DISPALY_SUG     = 2;

    private Context mContext;

    public StationHistoryAndSugAdapter(StationHistoryAndSugListView listView, Context context) {
        this.listView = listView;
        mContext = context;
    }

    /**
     * Finds the longest prefix of keyWord that occurs in str, dropping one character from the end
     * on each try. Returns null if even the first character is absent or keyWord is empty.
     */
    private MatchStringInfo findMatch(String keyWord, String str) {
        MatchStringInfo matchInfo = null;
        while (keyWord.length() > 0) {
            int indexOf = str.indexOf(keyWord);
            if (indexOf != -1) {
            	matchInfo = new MatchStringInfo(this);
                matchInfo.index = indexOf;
                matchInfo.length = keyWord.length();
                break;
            } else {
                keyWord = keyWord.substring(0, keyWord.length() - 1);
            }
        }
        return matchInfo;
    }

    /**
     * Matches the key piece by piece in order: each found prefix is removed from the key, and the
     * search continues after that match. For key "abc" in "xaybc", "a" is found at 1, then "bc" is
     * found in "ybc" at 1, which is shifted by 2 to index 3, giving (1,1) and (3,2).
     */
    private List findMatchInfoList(String keyWord, String str) {
        List StringInfoList = new ArrayList();
        int lastIndex = 0;
        String remaining = str;
        while (keyWord.length() > 0) {
        	MatchStringInfo matchInfo = findMatch(keyWord, remaining);
            if (matchInfo != null) {
            	// findMatch indexes into remaining, so the length of the part already cut off is
            	// added back to get a position in str.
            	matchInfo.index += lastIndex;
            	StringInfoList.add(matchInfo);
                keyWord = keyWord.substring(matchInfo.length);
                lastIndex = matchInfo.index + matchInfo.length;
                remaining = str.substring(lastIndex);
            } else {
                break;
            }
        }
        return StringInfoList;
    }

    private SpannableStringBuilder getSugMatchSpanBuilder(String sugStr) {
        // The builder is shared by all rows, so it is cleared before each name to drop the
        // previous row's text and spans.
        mSugSpanBuilder.clear();
        mSugSpanBuilder.append(sugStr);
        
        List<MatchStringInfo> matchList = findMatchInfoList(mSugKey, sugStr);
        for (int i = 0; i < matchList.size(); i++) {
        	MatchStringInfo matchInfo = matchList.get(i);
            int start = matchInfo.index;
            int end = start + matchInfo.length;
            // New span objects are made for each match, since setting an existing span object
            // again moves it instead of adding a second range.
            ForegroundColorSpan hightlightColorSpan = new ForegroundColorSpan(
                    App.getContext().getResources().getColor(R.color.poi_sug_name_hightlight));
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            mSugSpanBuilder.setSpan(hightlightColorSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSugSpanBuilder.setSpan(styleSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return mSugSpanBuilder;
    }

    /**
     * Fallback that highlights the first exact occurrence of the whole key. With a null key the
     * span is empty; when the key is absent the span starts at 0, and its length is capped at the
     * name's length so the end stays inside the text.
     */
    private SpannableStringBuilder getSugSpanBuilder(String sugStr) {
        mSugSpanBuilder.clear();
        mSugSpanBuilder.append(sugStr);

        int sugStartIndex = 0;
        int sugKeyLength = 0;
        if (mSugKey != null) {
            sugStartIndex = sugStr.indexOf(mSugKey);
            sugKeyLength = mSugKey.length();
        }

        if (sugStartIndex == -1) {
            sugStartIndex = 0;
        }

        if (sugKeyLength > sugStr.length()) {
            sugKeyLength = sugStr.length();
        }

        int end = sugStartIndex + sugKeyLength;
        mSugSpanBuilder.setSpan(mSugHightlightColorSpan, sugStartIndex,
                                end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSugSpanBuilder.setSpan(mSugStyleSpan, sugStartIndex, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSugSpanBuilder;
    }

    private View.OnClickListener mConvertViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row's tag is its ViewHolder, whose poi is the item last bound; only Station
            // items react to a click.
            Object tag = v.getTag();
            if (tag instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) tag;
                if (holder.poi instanceof Station) {
                    // A picked suggestion is saved to history along with the current online state;
                    // history rows are only opened.
                    if (mType == DISPALY_SUG) {
						StationHistoryRecord.insertHistory((Station) holder.poi, OfflineMode.isOnline());
                    }
                    listView.gotoStationDetail((Station) holder.poi);
                }
            }
        }
    };

    /**
     * A null poi leaves the recycled row showing whatever it held before.
     */
    private void handlePoi(ViewHolder holder, PoiInfo poi){
        if (poi != null) {
            holder.poi = poi;

            String goMeStationDesc = poi.desc == null ? "" : poi.desc;
            goMeStationDesc = goMeStationDesc.replace(' ', '/');
            holder.poiDescTextView.setText(goMeStationDesc);
            if (mType == DISPALY_HISTORY) {
                holder.poiNameTextView.setTextColor(App.getContext()
                        .getResources().getColor(R.color.poi_history_name));
                holder.poiNameTextView.setText(poi.name);
                holder.poiDescTextView.setTextColor(App.getContext()
                        .getResources().getColor(R.color.poi_history_desc));
                holder.poiIconImageview.setImageResource(R.drawable.histroy);
            } else if (mType == DISPALY_SUG) {
                holder.poiNameTextView.setTextColor(App.getContext()
                        .getResources().getColor(R.color.poi_sug_name));
                SpannableStringBuilder sb = null;
                // If the piecewise highlight throws, for instance when mSugKey is null, the error
                // is logged and the single-match fallback is used.
                try {
                    sb = getSugMatchSpanBuilder(poi.name);
                } catch (Exception e) {
                    Log.i(StationHistoryAndSugListView.LOGTAG, Log.getStackTraceString(e));
                    sb = getSugSpanBuilder(poi.name);
                }
                holder.poiNameTextView.setText(sb);
                holder.poiDescTextView.setTextColor(App.getContext()
                        .getResources().getColor(R.color.poi_sug_name));

                // Suggestions use the search icon, except type 518 items, which take a subway icon
                // chosen by their iconCode.
                int iconRes = R.drawable.search;
                if (poi.type == 518) {
                    iconRes = AppUtils.getSubwayIcon(Integer.toString(poi.iconCode));
                }
                holder.poiIconImageview.setImageResource(iconRes);
            }
        }
    }

    private void setContentList(List list, int type) {
        // The mode is set before notifying, so the refreshed rows are drawn in the new style.
        mType = type;
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view without a tag was not built here, so a fresh row is inflated; each row gets the
        // shared click listener once, when it is created.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.poi_history_listview_item, null);

            ViewHolder holder = new ViewHolder(listView);
            holder.poiIconImageview = (ImageView) convertView.findViewById(R.id.poi_icon_imageview);
            holder.poiNameTextView = (TextView) convertView.findViewById(R.id.poi_name);
            holder.poiDescTextView = (TextView) convertView.findViewById(R.id.poi_desc);
            convertView.setTag(holder);
            convertView.setOnClickListener(mConvertViewOnClickListener);
        }

        Object tag = convertView.getTag();
        if (tag instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) tag;
            if (mList != null) {
                handlePoi(holder, (PoiInfo) mList.get(position));
            }
        }

        return convertView;
    }

    public void setHistoryContentList(List list) {
        setContentList(list, DISPALY_HISTORY);
    }

    public void setSugContentList(List list, String sugKey) {
        mSugKey = sugKey;
        setContentList(list, DISPALY_SUG);
    }
}
