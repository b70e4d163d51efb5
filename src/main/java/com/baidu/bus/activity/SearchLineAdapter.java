/*
 * Feeds the line search list and builds each row in getView. The group's first PoiItemModel
 * supplies the name and subway flag, mShowState picks plain or highlighted text and the icon, and
 * the whole group is tagged on the row for SearchLineItemClickListener. For highlighting, getView
 * walks the query with findMatch, matching the longest prefix of the unconsumed query inside the
 * unconsumed tail of the name. It then bolds each match in one SpannableStringBuilder shared by
 * all rows. If that throws, a single indexOf match of the whole query is highlighted instead.
 */
package com.baidu.bus.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.baidu.bus.model.PoiItemModel;
import com.baidu.bus.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the line search list. Each row is one group from activity.mLineSugHistory and shows
 * that group's first PoiItemModel. In mShowState 1 it shows the plain name with the history icon.
 * In mode 2 it shows the query's characters in bold black.
 */
final class SearchLineAdapter extends BaseAdapter {
    /**
     * highlightSpan and boldSpan are used only by the catch-block fallback, which sets a single
     * range, so one shared instance of each is enough.
     */
    private ForegroundColorSpan highlightSpan;
    private StyleSpan boldSpan;
    /**
     * Shared by every row: getView clears and refills it on each call before passing it to
     * setText.
     */
    private SpannableStringBuilder highlightText;
    private Context context;
    private View.OnClickListener itemClickListener;
    final SearchLineActivity activity;

    public SearchLineAdapter(SearchLineActivity activity, Context context) {
        this.highlightSpan = new ForegroundColorSpan(App.getContext().getResources()
                .getColor(R.color.black));
        this.boldSpan = new StyleSpan(Typeface.BOLD);
        this.highlightText = new SpannableStringBuilder();

        this.itemClickListener = new SearchLineItemClickListener(this);

        this.activity = activity;

        this.context = context;
    }

    // Finds the longest prefix of s that occurs in t
    private MatchRange findMatch(String s, String t) {
        // Trims s from the end one character at a time until t contains it, and records the first
        // index of that prefix; returns null when no prefix is found. Example: s "abc", t "xaybc"
        // tries "abc", then "ab", then "a", found at 1, giving start 1, length 1.
        MatchRange matchRange = null;
        int index;

        // Expects a non-empty s: with an empty s the first pass would find index 0 and return a
        // zero-length match.
        do {
            index = t.indexOf(s);
            if (index == -1) {
                s = s.substring(0, s.length() - 1);
            } else {
                matchRange = new MatchRange(this);
                matchRange.matchStart = index;
                matchRange.matchLength = s.length();
                break;
            }
        } while (s.length() > 0);

        return matchRange;
    }

    @Override
    public final int getCount() {
        // Shows at most 20 rows; groups past index 19 are never displayed.
        return activity.mLineSugHistory.size() <= 20 ? activity.mLineSugHistory.size() : 20;
    }

    @Override
    public final Object getItem(int position) {
        return activity.mLineSugHistory.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        SearchLineViewHolder viewHolder;
        String displayName = "";
        List poiItemModels;
        PoiItemModel poiItemModel = null;
        // A recycled view is used only if it carries a SearchLineViewHolder tag; otherwise a new
        // row is inflated.
        if (convertView != null && convertView.getTag() != null) {
            view = convertView;
            viewHolder = (SearchLineViewHolder) convertView.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.line_history_sug_listview_item, null);
            viewHolder = new SearchLineViewHolder(this);
            viewHolder.nameView = (TextView) view.findViewById(R.id.line_name_textview);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.line_icon_imageview);
            view.setTag(viewHolder);
        }

        // When the group is null or empty, the view is returned as it is, so a recycled row keeps
        // the text, icon, tag and listener it had before.
        if (activity.mLineSugHistory.get(position) != null) {
            poiItemModels = (List) activity.mLineSugHistory.get(position);

            if (poiItemModels.size() > 0) {
                poiItemModel = (PoiItemModel) poiItemModels.get(0);

                displayName = poiItemModel.name;
                // A null name becomes empty so setText, the builder and indexOf below always get a
                // string.
                if (displayName == null) {
                    displayName = "";
                }

                // Any mShowState other than 1 or 2 leaves the text and icon unchanged, but the tag
                // and listener are still set.
                if (activity.mShowState == 1) {
                    viewHolder.nameView.setText(displayName);
                } else if (activity.mShowState == 2) {
                    String restQuery;
                    String restName;
                    MatchRange matchRange;

                    try {
                        List matchRanges = new ArrayList();
                        highlightText.clear();
                        highlightText.append(displayName);

                        // A null mQueryText throws at restQuery.length() and falls to the catch
                        // block below.
                        restQuery = activity.mQueryText;
                        restName = displayName;
                        int startPosition = 0;

                        // Each pass consumes at least one query character, because findMatch
                        // returns only matches of length one or more for a non-empty query, so the
                        // loop ends. A query character found nowhere in the rest of the name stops
                        // the loop, and later characters get no highlight.
                        while (restQuery.length() > 0) {
                            matchRange = findMatch(restQuery, restName);
                            if (matchRange != null) {
                                // findMatch indexes into the substring restName; adding
                                // startPosition maps the match back into displayName.
                                matchRange.matchStart += startPosition;
                                matchRanges.add(matchRange);

                                // Trace for query "abc" and name "xaybc": the first match is "a"
                                // at 1, leaving query "bc" and name tail "ybc" from position 2;
                                // "bc" is found at 1 in the tail, mapped to 3, and the query is
                                // used up, giving ranges [1,2) and [3,5).
                                restQuery = restQuery.substring(matchRange.matchLength);
                                startPosition = matchRange.matchStart + matchRange.matchLength;
                                restName = displayName.substring(startPosition);
                            } else {
                                break;
                            }
                        }

                        for (int i = 0; i < matchRanges.size(); i++) {
                            matchRange = (MatchRange) matchRanges.get(i);

                            startPosition = matchRange.matchStart;
                            int endPosition = matchRange.matchStart + matchRange.matchLength;
                            // New span objects for each range, since setting an already attached
                            // span again moves it instead of adding a second range.
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(App.getContext()
                                    .getResources().getColor(R.color.black));
                            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);

                            highlightText.setSpan(colorSpan, startPosition, endPosition,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            highlightText.setSpan(styleSpan, startPosition, endPosition,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception ex) {
                        // Both stay 0 when mQueryText is null, so the spans below cover no text.
                        int start = 0;
                        int len = 0;

                        Log.i("SearchLineActivity", Log.getStackTraceString(ex));

                        highlightText.clear();
                        highlightText.append(displayName);

                        if (activity.mQueryText != null) {
                            start = displayName.indexOf(activity.mQueryText);
                            len = activity.mQueryText.length();
                        }

                        if (start == -1) { // 容错
                            start = 0;
                        }

                        // After these checks start + len never passes the end of displayName: a
                        // found query fits inside it, and an unfound one starts at 0 with len
                        // clamped. Example: name "ab", query "abc" is not found, so all of "ab" is
                        // highlighted.
                        if (len > displayName.length()) { // 容错
                            len = displayName.length();
                        }

                        highlightText.setSpan(highlightSpan, start, start + len,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        highlightText.setSpan(boldSpan, start, start + len,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    viewHolder.nameView.setText(highlightText);
                }

                int isSubway = poiItemModel.isSubway;
                if (activity.mShowState == 1) {
                    viewHolder.iconView.setImageResource(R.drawable.histroy);
                } else if (activity.mShowState == 2) {
                    String cityId = App.getDataManager().getLastCityId();
                    // Subway rows take a city-dependent icon from AppUtils, keyed by the last city
                    // id; other rows use the search icon.
                    int icon = isSubway == 1 ? AppUtils.getSubwayIcon(cityId) : R.drawable.search;
                    viewHolder.iconView.setImageResource(icon);
                }

                // SearchLineItemClickListener reads this whole group back under tag_frist on a
                // tap.
                view.setTag(R.id.tag_frist, poiItemModels);

                // One listener instance serves every row; it tells rows apart only through the
                // tag.
                view.setOnClickListener(this.itemClickListener);
            }
        }

        return view;
    }
}
