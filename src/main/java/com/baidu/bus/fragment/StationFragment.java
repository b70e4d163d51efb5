/*
 * Shows the nearby-station tab: a search entry that opens SearchStationActivity and a list of
 * nearby stations that is filled in asynchronously. onCreate creates a NearStationController that
 * is given a StationHandler bound to this fragment, caches the activity's inflater, and registers
 * an OfflineDataLoadedReceiver for the offline-data-loaded broadcast. onCreateView binds the
 * package-private views that StationHandler writes into, and then resetView clears them and
 * requests nearby stations if the network is up. onDestroy cancels the controller's request and
 * unregisters the receiver, pairing with the registration in onCreate.
 */
package com.baidu.bus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.activity.SearchStationActivity;
import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseFragment;
import com.baidu.bus.model.StationResultModel;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.query.NearStationController;
import com.baidu.mobstat.StatService;

public class StationFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These fields are package-private so that StationHandler can fill and toggle the views
     * directly.
     */
    LinearLayout stationContainer;
    TextView markText;
    LinearLayout markDivider;
    ImageView noStationImage;
    /**
     * Holds the last result model received with message 11, written by StationHandler.
     */
    StationResultModel nearbyResult;
    OfflineDataLoadedReceiver offlineDataReceiver;
    private TextView stationQueryView;
    private TextView stationQueryEdit;
    /**
     * Activity inflater cached in onCreate; StationHandler inflates list rows and dividers with
     * it.
     */
    LayoutInflater inflater;
    private NearStationController nearStationController;
    /**
     * Created at construction, before onCreate, because the controller built there takes it as its
     * result target.
     */
    private Handler dataHandler = new StationHandler(this);

    /**
     * Clears the list and hides the marker, divider and image, then asks the controller for nearby
     * stations. Without a network the view stays blank until this is called again. It needs both
     * onCreate (for the controller) and onCreateView (for the views) to have run.
     */
    public final void resetView() {
        this.stationContainer.removeAllViews();
        this.markText.setVisibility(View.GONE);
        this.markDivider.setVisibility(View.GONE);
        this.noStationImage.setVisibility(View.GONE);
        if (App.getInstance().isNetworkAvailable()) {
            nearStationController.requestNearStations();
        }
    }

    /**
     * Logs event 101 when online and 104 when offline; no event is logged when neither mode is
     * set.
     */
    private void openStationSearch() {
        if (OfflineMode.isOnline()) {
            StatService.onEvent(getActivity(), "101", getResources()
                .getString(R.string.log_101));
        } else if (OfflineMode.isOffline()) {
            StatService.onEvent(getActivity(), "104", getResources()
                .getString(R.string.log_104));
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), SearchStationActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        StatService.onEvent(getActivity(), "117", getResources()
            .getString(R.string.log_117));
    }

    @Override
    public void onClick(final View v) {
        if (v.equals(this.stationQueryEdit)) {
            openStationSearch();
        } else if (v.equals(this.stationQueryView)) {
            openStationSearch();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView, because resetView there calls the controller.
        nearStationController = new NearStationController(dataHandler);
        inflater = getActivity().getLayoutInflater();
        offlineDataReceiver = new OfflineDataLoadedReceiver(this);
        IntentFilter filter = new IntentFilter(
            "com.baidu.bus.ACTION.OFFLINEDATA_LOAD_SUCCEED");
        // Registered on the activity, so onDestroy must unregister from that same activity.
        getActivity().registerReceiver(offlineDataReceiver, filter);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container
        , final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station,
            container, false);
        this.stationContainer = (LinearLayout) view
            .findViewById(R.id.near_stations);
        this.markText = (TextView) view
            .findViewById(R.id.near_stations_mark);
        this.markText.setVisibility(View.GONE);
        this.markDivider = (LinearLayout) view
            .findViewById(R.id.mark_divier);
        this.markDivider.setVisibility(View.GONE);
        this.noStationImage = (ImageView) view
            .findViewById(R.id.no_station);
        this.noStationImage.setVisibility(View.GONE);
        this.stationQueryEdit = (TextView) view
            .findViewById(R.id.query_station_edit);
        this.stationQueryEdit.setOnClickListener(this);
        this.stationQueryView = (TextView) view
            .findViewById(R.id.query_station);
        this.stationQueryView.setOnClickListener(this);
        this.stationQueryView.requestFocus();

        // Called only after every view it touches has been bound.
        resetView();

        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels any outstanding nearby-station request before the fragment is torn down.
        this.nearStationController.cancelNearStations();
        if (offlineDataReceiver != null) {
            getActivity().unregisterReceiver(offlineDataReceiver);
        }
        super.onDestroy();
    }
}
