/*
 * Backs an expandable list with a transfer route: each step of transferData is a group, and the
 * stations of that step's current LinePart are its children. getGroupView draws the step's start
 * row, a joint icon colored from the previous and current steps, and either the walk text or the
 * vehicle line with its stop count and optional real-time bus info; getChildView draws the station
 * rows. Walks and buses take resource colors, and other vehicle steps take AppUtils.getSubwayColor
 * for the last city id and the step's first part name. Steps with several parts get an other-lines
 * button; choosing a line through it changes the current part and calls notifyDataSetChanged,
 * which rebuilds counts and rows.
 */
package com.baidu.bus.dialog;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bus.R;
import com.baidu.bus.activity.GeoSegment;
import com.baidu.bus.activity.TransferActivity;
import com.baidu.bus.application.App;
import com.baidu.bus.model.NextBusModel;
import com.baidu.bus.model.PoiModel;
import com.baidu.bus.model.StationListModel;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.route.LinePart;
import com.baidu.bus.route.PoiInfo;
import com.baidu.bus.route.Station;
import com.baidu.bus.route.Transfer;
import com.baidu.bus.route.TransferStep;
import com.baidu.bus.util.AppUtils;
import com.baidu.bus.util.GeoPoint2;
import com.baidu.bus.util.Logger;

import java.util.List;

public final class TransferDetailAdapter extends BaseExpandableListAdapter {
    /**
     * Package-visible so the click listeners can open dialogs, read resources and request line
     * detail through it; this class also reads the alarm state and the start station and point
     * from it.
     */
    TransferActivity activity;
    private Transfer transferData;
    private LayoutInflater inflater;
    /**
     * One listener serves every group row; it finds its step through the tag that getGroupView
     * puts on otherLinesView.
     */
    private View.OnClickListener otherLinesClickListener = new OtherLinesClickListener(this);
    /**
     * Chooses how the first group's start is named and placed: 1 and 3 use the activity's start
     * station, 2 uses the my-location string and the activity's start point, and any other value
     * leaves the name empty.
     */
    private int locationMode;

    public TransferDetailAdapter(TransferActivity activity, Transfer transferData,
            int locationMode) {
        super();
        this.transferData = transferData;
        // transferData is dereferenced here, so it must be non-null even though later methods
        // check it; findBusStepIndex runs before any row is bound.
        this.transferData.findBusStepIndex();
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.locationMode = locationMode;
    }

    /**
     * Line color for a vehicle step, looked up by AppUtils.getSubwayColor from the city id and the
     * line name.
     */
    private int getLineColor(String city, String line) {
        getItemBgColor();
        return AppUtils.getSubwayColor(city, line);
    }

    /**
     * Returns null for any index outside 0..size-1. For example, getStep(-1) from group 0 or
     * from an empty transfer yields null, and callers fall back to defaults.
     */
    private TransferStep getStep(int position) {
        TransferStep station = null;
        if (this.transferData != null && transferData.steps != null && position >= 0
                && position <= transferData.steps.size() - 1) {
            station = (TransferStep) transferData.steps.get(position);
        }
        return station;
    }

    /**
     * Uses the name of the step's first part, not its current part; a null step, a null or empty
     * parts list, or a null name gives an empty string.
     */
    private static String getLineName(TransferStep step) {
        String name = "";
        if (step == null) {
            return name;
        }
        String lineName = "";
        if (step.parts != null && step.parts.size() - 1 >= 0) {
            LinePart sl = (LinePart) step.parts.get(0);
            lineName = sl.name == null ? "" : sl.name;
        }
        name = lineName;
        return name;
    }

    /**
     * The color goes on the background and a transparent vertical line image is drawn over it,
     * using the end variant when isEnd is true.
     */
    private static void setLineIcon(ImageView icon, int color, boolean isEnd) {
        int transparentLine = R.drawable.transparent_vertical_line;
        if (isEnd) {
            transparentLine = R.drawable.transparent_vertical_line_end;
        }
        icon.setBackgroundColor(color);
        icon.setImageResource(transparentLine);
    }

    private void setLineIcon(ImageView icon, String city, String line) {
        setLineIcon(icon, city, line, false);
    }

    private void setLineIcon(ImageView icon, String city, String line, boolean isEnd) {
        setLineIcon(icon, getLineColor(city, line), isEnd);
    }

    private void setLineIcon(ImageView icon, boolean isEnd) {
        setLineIcon(icon, getBusColor(), isEnd);
    }

    /**
     * Every child of a group maps to the step's toStation, whatever childPosition is.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object item = null;
        TransferStep step = getStep(groupPosition);
        if (step != null) {
            item = step.toStation;
        }
        return item;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            // A new row finds its views once and keeps them in a holder tag; in child rows the
            // name gets the item background and station text color, and otherLines is hidden.
            convertView = inflater.inflate(R.layout.transfer_detail_item_child_station, null);
            holder = new ChildViewHolder(this);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.transfer_detail_station_icon_imageview);
            holder.name = (TextView) convertView
                    .findViewById(R.id.transfer_detail_station_name_textview);
            holder.otherLines = (TextView) convertView
                    .findViewById(R.id.transfer_detail_otherlines_textview);
            holder.name.setBackgroundResource(R.color.transfer_item_bg);
            holder.name.setTextColor(activity.getResources().getColor(R.color.station_text));

            holder.otherLines.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            // A recycled view whose tag is not a ChildViewHolder is returned as it is, without
            // binding.
            Object object = convertView.getTag();
            if (object instanceof ChildViewHolder) {
                holder = (ChildViewHolder) object;
            } else {
                holder = null;
            }
        }

        if (holder == null) {
            return convertView;
        }

        TransferStep station = getStep(groupPosition);
        if (station == null) {
            return convertView;
        }
        // Only steps with lineType 2 recolor the ring icon: stepType 0 takes the bus color, and
        // any other stepType takes the line color of the step's first part in the last city.
        if (station.lineType == 2) {
            if (station.stepType == 0) {
                int color = activity.getResources().getColor(R.color.bus);
                holder.icon.setBackgroundColor(color);
                holder.icon.setImageResource(R.drawable.transparent_vechile_line_ring);
            } else {
                String city = App.getDataManager().getLastCityId();
                String lineNmae = getLineName(station);
                holder.icon.setBackgroundColor(getLineColor(city, lineNmae));
                holder.icon.setImageResource(R.drawable.transparent_vechile_line_ring);
            }
        }
        LinePart curPart = station.getCurrentPart();
        if (curPart == null) {
            return convertView;
        }
        List<PoiModel> stations = curPart.stations;
        if (stations == null) {
            return convertView;
        }
        // childPosition is bounded by getChildrenCount, which counts this same current part's
        // stations, so the index stays in range while the current part is unchanged.
        PoiModel ps = stations.get(childPosition);
        holder.name.setText(ps.name);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Zero when the step, its current part or that part's station list is missing, so such a
        // group has no child rows.
        int count = 0;
        TransferStep station = getStep(groupPosition);
        if (station != null) {
            LinePart curPart = station.getCurrentPart();
            if (curPart != null) {
                List<PoiModel> stations = curPart.stations;
                if (stations != null) {
                    count = stations.size();
                }
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getStep(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // One group per step; zero when there is no transfer or no step list.
        int count = 0;
        if (transferData != null && transferData.steps != null) {
            count = transferData.steps.size();
        }
        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            // A new row looks up its views once, stores them in the holder tag and attaches the
            // shared other-lines listener here rather than on every bind.
            convertView = inflater.inflate(R.layout.transfer_detail_item_group, null);

            holder = new GroupViewHolder();
            View startStationLayout = convertView
                    .findViewById(R.id.transfer_detail_item_group_startstation_layout);
            holder.otherLinesView = (TextView) startStationLayout
                    .findViewById(R.id.transfer_detail_otherlines_textview);
            holder.otherLinesView.setOnClickListener(otherLinesClickListener);
            holder.startIcon = (ImageView) startStationLayout
                    .findViewById(R.id.transfer_detail_station_icon_imageview);
            holder.startName = (TextView) startStationLayout
                    .findViewById(R.id.transfer_detail_station_name_textview);

            holder.walkLayout = convertView
                    .findViewById(R.id.transfer_detail_item_group_walk_layout);
            holder.walkContent = (TextView) holder.walkLayout
                    .findViewById(R.id.transfer_detail_content_textview);

            holder.vehicleLayout = convertView
                    .findViewById(R.id.transfer_detail_item_group_vechile_layout);
            holder.vehicleIcon = (ImageView) holder.vehicleLayout
                    .findViewById(R.id.transfer_detail_vechile_icon_imageview);
            holder.vehicleContent = (TextView) holder.vehicleLayout
                    .findViewById(R.id.transfer_detail_content_textview);
            holder.stationNumber = (TextView) holder.vehicleLayout
                    .findViewById(R.id.transfer_detail_station_number_textview);
            holder.realtimeInfo = (TextView) holder.vehicleLayout
                    .findViewById(R.id.transfer_detail_realtime_info_textview);

            holder.stepIndicator = (TextView) convertView
                    .findViewById(R.id.step_indicator_textview);
            // bringToFront moves the indicator to the top of its parent's drawing order so other
            // views do not cover it.
            holder.stepIndicator.bringToFront();
            convertView.setTag(holder);
        } else {
            Object object = convertView.getTag();
            // A recycled view whose tag is not a GroupViewHolder is returned without binding.
            if (object instanceof GroupViewHolder) {
                holder = (GroupViewHolder) object;
            } else {
                holder = null;
            }
        }

        if (holder == null) {
            return convertView;
        }
        TransferStep station = getStep(groupPosition);
        Logger.debug("TransferDetailAdapter", "convertView = " + convertView);
        if (station == null) {
            return convertView;
        }

        boolean isFirstItem = false;
        if (groupPosition == 0) {
            isFirstItem = true;
        }
        // Reset on every bind because rows are recycled. Here transferData.currentStep is compared
        // as a group index, so only that one group shows the indicator.
        holder.stepIndicator.setVisibility(View.GONE);
        if (activity.isAlarmChecked() && transferData.currentStep == groupPosition) {
            holder.stepIndicator.setVisibility(View.VISIBLE);
        }

        LinePart curPart = station.getCurrentPart();
        // Real-time text is hidden first, then shown only when online and the current part has at
        // least one next-bus entry; only the first entry is used.
        holder.realtimeInfo.setVisibility(View.GONE);
        // cityName is the last city id, used for the line color lookups of groups after the first.
        String cityName = App.getDataManager().getLastCityId();
        if (curPart != null && OfflineMode.isOnline()) {

            Logger.debug("TransferDetailAdapter", cityName);
            StationListModel slModel = curPart.realTime;
            if (slModel != null && slModel.stations != null && slModel.stations.size() > 0) {
                List<NextBusModel> nextBuses = slModel.stations;
                NextBusModel nextBus = nextBuses.get(0);
                Resources resources = activity.getResources();
                String info;
                // With remainStops above zero, for example 3, the text carries both remainTime and
                // the stop count; at zero or less it uses the time-only string.
                if (nextBus.remainStops > 0) {
                    info = String.format(resources.getString(R.string.realtime_businfo),
                            nextBus.remainTime, nextBus.remainStops);
                } else {
                    info = String.format(
                            resources.getString(R.string.realtime_businfo_less_than_1_zhan),
                            nextBus.remainTime);
                }
                // Html.fromHtml renders any markup in the formatted resource string.
                holder.realtimeInfo.setText(Html.fromHtml(info));
                holder.realtimeInfo.setVisibility(View.VISIBLE);
            }

        }

        // The holder keeps the step's lineType, so it can be read through the row's tag.
        holder.groupType = station.lineType;
        // The first group's start icon and vehicle line take the first step's color: the default
        // color for a walk (lineType 1), the bus color for stepType 0, and otherwise the line
        // color.
        if (isFirstItem) {

            int bgColor;
            TransferStep stationOne = getStep(0);
            getItemBgColor();
            if (stationOne == null) {
                bgColor = getDefaultColor();
            } else {
                if (stationOne.lineType == 1) {
                    bgColor = getDefaultColor();
                } else {
                    if (stationOne.stepType == 0) {
                        bgColor = getBusColor();
                    } else {
                        String lineName = getLineName(stationOne);
                        bgColor = getLineColor(App.getDataManager().getLastCityId(), lineName);
                    }
                }

            }
            holder.startIcon.setBackgroundColor(bgColor);
            holder.startIcon.setImageResource(R.drawable.transer_detail_start);

            String text = "";
            // Start label by locationMode: the start station name for 1 and 3, the my-location
            // string for 2, and empty for any other mode.
            switch (locationMode) {
                case 1:
                case 3:
                    text = activity.getStartStation().name;
                    break;
                case 2:
                    text = App.getContext().getString(R.string.search_transfer_mylocation);
                    break;
                default:
                    break;
            }
            holder.startName.setText(text);

            holder.vehicleIcon.setBackgroundColor(bgColor);
            // setLineIcon paints the same color again and puts the plain line image over it.
            setLineIcon(holder.vehicleIcon, bgColor, false);

        } else {
            // Groups after the first style the start icon as a joint between the previous step and
            // this one.
            TransferStep stationPrevious = getStep(groupPosition - 1);
            if (stationPrevious == null) {
                return convertView;
            }
            // previous step is a walk
            if (stationPrevious.lineType == 1) {
                // Walk then vehicle: a boarding icon, bus_start on the default background with a
                // bus-colored line for stepType 0, or subway_start and line in this step's line
                // color otherwise.
                if (station.lineType == 2) {
                    if (station.stepType == 0) {
                        holder.startIcon.setBackgroundColor(getDefaultColor());
                        holder.startIcon.setImageResource(R.drawable.bus_start);
                        holder.vehicleIcon.setBackgroundColor(getBusColor());
                        holder.vehicleIcon.setImageResource(R.drawable.transparent_vertical_line);
                    } else {
                        int transfer = 0;
                        String lineName = getLineName(station);
                        transfer = getLineColor(cityName, lineName);
                        holder.startIcon.setBackgroundColor(transfer);
                        holder.startIcon.setImageResource(R.drawable.subway_start);
                        setLineIcon(holder.vehicleIcon, cityName, lineName);
                    }
                }
            } else {
                // Vehicle then vehicle: the joint is a top-to-bottom gradient from the previous
                // step's color to this step's color, for example the bus color fading into a line
                // color, shown under the transfer image.
                if (station.lineType == 2) {
                    int fromColor = getStepColor(stationPrevious);
                    int toColor = getStepColor(station);
                    GradientDrawable d = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                                    fromColor, toColor
                            });
                    d.setShape(GradientDrawable.RECTANGLE);
                    holder.startIcon.setBackgroundDrawable(d);
                    holder.startIcon.setImageResource(R.drawable.transfer);
                    if (station.stepType == 0) {
                        setLineIcon(holder.vehicleIcon, false);
                    } else {
                        String lineName = getLineName(station);
                        setLineIcon(holder.vehicleIcon, cityName, lineName);
                    }
                } else {
                    // Vehicle then walk: the start icon closes the previous vehicle's line with
                    // the end variant, in that step's bus or line color.
                    if (stationPrevious.stepType == 0) {
                        setLineIcon(holder.startIcon, true);
                    } else {
                        String lineName = getLineName(stationPrevious);
                        setLineIcon(holder.startIcon, cityName, lineName, true);
                    }
                }
            }

            // The label is the previous part's toStationName, or the previous step's toStation name
            // when it has no current part; that station must then be non-null. If the result
            // is empty, this part's fromStationName is used, and "" when there is no part.
            LinePart sl = stationPrevious.getCurrentPart();
            String name = null;
            if (sl == null) {
                name = stationPrevious.toStation.name;
            } else {
                name = sl.toStationName;
            }
            if (TextUtils.isEmpty(name)) {
                LinePart cl = station.getCurrentPart();
                if (cl == null) {
                    name = "";
                } else {
                    name = cl.fromStationName;
                }

            }
            holder.startName.setText(name);

        }

        // walking step
        if (station.lineType == 1) {
            // Walk rows show only the walk layout, and the other-lines button is hidden even when
            // the step has several parts.
            holder.walkLayout.setVisibility(View.VISIBLE);
            holder.vehicleLayout.setVisibility(View.GONE);
            holder.otherLinesView.setVisibility(View.GONE);

            // Walking segment. Online, it runs from the user's start (group 0) or from the
            // previous step's toStation to this step's toStation. Offline, it runs from this
            // step's fromStation to its toStation. It becomes null when a needed point is missing. On group
            // 0 with a mode other than 1 to 3, the start stays at GeoSegment's defaults.
            GeoSegment routeParams = new GeoSegment();
            if (OfflineMode.isOnline()) {
                if (groupPosition == 0) {
                    switch (locationMode) {
                        case 1:
                        case 3:
                            PoiInfo start = activity.getStartStation();
                            routeParams.startX = start.longitude;
                            routeParams.startY = start.latitude;
                            break;
                        case 2:
                            GeoPoint2 startPoint = activity.getStartPoint();
                            routeParams.startX = startPoint.longitude;
                            routeParams.startY = startPoint.latitude;
                            break;
                        default:
                            break;
                    }
                } else {
                    TransferStep prevStep = getStep(groupPosition - 1);
                    if (prevStep == null) {
                        routeParams = null;
                    } else {
                        Station previous = prevStep.toStation;
                        if (previous == null) {
                            routeParams = null;
                        } else {
                            Logger.debug("TransferDetailAdapter", "prev geox = " + previous.longitude);
                            Logger.debug("TransferDetailAdapter", "prev geox = " + previous.latitude);
                            
                            routeParams.startX = previous.longitude;
                            routeParams.startY = previous.latitude;
                        }
                    }
                }
                if (routeParams != null) {
                    Station current = station.toStation;
                    if (current == null) {
                        routeParams = null;
                    } else {
                        Logger.debug("TransferDetailAdapter", "current geox = " + current.longitude);
                        Logger.debug("TransferDetailAdapter", "current geox = " + current.latitude);
                        
                        routeParams.endX = current.longitude;
                        routeParams.endY = current.latitude;
                    }
                }
            } else {
                Station start = station.fromStation;
                Station end = station.toStation;
                if (start == null || end == null) {
                    routeParams = null;
                } else {
                    routeParams.startX = start.longitude;
                    routeParams.startY = start.latitude;
                    routeParams.endX = end.longitude;
                    routeParams.endY = end.latitude;
                }
            }
            // The holder keeps the segment, or null when a point was missing, so the row's tag
            // carries its walking route.
            holder.routeParams = routeParams;

            // Only the text before the first separator is shown. instruction must be non-null. A
            // value made only of separators, such as ",", splits to an empty array and leaves the
            // old text.
            String split = ",";
            if (!OfflineMode.isOnline()) {
                split = "到";
            }
            String[] datas = station.instruction.split(split);
            if (datas != null && datas.length > 0) {
                holder.walkContent.setText(datas[0]);
            }

        } else {
            // Vehicle rows hide the walk layout; the other-lines button is hidden here and then
            // shown again below only when it applies.
            holder.walkLayout.setVisibility(View.GONE);
            holder.vehicleLayout.setVisibility(View.VISIBLE);
            holder.otherLinesView.setVisibility(View.GONE);

            // The button appears only for more than one part, and the step goes into its tag for
            // OtherLinesClickListener to read on click.
            if (station.parts != null && station.parts.size() > 1) {
                holder.otherLinesView.setVisibility(View.VISIBLE);
                holder.otherLinesView.setTag(station);
            }

            if (curPart != null) {
                // The holder keeps the current part, so it can be read back from the row's tag.
                holder.station = curPart;
                holder.vehicleContent.setText(curPart.name);
                // A stopCount of exactly 1 removes the right-hand indicator drawable; any other
                // count, including 0, shows the selector.
                if (curPart.stopCount == 1) {
                    holder.stationNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    holder.stationNumber
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.drawable.transfer_detail_station_number_indicator_selector,
                                    0);
                }

                // The text is the count followed by the unit string, so 5 stops show 5 directly
                // before that string.
                holder.stationNumber.setText(curPart.stopCount
                        + activity.getResources().getString(R.string.zhan));
            }

        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {

        // Ids are positions, so they do not follow a step or part when the steps or current parts
        // change.
        return false;
    }

    private int getBusColor() {
        getItemBgColor();
        return activity.getResources().getColor(R.color.bus);
    }

    /**
     * Row background color from resources.
     */
    private int getItemBgColor() {
        return activity.getResources().getColor(R.color.transfer_item_bg);
    }
    
    /**
     * Returns the same resource color as getItemBgColor, the row background, used for walks and
     * missing steps.
     */
    private int getDefaultColor() {
        getItemBgColor();
        return activity.getResources().getColor(R.color.transfer_item_bg);
    }

    /**
     * Same choice as the first group: a null step or a walk gives the default color, stepType 0
     * gives the bus color, and any other stepType gives the line color of the first part in the
     * last city.
     */
    private int getStepColor(TransferStep station) {
        getItemBgColor();
        if (station == null) {
            return getDefaultColor();
        }
        if (station.lineType == 1) {
            return getDefaultColor();
        }

        if (station.stepType == 0) {
            return getBusColor();
        } else {
            String name = getLineName(station);
            String city = App.getDataManager().getLastCityId();
            return getLineColor(city, name);
        }
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Station rows cannot be selected.
        return false;
    }

    /**
     * Color of the last step; with no groups, getStep(-1) is null and the default color is
     * returned.
     */
    public int getLastGroupColor() {
        getItemBgColor();
        int count = getGroupCount();
        TransferStep stationLast = getStep(count - 1);
        if (stationLast == null) {
            return getDefaultColor();
        }

        // Uses the same rules as getStepColor for the last step: walk gives the default color,
        // stepType 0 the bus color, otherwise the line color.
        if (stationLast.lineType == 1) {
            return getDefaultColor();
        } else if (stationLast.stepType == 0) {
            return getBusColor();
        } else { 
            String city = App.getDataManager().getLastCityId();
            return getLineColor(city, getLineName(stationLast));
        }
    }

    /**
     * This is the Transfer the adapter renders, including current parts changed through the
     * other-lines dialog.
     */
    public Transfer getTransferData() {
        return transferData;
    }
}
