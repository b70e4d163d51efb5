/*
 * Lets the user pick a start and an end for a transfer route, where each side is either a chosen
 * place (a PoiInfo) or the device's located position (a GeoPoint2), and launches TransferActivity
 * once both sides are set. Typing in the two edit fields drives searches through a QueryController
 * that reports back through the shared handler, while the history list, the suggestion list and a
 * no-result label take turns being visible. Static helpers take the activity as an argument: they
 * turn search results into PoiInfo lists, highlight matched characters, and run one-shot location
 * requests on the app-wide LocationClient, with a CountdownThread as the timeout. The shown code
 * keeps each side's place and point apart: when it sets one, it clears the other, and
 * startTransfer picks its branch from which of the four is non-null.
 */
package com.baidu.bus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.db.bean.POIHistoryRecord;
import com.baidu.bus.model.LocationModel;
import com.baidu.bus.model.PlaceInfoModel;
import com.baidu.bus.model.SuggestionResultModel;
import com.baidu.bus.model.StopModel;
import com.baidu.bus.network.NetworkChangedReceiver;
import com.baidu.bus.offline.entity.RStation;
import com.baidu.bus.offline.entity.enums.StationType;
import com.baidu.bus.widget.BusAppWidget;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.query.QueryController;
import com.baidu.bus.route.PoiInfo;
import com.baidu.bus.route.Station;
import com.baidu.bus.timer.CountdownThread;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.GeoPoint2;
import com.baidu.bus.util.Logger;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mobstat.StatService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchTransferActivity extends AnimActiviy implements View.OnClickListener {
    /**
     * Shared by the QueryController built in onCreate and by each CountdownThread that
     * startLocating creates, so search results and location timeouts both arrive through this one
     * handler.
     */
    Handler handler = new SearchTransferHandler(this);
    QueryController suggestionSearcher;
    /**
     * Set to the field's text just before startTransfer starts a place search for the pick dialog;
     * starts as an empty string.
     */
    String lastKeyword;
    /**
     * The keyword of the latest suggestion request, recorded by searchSuggestion before the search
     * starts.
     */
    String currentKeyword;
    /**
     * The field that the pick dialog is currently serving, set together with lastKeyword in
     * startTransfer.
     */
    EditText currentEditText;
    List suggestions;
    List candidates;
    /**
     * Emptied in place by clearSuggestions; showHistoryList picks the footer text from whether
     * this list is empty.
     */
    List historyList;
    SuggestionAdapter sugAdapter;
    DialogPoiAdapter dialogAdapter;
    HistoryAdapter historyAdapter;
    /**
     * A single builder reused by highlightKeyword, which clears it on every call, so a returned
     * value holds only until the next call.
     */
    SpannableStringBuilder highlightBuilder;
    View footerView;

    ListView historyListView;
    /**
     * An invisible focus target: the code moves focus here to take it away from both edit fields,
     * for example before it sets their text itself.
     */
    Button hiddenButton;
    EditText startEditText;
    EditText endEditText;
    ListView sugListView;
    Dialog selectDialog;
    private ListView dialogListView;
    TextView noResultView;
    private RelativeLayout startLocationLayout;
    private RelativeLayout endLocationLayout;
    private Button submitButton;
    private ImageButton exchangeButton;
    /**
     * Read by onClick, onResume and restoreFocus to put focus back on the field that last had it;
     * null or another view sends focus to hiddenButton.
     */
    EditText focusedEditText;
    private NetworkChangedReceiver networkReceiver;

    /**
     * Static, so every instance of this activity shares it; only updateCityMatch writes it, and
     * toggleLocationViews reads it.
     */
    private static boolean isCityMatched = true;
    boolean startFocused;
    boolean endFocused;
    /**
     * The located start position; when it is set, the shown code clears startPoi, and the reverse.
     */
    GeoPoint2 startPoint;
    GeoPoint2 endPoint;
    /**
     * The chosen start place; startTransfer launches a search only when each side has either a
     * place or a point.
     */
    PoiInfo startPoi;
    PoiInfo endPoi;
    SearchLocationListener locationCallback;
    /**
     * The timeout thread for the current location request; both onLocationReceived and
     * onLocationFailed cancel it.
     */
    CountdownThread locationTask;
    boolean hasLocated = false;

    AdapterView.OnItemClickListener itemClickListener = new SearchTransferItemClickListener(this);

    /**
     * Refreshes the history adapter, then shows the history list and its footer and hides the
     * suggestion list and the no-result label. The footer reads as "no history" when the list is
     * empty and as "clear history" otherwise.
     */
    static void showHistoryList(SearchTransferActivity activity) {
        activity.historyAdapter.notifyDataSetChanged();
        TextView descView = (TextView) activity.footerView.findViewById(R.id.desc_textview);
        if (activity.historyList.isEmpty()) {
            descView.setText(activity.getString(R.string.no_serach_history));
        } else {
            descView.setText(activity.getString(R.string.clear_serach_history));
        }
        activity.historyListView.setVisibility(View.VISIBLE);
        activity.footerView.setVisibility(View.VISIBLE);
        activity.sugListView.setVisibility(View.GONE);
        activity.noResultView.setVisibility(View.GONE);
    }

    /**
     * Highlights the keyword's characters as an in-order subsequence of the text, matched greedily
     * from the left. For keyword "ab" and text "xaxb", 'a' matches at index 1, the search resumes
     * at 2, and 'b' matches at 3, so indexes 1 and 3 become bold and coloured. If either string is
     * blank, the cleared builder comes back empty.
     */
    static SpannableStringBuilder highlightKeyword(SearchTransferActivity activity, String keyword, String text) {
        activity.highlightBuilder.clear();
        if (!AppUtils.isBlank(keyword) && !AppUtils.isBlank(text)) {
            activity.highlightBuilder.append(text);
            List positions = new ArrayList<>();
            int keywordLength = keyword.length();
            int textLength = text.length();
            int textIndex = 0;
            int keywordIndex = 0;
            // find the keyword's characters in order within the text
            while (keywordIndex < keywordLength) {
                char keywordChar = keyword.charAt(keywordIndex);
                // The empty body is intended: the loop only advances textIndex to the next
                // occurrence of the current keyword character.
                for (; textIndex < textLength && keywordChar != text.charAt(textIndex); textIndex++) {}
                // If a keyword character no longer occurs, matching stops, and the characters
                // matched so far still get highlighted. For keyword "ac" and text "ab", only index
                // 0 is marked.
                if (textIndex == textLength) {
                    break;
                }
                positions.add(Integer.valueOf(textIndex));
                keywordIndex++;
                // Moving past the matched character means each text character serves at most one
                // keyword character, so keyword "aa" in text "a" marks only index 0.
                textIndex++;
            }
            int count = positions.size();
            // Each matched character gets its own one-character colour span and bold span, so
            // characters that are not next to each other are styled separately.
            for (int index = 0; index < count; index++) {
                int start = (Integer) positions.get(index);
                int end = start + 1;
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(App.getContext().getResources()
                        .getColor(R.color.poi_sug_name_hightlight));
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                activity.highlightBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                activity.highlightBuilder.setSpan(boldSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return activity.highlightBuilder;
        }
        return activity.highlightBuilder;
    }

    /**
     * Expects result.poiItems and result.busInfos to be non-null. Every entry is marked online, and
     * originUid repeats id.
     */
    static List toPoiList(SuggestionResultModel result) {
        // POIs come first in the list, then stations. For 8 POIs and 3 stations, the result has 5
        // + 3 = 8 entries.
        List poiList = new ArrayList<>();
        List pois = result.poiItems;
        int poiCount = pois.size();
        // at most five POIs, then all stations
        for (int index = 0; index < poiCount && index < 5; index++) {
            // POI entries are read as LocationModel and station entries as PlaceInfoModel; in
            // both, x becomes longitude and y becomes latitude.
            LocationModel item = (LocationModel) pois.get(index);
            PoiInfo poi = new PoiInfo();
            poi.id = item.uid;
            poi.type = item.catId;
            poi.cityId = item.cityId;
            poi.originUid = item.uid;
            poi.district = item.district;
            poi.desc = item.desc;
            poi.name = item.name;
            poi.longitude = item.x;
            poi.latitude = item.y;
            poi.online = true;
            poiList.add(poi);
        }
        List stations = result.busInfos;
        int stationCount = stations.size();
        for (int index = 0; index < stationCount; index++) {
            PlaceInfoModel item = (PlaceInfoModel) stations.get(index);
            PoiInfo poi = new PoiInfo();
            poi.id = item.uid;
            poi.type = item.catId;
            poi.cityId = item.cityId;
            poi.originUid = item.uid;
            poi.district = item.district;
            poi.desc = item.desc;
            poi.name = item.name;
            poi.longitude = item.x;
            poi.latitude = item.y;
            poi.online = true;
            poiList.add(poi);
        }
        return poiList;
    }

    /**
     * Converts offline RStation rows into Station entries marked offline. The id is the numeric
     * station id as a string.
     */
    static List stationsToPoiList(List stations) {
        // The list keeps the input order and has one entry per input row; an empty input gives an
        // empty list.
        List poiList = new ArrayList<>();
        int size = stations.size();
        for (int index = 0; index < size; index++) {
            RStation station = (RStation) stations.get(index);
            Station poi = new Station();
            poi.id = String.valueOf(station.getId());
            poi.name = station.getName();
            poi.fullName = station.getFullname();
            poi.longitude = station.getGeoX();
            poi.latitude = station.getGeoY();
            poi.desc = station.getDesc();
            poi.subDesc = station.getDesc2();
            // Parsed again for every row from the current city id; a value that is not numeric
            // throws NumberFormatException out of this method.
            poi.cityId = Integer.parseInt(App.getDataManager().getLastCityId());
            // Station types other than NORMAL and SUBWAY leave the type as the Station default,
            // because this method does not set it.
            StationType stationType = station.getStationType();
            // 524: normal bus stop, 518: subway station
            if (stationType == StationType.NORMAL) {
                poi.type = 524;
            } else if (stationType == StationType.SUBWAY) {
                poi.type = 518;
            }
            poi.online = false;
            poiList.add(poi);
        }
        return poiList;
    }

    /**
     * Sets isCityMatched to true only when the last located city code is non-empty and is the same
     * string as the current city id. An empty location code counts as unmatched, even when the
     * city id is empty too.
     */
    public static void updateCityMatch() {
        String locationCityCode = App.getDataManager().getLastLocationCityCode();
        if (locationCityCode.equals("")) {
            isCityMatched = false;
        } else if (!App.getDataManager().getLastCityId().equals(App.getDataManager().getLastLocationCityCode())) {
            isCityMatched = false;
        } else {
            isCityMatched = true;
        }
    }

    /**
     * Ignores null. Places typed 524 or 518 (stops and subway stations) log event "131"; every
     * other type logs "132".
     */
    static void logPoiSelected(SearchTransferActivity activity, PoiInfo poi) {
        if (poi != null) {
            if (poi.type != 524 && poi.type != 518) {
                StatService.onEvent(activity, "132", activity.getResources().getString(R.string.log_132));
            } else {
                StatService.onEvent(activity, "131", activity.getResources().getString(R.string.log_131));
            }
        }
    }

    /**
     * Handles a successful fix for the field that asked for it. The timeout is cancelled and the
     * client is released first, so no second callback or timeout follows. Coordinates are stored
     * to four decimals, so 116.403874 becomes "116.4039". After the location city is recorded, the
     * location buttons are shown or hidden again.
     */
    static void onLocationReceived(SearchTransferActivity activity, BDLocation location, EditText editText) {
        activity.locationTask.cancel();
        App.locationClient.unRegisterLocationListener(activity.locationCallback);
        App.locationClient.stop();
        Logger.debug("location_info", "location_success");
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        App.lastLongitude = String.format("%.4f", Double.valueOf(longitude));
        App.lastLatitude = String.format("%.4f", Double.valueOf(latitude));
        App.getDataManager().setLastLocationCityCode(location.getCityCode());
        App.getDataManager().setLastLocationCityName(location.getCity());
        updateCityMatch();
        activity.toggleLocationViews();
        // A fix outside the current city only raises a toast and leaves both fields and both sides
        // as they were.
        if (!App.getDataManager().getLastCityId().equals(location.getCityCode())) {
            AppUtils.showToast(activity.getApplicationContext(),
                    String.format(activity.getString(R.string.search_transfer_loc_not_in_city),
                            App.getDataManager().getLastCityName()), Toast.LENGTH_SHORT);
        } else if (editText.equals(activity.startEditText)) {
            activity.startPoint = new GeoPoint2(longitude, latitude);
            activity.hiddenButton.requestFocus();
            activity.startEditText.setText(myLocationText());
            // Clearing the place makes the start side point-based, so startTransfer takes a branch
            // that sends startPoint.
            activity.startPoi = null;
            activity.clearSuggestions();
            activity.hideResultViews();
            // A search starts at once only when the end side is already resolved; otherwise the
            // user still has to fill the end.
            if (activity.endPoi != null || activity.endPoint != null) {
                activity.startTransfer();
            }
        } else if (editText.equals(activity.endEditText)) {
            activity.endPoint = new GeoPoint2(longitude, latitude);
            activity.hiddenButton.requestFocus();
            activity.endEditText.setText(myLocationText());
            activity.endPoi = null;
            activity.clearSuggestions();
            activity.hideResultViews();
            if (activity.startPoi != null || activity.startPoint != null) {
                activity.startTransfer();
            }
        }
    }

    /**
     * Creates the shared LocationClient on first use, registers the listener, starts the client
     * only when it is not running, and asks for one location. A new CountdownThread on the
     * activity's handler serves as the timeout, and the location callbacks cancel it.
     */
    static void startLocating(SearchTransferActivity activity, BDLocationListener listener) {
        if (App.locationClient == null) {
            App.locationClient = new LocationClient(activity.getApplicationContext());
        }
        App.initLocation();
        App.locationClient.registerLocationListener(listener);
        if (!App.locationClient.isStarted()) {
            App.locationClient.start();
        }
        App.locationClient.requestLocation();
        activity.locationTask = new CountdownThread(activity.handler);
        activity.locationTask.start();
    }

    /**
     * The results come back later through the handler that was passed to the QueryController in
     * onCreate.
     */
    static void searchSuggestion(SearchTransferActivity activity, String keyword) {
        activity.currentKeyword = keyword;
        activity.suggestionSearcher.startRouteSearch(keyword);
    }

    /**
     * Stores the place in the history set that matches its own online flag; queryHistory and
     * clearHistory choose the set from the current OfflineMode instead.
     */
    static void saveHistory(PoiInfo poi) {
        if (poi.online) {
            POIHistoryRecord.insert(poi, true);
        } else {
            POIHistoryRecord.insert(poi, false);
        }
    }

    /**
     * A missing category, or a category type of 0, both yield type 0. cityId comes from the
     * current city id and throws if that id is not numeric.
     */
    static List searchItemsToPoiList(List items) {
        List poiList = new ArrayList<>();
        int size = items.size();
        for (int index = 0; index < size; index++) {
            StopModel item = (StopModel) items.get(index);
            PoiInfo poi = new PoiInfo();
            // In search items the uid becomes the id and the address becomes desc, and the entry
            // is always marked online.
            poi.id = item.uid;
            if (item.classInfo != null) {
                if (item.classInfo.classType != 0) {
                    poi.type = item.classInfo.classType;
                } else {
                    poi.type = 0;
                }
            } else {
                poi.type = 0;
            }
            poi.name = item.name;
            poi.longitude = item.lng;
            poi.latitude = item.lat;
            poi.desc = item.address;
            poi.cityId = Integer.parseInt(App.getDataManager().getLastCityId());
            poi.online = true;
            poiList.add(poi);
        }
        return poiList;
    }

    /**
     * Returns a fresh builder on each call, unlike highlightKeyword, so the start and end fields
     * never share one instance or its span.
     */
    public static SpannableStringBuilder myLocationText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String label = App.getContext().getString(R.string.search_transfer_mylocation);
        builder.append (label);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(App.getContext().getResources().getColor(R.color.bus_main));
        builder.setSpan(foregroundColorSpan, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * Hides both lists and the footer and shows only the no-result label.
     */
    static void showNoResult(SearchTransferActivity activity) {
        activity.historyListView.setVisibility(View.GONE);
        activity.footerView.setVisibility(View.GONE);
        activity.sugListView.setVisibility(View.GONE);
        activity.noResultView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the history set for the current mode: the online set when OfflineMode reports online,
     * otherwise the offline set.
     */
    static List queryHistory() {
        return OfflineMode.isOnline() ? POIHistoryRecord.queryAll(true) : POIHistoryRecord.queryAll(false);
    }

    /**
     * Shows only the suggestion list; the history list, its footer and the no-result label are
     * hidden.
     */
    static void showSuggestionList(SearchTransferActivity activity) {
        activity.historyListView.setVisibility(View.GONE);
        activity.footerView.setVisibility(View.GONE);
        activity.sugListView.setVisibility(View.VISIBLE);
        activity.noResultView.setVisibility(View.GONE);
    }

    /**
     * Deletes the history set for the current mode and returns what POIHistoryRecord.deleteAll
     * reports.
     */
    static boolean clearHistory() {
        return OfflineMode.isOnline() ? POIHistoryRecord.deleteAll(true) : POIHistoryRecord.deleteAll(false);
    }

    /**
     * Both location buttons are visible only while the located city matches the current city.
     */
    final void toggleLocationViews() {
        if (isCityMatched) {
            startLocationLayout.setVisibility(View.VISIBLE);
            endLocationLayout.setVisibility(View.VISIBLE);
        } else {
            startLocationLayout.setVisibility(View.GONE);
            endLocationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all four result views, leaving only the two input fields.
     */
    final void hideResultViews() {
        historyListView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        sugListView.setVisibility(View.GONE);
        noResultView.setVisibility(View.GONE);
    }

    /**
     * Empties the history and suggestion lists in place and tells both adapters, so neither list
     * shows stale rows.
     */
    final void clearSuggestions() {
        historyList.clear();
        historyAdapter.notifyDataSetChanged();
        suggestions.clear();
        sugAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses what to do from the four side fields, in this order: place to place (searchType 1),
     * point to place (2), place to point (3), then point to point, which only shows a toast. If a
     * side is unresolved, an empty field raises its hint toast; otherwise the pick dialog is set
     * up for that field and a place search starts for its text. The start side is handled before
     * the end side.
     */
    final void startTransfer() {
        if (startPoi != null && endPoi != null) {
            // Each launch runs only when OfflineMode.checkDataSource returns true; otherwise
            // nothing happens.
            if (OfflineMode.checkDataSource(this, 3)) {
                Intent intent = new Intent();
                intent.setClass(this, TransferActivity.class);
                intent.putExtra("searchType", 1);
                intent.putExtra("start", startPoi);
                intent.putExtra("end", endPoi);
                startActivity(intent);

                // The widget receives the same search type and sides, with null in the slots that
                // the type does not use.
                BusAppWidget.updateWidgets(this, 1, startPoi, endPoi, null, null);
            }
        } else if (startPoint != null && endPoi != null) {
            if (OfflineMode.checkDataSource(this, 3)) {
                Intent intent = new Intent();
                intent.setClass(this, TransferActivity.class);
                intent.putExtra("searchType", 2);
                intent.putExtra("start", startPoint);
                intent.putExtra("end", endPoi);
                startActivity(intent);

                BusAppWidget.updateWidgets(this, 2, null, endPoi, startPoint, null);
            }
        } else if (startPoi != null && endPoint != null) {
            if (OfflineMode.checkDataSource(this, 3)) {
                Intent intent = new Intent();
                intent.setClass(this, TransferActivity.class);
                intent.putExtra("searchType", 3);
                intent.putExtra("start", startPoi);
                intent.putExtra("end", endPoint);
                startActivity(intent);

                BusAppWidget.updateWidgets(this, 3, startPoi, null, null, endPoint);
            }
        } else if (startPoint != null && endPoint != null) {
            AppUtils.showToast(this, getString(R.string.search_transfer_loctoloc_tip), Toast.LENGTH_SHORT);
        } else if (startPoi == null && startPoint == null) {
            String inputStartKeyword = startEditText.getText().toString();
            if (inputStartKeyword.equals("")) {
                AppUtils.showToast(this, getString(R.string.search_transfer_start_hint), Toast.LENGTH_SHORT);
            } else {
                // Before the start dialog is set up, an unresolved end with empty text raises the
                // end hint first. So with a typed start and an empty end, the user sees the end
                // hint and no search starts.
                if (endPoi == null && endPoint == null) {
                    String inputEndKeyword = endEditText.getText().toString();
                    if (inputEndKeyword.equals("")) {
                        AppUtils.showToast(this, getString(R.string.search_transfer_end_hint), Toast.LENGTH_SHORT);
                        return;
                    }
                }

                ((TextView) selectDialog.getWindow().getDecorView().findViewById(R.id.title_textview))
                        .setText(getString(R.string.search_transfer_dialog_title_start));

                dialogAdapter = new DialogPoiAdapter(this, startEditText);
                dialogListView.setAdapter(dialogAdapter);
                dialogListView.setOnItemClickListener(itemClickListener);
                lastKeyword = startEditText.getText().toString();
                currentEditText = startEditText;

                if (OfflineMode.checkDataSource(this, 2)) {
                    suggestionSearcher.startPoiSearch(startEditText.getText().toString());
                }
            }
        } else if (endPoi == null && endPoint == null) {
            // Reached only when the start is resolved and the end is not. For example, a start
            // place and end text "park" starts a place search for "park".
            String inputEndKeyword = endEditText.getText().toString();
            if (inputEndKeyword.equals("")) {
                AppUtils.showToast(this, getString(R.string.search_transfer_end_hint), Toast.LENGTH_SHORT);
            } else {
                ((TextView) selectDialog.getWindow().getDecorView().findViewById(R.id.title_textview))
                        .setText(getString(R.string.search_transfer_dialog_title_end));
                dialogAdapter = new DialogPoiAdapter(this, endEditText);
                dialogListView.setAdapter(dialogAdapter);
                dialogListView.setOnItemClickListener(itemClickListener);
                lastKeyword = endEditText.getText().toString();
                currentEditText = endEditText;

                if (OfflineMode.checkDataSource(this, 2)) {
                    suggestionSearcher.startPoiSearch(endEditText.getText().toString());
                }
            }
        }
    }

    /**
     * Clears only the start point and leaves startPoi and the field text as they are.
     */
    static void clearStartPoint(SearchTransferActivity activity) {
        activity.startPoint = null;
    }

    static void clearEndPoint(SearchTransferActivity activity) {
        activity.endPoint = null;
    }

    /**
     * Releases the client and timeout just as on success, then clears the stored coordinates and
     * location city. updateCityMatch therefore sets isCityMatched to false, but the location
     * buttons keep their visibility until toggleLocationViews runs again.
     */
    static void onLocationFailed(SearchTransferActivity activity) {
        activity.locationTask.cancel();
        App.locationClient.unRegisterLocationListener(activity.locationCallback);
        App.locationClient.stop();
        Logger.error("location_info", "location_fail");
        App.lastLongitude = "";
        App.lastLatitude = "";
        App.getDataManager().setLastLocationCityCode("");
        App.getDataManager().setLastLocationCityName("");
        updateCityMatch();
    }

    @Override
    public void onClick(View view) {
        // The submit button runs startTransfer; the exchange button swaps the start and end sides,
        // with their places, points and texts.
        if (view.equals(submitButton)) {
            startTransfer();
        } else if (view.equals(exchangeButton)) {
            StatService.onEvent(this, "124", getResources().getString(R.string.log_124));

            // The recorded field is saved before hiddenButton takes focus and is focused again at
            // the end, so swapping leaves focus where it was.
            EditText focusEditText = focusedEditText;

            PoiInfo poiMark = startPoi;
            startPoi = endPoi;
            endPoi = poiMark;

            GeoPoint2 pointMark = startPoint;
            startPoint = endPoint;
            endPoint = pointMark;

            hiddenButton.requestFocus();

            // Both texts are read before either field is set, because setting the start field
            // first would lose its old text before the end field gets it.
            String tempStart = startEditText.getText().toString();
            String tempEnd = endEditText.getText().toString();

            // A place shows its name, a point shows the "my location" label, and an unresolved
            // side keeps the other field's old typed text. With typed start "ab" and end place
            // "park", the start shows "park" and the end shows "ab".
            if (startPoi != null) {
                startEditText.setText(startPoi.name);
            } else if (startPoint != null) {
                startEditText.setText(myLocationText());
            } else {
                startEditText.setText(tempEnd);
            }

            if (endPoi != null) {
                endEditText.setText(endPoi.name);
            } else if (endPoint != null) {
                endEditText.setText(myLocationText());
            } else {
                endEditText.setText(tempStart);
            }

            if (focusEditText != null) {
                focusEditText.requestFocus();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The lists and the highlight builder are created before any listener or adapter can read
        // them.
        suggestions = new ArrayList();
        candidates = new ArrayList();
        historyList = new ArrayList();
        locationCallback = new SearchLocationListener(this);

        lastKeyword = "";
        currentKeyword = "";
        highlightBuilder = new SpannableStringBuilder();

        setContentView(R.layout.search_transfer_layout);
        // Built after the handler field is set up, so search results go to this activity's
        // handler.
        suggestionSearcher = new QueryController(handler);

        hiddenButton = (Button) findViewById(R.id.hidden_button);
        hiddenButton.requestFocus();

        startEditText = (EditText) findViewById(R.id.start_station_edittext);
        startEditText.setOnFocusChangeListener(new SearchTransferFocusListener(this));
        startEditText.addTextChangedListener(new SearchTransferTextWatcher(this));

        startLocationLayout = (RelativeLayout) findViewById(R.id.start_location_relativelayout);
        startLocationLayout.setOnClickListener(new SearchTransferClickListener(this));

        endEditText = (EditText) findViewById(R.id.end_station_edittext);
        endEditText.setOnFocusChangeListener(new SearchFocusListener(this));
        endEditText.addTextChangedListener(new SearchTextWatcher(this));

        endLocationLayout = (RelativeLayout) findViewById(R.id.end_location_relativelayout);
        endLocationLayout.setOnClickListener(new LocateClickListener(this));

        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        exchangeButton = (ImageButton) findViewById(R.id.exchange_imagebutton);
        exchangeButton.setOnClickListener(this);

        historyListView = (ListView) findViewById(R.id.history_listview);
        footerView = LayoutInflater.from(this).inflate(R.layout.search_transfer_history_foot_layout, null);
        footerView.setOnClickListener(new ClearHistoryListener(this));
        // The footer is attached to the history list before the adapter is set, and a click on it
        // goes to ClearHistoryListener.
        historyListView.addFooterView(footerView);
        historyAdapter = new HistoryAdapter(this);
        historyListView.setAdapter(historyAdapter);

        sugListView = (ListView) findViewById(R.id.sug_listview);
        sugListView.setOnScrollListener(new SearchTransferScrollListener(this));
        sugAdapter = new SuggestionAdapter(this);
        sugListView.setAdapter(sugAdapter);

        // The pick dialog is built once here with its own inflated layout; startTransfer later
        // reuses its list view and title.
        selectDialog = new Dialog(this, R.style.Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.search_transfer_dialog_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        selectDialog.addContentView(view, layoutParams);
        dialogListView = (ListView) view.findViewById(R.id.normal_listview);
        // Looked up in the activity's layout, not in the dialog's.
        noResultView = (TextView) findViewById(R.id.noresult_textview);

        // The match is recomputed before the location buttons are shown or hidden, because the
        // static flag may hold a value from an earlier instance.
        updateCityMatch();
        toggleLocationViews();
        startEditText.requestFocus();

        // Registered here and unregistered in onDestroy.
        networkReceiver = new NetworkChangedReceiver(this);
        networkReceiver.register();

        // from intent
        Intent intent = getIntent();
        if (intent != null) {
            String fromWhere = intent.getStringExtra("search_transfer_activity_from");
            // Without a "from" extra, the activity finishes at once.
            if (fromWhere != null) {
                if (fromWhere.equals("station_detail_activity_go_here")) {
                    // The station arrives as the end place, and endPoint is cleared so that
                    // startTransfer treats the end as a place.
                    endPoi = (Station) intent.getSerializableExtra("station");
                    endPoint = null;

                    hiddenButton.requestFocus();
                    endEditText.setText(endPoi.name);

                    clearSuggestions();
                    hideResultViews();
                } else if (fromWhere.equals("station_detail_activity_from_here")) {
                    startPoi = (Station) intent.getSerializableExtra("station");
                    startPoint = null;

                    hiddenButton.requestFocus();
                    startEditText.setText(startPoi.name);

                    clearSuggestions();
                    hideResultViews();
                } else if (fromWhere.equals("transfer_fragment")) {
                    // A start point fills the start with the "my location" label and moves focus
                    // to the end field.
                    Serializable startPointExtra = intent.getSerializableExtra("start_point");
                    if (startPointExtra != null) {
                        startPoi = null;
                        startPoint = (GeoPoint2) startPointExtra;

                        hiddenButton.requestFocus();
                        startEditText.setText(myLocationText());
                        endEditText.requestFocus();
                    }

                    Serializable endPointExtra = intent.getSerializableExtra("end_point");
                    if (endPointExtra != null) {
                        endPoi = null;
                        endPoint = (GeoPoint2) endPointExtra;

                        // When an end point is also given, the start is cleared, so only the end
                        // holds a location. This way both sides never hold a point, which
                        // startTransfer would only answer with a toast.
                        if (startPoint != null) {
                            startPoi = null;
                            startPoint = null;
                            hiddenButton.requestFocus();
                            startEditText.setText(null);
                        }

                        hiddenButton.requestFocus();
                        endEditText.setText(myLocationText());
                        startEditText.requestFocus();
                    }
                } else if (fromWhere.equals("transfer_widget")) {
                    // With no current city set, the startup activity opens with CLEAR_TOP and no
                    // sides are filled; this method does not finish the activity.
                    if (App.getDataManager().getLastCityId().equals("")) {
                        StatService.onEvent(App.getContext(), "138", App.getContext().getResources().getString(R.string.log_138));

                        Intent startupIntent = new Intent();
                        startupIntent.setClass(this, StartupActivity.class);
                        startupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(startupIntent);
                    } else {
                        StatService.onEvent(App.getContext(), "136", App.getContext().getResources().getString(R.string.log_136));

                        // When the last data source was offline, offline data starts loading
                        // before the sides are restored from the widget.
                        if (App.getDataManager().getLastDataSource().equals("offline")) {
                            OfflineMode.startLoadingOfflineData(this);
                        }

                        Serializable sStartPoi = intent.getSerializableExtra("start_poi");
                        Serializable sStartPoint = intent.getSerializableExtra("start_point");
                        Serializable sEndPoi = intent.getSerializableExtra("end_poi");
                        Serializable sEndPoint = intent.getSerializableExtra("end_point");

                        // For each side, a place in the extras wins over a point; if neither
                        // matches its type, that side stays as it was.
                        if (sStartPoi instanceof PoiInfo) {
                            startPoi = (PoiInfo) sStartPoi;
                            startPoint = null;

                            hiddenButton.requestFocus();
                            startEditText.setText(startPoi.name);
                        } else if (sStartPoint instanceof GeoPoint2) {
                            startPoi = null;
                            startPoint = (GeoPoint2) sStartPoint;
                            hiddenButton.requestFocus();
                            startEditText.setText(myLocationText());
                        }

                        if (sEndPoi instanceof PoiInfo) {
                            endPoi = (PoiInfo) sEndPoi;
                            endPoint = null;

                            hiddenButton.requestFocus();
                            endEditText.setText(endPoi.name);
                        } else if (sEndPoint instanceof GeoPoint2) {
                            endPoi = null;
                            endPoint = (GeoPoint2) sEndPoint;

                            hiddenButton.requestFocus();
                            endEditText.setText(myLocationText());
                        }

                        // Focus goes to the first side that is still unresolved, start before end.
                        if (startPoi == null && startPoint == null) {
                            startEditText.requestFocus();
                        } else if (endPoi == null && endPoint == null) {
                            endEditText.requestFocus();
                        }
                    }
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any searches still running, so their results do not arrive after the activity is
        // gone.
        suggestionSearcher.cancelAll();

        if (networkReceiver != null) {
            networkReceiver.unregister();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Focus moves to the hidden button first and then to the recorded field, so that field
        // gains focus again even if it already had it.
        StatService.onResume(this);

        if (focusedEditText != null) {
            if (focusedEditText.equals(startEditText)) {
                hiddenButton.requestFocus();
                startEditText.requestFocus();
            } else if (focusedEditText.equals(endEditText)) {
                hiddenButton.requestFocus();
                endEditText.requestFocus();
            } else {
                hiddenButton.requestFocus();
            }
        } else {
            hiddenButton.requestFocus();
        }
    }

    /**
     * Uses the same focus logic as onResume, for callers outside the lifecycle.
     */
    public final void restoreFocus() {
        if (focusedEditText != null) {
            if (focusedEditText.equals(startEditText)) {
                hiddenButton.requestFocus();
                startEditText.requestFocus();
            } else if (focusedEditText.equals(endEditText)) {
                hiddenButton.requestFocus();
                endEditText.requestFocus();
            } else {
                hiddenButton.requestFocus();
            }
        } else {
            hiddenButton.requestFocus();
        }
    }
}
