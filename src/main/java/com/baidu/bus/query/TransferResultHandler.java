/*
 * Converts an online transfer reply into a TransferList and posts it to the TransferController's
 * handler as message 105. An invalid reply, or one that is not a TransferModel, goes out as empty
 * message 106. buildTransferResult makes one Transfer per leg of every route, with distance and
 * duration texts, a plain-text detail, a display text and label of vehicle names, and a list of
 * TransferSteps. Each step gets a toStation, which DecideArriveTask later reads for its distance
 * check.
 */
package com.baidu.bus.query;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.model.BaseModel;
import com.baidu.bus.model.transfer.Content;
import com.baidu.bus.model.transfer.Leg;
import com.baidu.bus.model.transfer.Route;
import com.baidu.bus.model.transfer.Step;
import com.baidu.bus.model.transfer.TransferModel;
import com.baidu.bus.model.transfer.Vehicle;
import com.baidu.bus.net.listener.ModelCallback;
import com.baidu.bus.route.LinePart;
import com.baidu.bus.route.Station;
import com.baidu.bus.route.Transfer;
import com.baidu.bus.route.TransferList;
import com.baidu.bus.route.TransferStep;
import com.baidu.bus.util.CoordDecoder;
import com.baidu.http.async.Request;

import java.util.ArrayList;

final class TransferResultHandler extends ModelCallback {
    final TransferController controller;

    TransferResultHandler(TransferController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void onResult(BaseModel basemodel, Request request) {
        if (!basemodel.isRightModel() || !(basemodel instanceof TransferModel)) {
            controller.handler.sendEmptyMessage(106);
            return;
        } else {
            TransferList transferlist = buildTransferResult((TransferModel) basemodel);
            Message message = new Message();
            message.what = 105;
            message.obj = transferlist;
            controller.handler.sendMessage(message);
            return;
        }
    }

    /**
     * Returns a TransferList with items unassigned when content or routes are missing or routes is
     * empty. Otherwise items holds one Transfer per leg.
     */
    private static TransferList buildTransferResult(TransferModel transfermodel) {
        TransferList transferlist;
        ArrayList transfers;
        transferlist = new TransferList();
        transfers = new ArrayList();
        Content content = transfermodel.content;
        if (content == null)
			return transferlist;
        Route[] routes = content.routes;
        if (routes == null)
			return transferlist;
        if (routes.length <= 0) {
            return transferlist;
        } else {
            for (Route route : routes) {
                for (Leg leg : route.legs) {
                    Transfer transfer = new Transfer();
                    // leg.distance / 100 is integer division, so the value is truncated to tenths:
                    // 2345 gives 23, then 2.3. Any distance below 1000 takes the less-than-1 text.
                    float f = leg.distance / 100 / 10F;
                    String distanceText;
                    if (f < 1.0F)
                        distanceText = "小于1公里";
                    else
                        distanceText = (new StringBuilder(String.valueOf(f))).append("公里").toString();
                    transfer.distanceText = distanceText;
                    transfer.distance = leg.distance;

                    String durationText;
                    int duration = leg.duration;
                    // Under an hour, minutes round up: 125 gives (125 + 59) / 60 = 3.
                    if (duration < 3600)
                        durationText = String.format("约%d分钟", new Object[] { Integer.valueOf((duration + 59) / 60) });
                    else {
                        // remaining minutes rounded to tens
                        int minutes = (duration % 3600 + 301) / 600 * 10;
                        // Example: 5000 leaves 1400, and (1400 + 301) / 600 * 10 = 20, giving 1
                        // hour 20 minutes. When rounding reaches 60, hours only are shown: 7000
                        // leaves 3400, which rounds to 60, so the text shows (7000 + 301) / 3600 =
                        // 2 hours.
                        if (minutes > 0 && minutes < 60)
                            durationText = String.format("约%d小时%d分钟", new Object[] {
                                Integer.valueOf(duration / 3600), Integer.valueOf(minutes)
                            });
                        else
                            durationText = String.format("约%d小时", new Object[] {
                                Integer.valueOf((duration + 301) / 3600)
                            });
                    }
                    transfer.durationText = durationText;
                    ArrayList steps = new ArrayList();
                    // The display text puts an arrow only between vehicle names. The label gets an
                    // arrow after each name and has the trailing one removed at the end.
                    SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder();
                    StringBuilder detail = new StringBuilder();
                    StringBuffer label = new StringBuffer("");
                    Step[][] legSteps = leg.steps;
                    // Each step's name is set from the next step's plain instruction, so the name
                    // describes what follows it.
                    TransferStep previous = null;
                    for (int i = 0; i < legSteps.length; i++) {
                        Step[] stepGroup = legSteps[i];
                        TransferStep transferstep = new TransferStep();
                        ArrayList parts = new ArrayList();
                        transferstep.parts = parts;
                        for (int k = 0; k < stepGroup.length; k++) {
                            Step step = stepGroup[k];
                            // Only the first Step of a group supplies the instruction, the detail
                            // line and the step's entry in steps. Later Steps only add line parts
                            // and replace toStation.
                            if (k == 0) {
                                String s = step.instructions;
                                String plain = s.replaceAll("<.+?>", "");
                                detail.append(plain).append("\n");
                                transferstep.instruction = s;
                                if (previous != null)
                                    previous.name = plain;
                                Station station = new Station();
                                station.name = parseArriveText(plain);
                                fillLocation(step.end_location, station);
                                transferstep.toStation = station;
                                steps.add(transferstep);
                            }
                            Vehicle vehicle = step.vehicle;
                            // lineType is 1 without a vehicle and 2 with one; the group's last
                            // Step decides the final value.
                            if (vehicle == null) {
                                transferstep.lineType = 1;
                            } else {
                                transferstep.lineType = 2;
                                transferstep.stepType = vehicle.type;
                                LinePart linepart = new LinePart();
                                linepart.lineUid = vehicle.uid;
                                linepart.name = vehicle.name;
                                linepart.fromStationUid = vehicle.start_uid;
                                linepart.fromStationName = vehicle.start_name;
                                linepart.fromStationFullName = vehicle.start_name;
                                linepart.toStationUid = vehicle.end_uid;
                                linepart.toStationName = vehicle.end_name;
                                linepart.toStationFullName = vehicle.start_name;
                                linepart.stopCount = vehicle.stop_num;
                                linepart.lineType = vehicle.type;
                                parts.add(linepart);
                                // For vehicle steps, the target station is rebuilt from the
                                // vehicle's end stop name and uid, replacing the one parsed from
                                // the instruction.
                                Station station = new Station();
                                station.name = vehicle.end_name;
                                station.id = vehicle.end_uid;
                                fillLocation(step.end_location, station);
                                transferstep.toStation = station;
                                String name = vehicle.name;
                                if (k == 0) {
                                    if (spannablestringbuilder.length() > 0)
                                        spannablestringbuilder.append('\u2192');
                                    spannablestringbuilder.append(name);
                                    label.append(name);
                                    label.append('\u2192');
                                }
                            }
                        }

                        // A vehicle step at the end of the leg gets the terminal-arrival string as
                        // its name, because no later step will set one.
                        if (i == legSteps.length - 1 && transferstep.lineType == 2)
                            transferstep.name = App.getContext().getString(R.string.you_have_arrive_at_terminal);
                        previous = transferstep;
                    }

                    transfer.detail = detail.toString();
                    transfer.displayText = spannablestringbuilder;
                    // Example: names A and B give the label "A→B→", which is trimmed to "A→B"; a
                    // leg with no vehicles gives "".
                    transfer.label = label.length() > 0 ? label.deleteCharAt(label.length() - 1).toString() : "";
                    transfer.steps = steps;
                    transfers.add(transfer);
                }
            }
            transferlist.items = transfers;
            return transferlist;
        }
    }

    /**
     * Returns the text between the first 到达 marker and the last character. It returns "" when the
     * marker is missing or at index 0. When the marker ends the string, the substring call throws,
     * and the exception is logged with "" returned.
     */
    private static String parseArriveText(String s) {
        String arriveText;
        try {
            int i = s.indexOf("到达");
            if (i <= 0)
                arriveText = "";
            else
                arriveText = s.subSequence("到达".length() + i, s.length() - 1).toString();
        } catch (Exception exception) {
            Log.e("TransferController", (new StringBuilder("Exception: ")).append(Log.getStackTraceString(exception)).toString());
            arriveText = "";
        }
        return arriveText;
    }

    /**
     * Decodes the string into integer coordinates scaled by 0.01, so 12034 becomes 120.34. A null
     * decode or fewer than two values leaves both coordinates at 0.
     */
    private static void fillLocation(String s, Station station) {
        int coords[];
        station.longitude = 0.0D;
        station.latitude = 0.0D;
        coords = CoordDecoder.decode(s);
        if (coords != null && coords.length >= 2) {
            station.longitude = (double) coords[0] * 0.01D;
            station.latitude = (double) coords[1] * 0.01D;
            return;
        }
        station.longitude = 0.0D;
        station.latitude = 0.0D;
    }
}
