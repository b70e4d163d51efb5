/*
 * Wraps the offline query engine as a process-wide singleton and converts its raw results into the
 * app's route, line and station models. Callers get the instance, open the database with
 * openDatabase, then run queries. release closes the database and drops the instance, so the next
 * getInstance builds a fresh engine. The query methods log any exception and return an empty list
 * instead of throwing; getLineInfo returns null instead.
 */
package com.baidu.bus.query;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;

import com.baidu.bus.R;
import com.baidu.bus.offline.QueryEngine;
import com.baidu.bus.offline.QueryEngineException;
import com.baidu.bus.offline.QueryEngineImpl;
import com.baidu.bus.offline.entity.NearByStation;
import com.baidu.bus.offline.entity.RLine;
import com.baidu.bus.offline.entity.RLineInfo;
import com.baidu.bus.offline.entity.RStation;
import com.baidu.bus.offline.entity.Route;
import com.baidu.bus.offline.entity.Step;
import com.baidu.bus.offline.entity.Vehicle;
import com.baidu.bus.offline.entity.enums.Direction;
import com.baidu.bus.offline.entity.enums.LineType;
import com.baidu.bus.offline.entity.enums.StepType;
import com.baidu.bus.route.BusLineGroup;
import com.baidu.bus.route.LinePart;
import com.baidu.bus.route.Place;
import com.baidu.bus.route.RouteInfo;
import com.baidu.bus.route.Station;
import com.baidu.bus.route.Transfer;
import com.baidu.bus.route.TransferStep;
import com.baidu.bus.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class OfflineDataController {
	/**
	 * Set to null by release; closeDatabase checks for that before using it.
	 */
	private QueryEngine queryEngine;
	/**
	 * Tracks whether openDB succeeded, so repeated openDatabase calls skip reopening;
	 * closeDatabase clears it only when closing succeeds.
	 */
	private boolean dbOpened = false;
	private static OfflineDataController instance = null;

	private OfflineDataController() {
		queryEngine = new QueryEngineImpl();
	}

	/**
	 * Creates the instance lazily while holding the class lock, so concurrent first calls share
	 * one engine.
	 */
	public static OfflineDataController getInstance() {
		synchronized (OfflineDataController.class) {
			if (instance == null) {
				instance = new OfflineDataController();
			}
			return instance;
		}
	}

	/**
	 * Closes the database first, then clears the shared instance and this object's engine; the
	 * next getInstance call creates a new controller.
	 */
	public void release() {
		closeDatabase();
		synchronized (OfflineDataController.class) {
			instance = null;
		}
		queryEngine = null;
	}

	public int getEngineVersion() {
		return queryEngine.getEngineVersion();
	}

	/**
	 * Returns true at once if the database is already open. If openDB throws, the engine is closed
	 * again and false is returned, leaving dbOpened false.
	 */
	public boolean openDatabase(String targetDir) {
		boolean res = true;
		try {
			if (dbOpened) {
				return dbOpened;
			}
			// The two timestamps logged around openDB show how long opening took.
			Logger.debug("OfflineDataController",
			        Long.toString(System.currentTimeMillis()));
			queryEngine.openDB(targetDir);
			dbOpened = true;
			Logger.debug("OfflineDataController",
			        Long.toString(System.currentTimeMillis()));
		} catch (Exception e) {
			Log.i("OfflineDataController", Log.getStackTraceString(e));
			closeDatabase();
			res = false;
		}
		return res;
	}

	/**
	 * Returns false when there is no engine or when closing throws an IOException or
	 * QueryEngineException; in those cases dbOpened keeps its old value.
	 */
	public boolean closeDatabase() {
		boolean res = false;
		if (queryEngine != null) {
			try {
				queryEngine.closeDB();
				dbOpened = false;
				res = true;
			} catch (IOException e) {
			} catch (QueryEngineException e) {
			}
		}
		return res;
	}

	public boolean isDatabaseOpen() {
		return dbOpened;
	}

	/**
	 * Never returns null: a null or empty engine result and any exception all become an empty
	 * list.
	 */
	public List findStations(String key) {
		List stations = null;
		try {
			 stations = queryEngine.queryStation(key, false);
			if (stations == null || stations.size() <= 0) {
				stations = new ArrayList();
			}
		} catch (Exception e) {
			Log.i("OfflineDataController", Log.getStackTraceString(e));
			stations = new ArrayList();
		}
		return stations;
	}

	/**
	 * 根据站点名搜索站点
	 */
	public List findStationsByName(String name) {
		// Uses the same engine call and fallbacks as findStations, so both give identical results
		// for the same text.
		List stationInfos = null;
		try {
			 stationInfos = queryEngine.queryStation(name, false);
			if (stationInfos == null || stationInfos.size() <= 0) {
				stationInfos = new ArrayList();
			}
		} catch (Exception e) {
			Log.i("OfflineDataController", Log.getStackTraceString(e));
			stationInfos = new ArrayList();
		}
		return stationInfos;
	}

	/**
	 * Queries stations around (x, y) with a fixed radius argument of 3000.0 and converts each
	 * non-null entry to a Station carrying the engine's distance. No hits or an exception give an
	 * empty list.
	 */
	public List getNearbyStations(double x, double y) {
		List result = null;
		try {
			List rStations = queryEngine.queryRoundStation(x,
			        y, 3000.0);
			if (rStations != null && rStations.size() > 0) {
				result = new ArrayList();
				Iterator it = rStations.iterator();
				while (it.hasNext()) {
					NearByStation station = (NearByStation) it.next();
					if (station != null) {
						Station info = toStationInfo(station.getStation());
						info.distance = station.getDistance();
						if (info != null) {
							result.add(info);
						}
					}
				}
			} else {
				result = new ArrayList();
			}
		} catch (Exception e) {
			Log.i("OfflineDataController", Log.getStackTraceString(e));
			result = new ArrayList();
		}
		return result;
	}

	/**
	 * The int casts truncate the coordinates, so 116.9 becomes 116, and type is passed to the
	 * engine unchanged. Non-empty results are converted by toTransferRoutes; anything else becomes
	 * an empty list.
	 */
	public List getTransferRoutesByXY(Context context, double srcX, double srcY, double destX,
	        double destY, int type) {
		List res = null;
		try {
			List routes = queryEngine.queryTransferInfosByXY((int) srcX,
			        (int) srcY, (int) destX, (int) destY, type);
			if (routes != null && routes.size() > 0) {
				res = toTransferRoutes(context, routes);
			} else {
				res = new ArrayList();
			}
		} catch (Exception e) {
			Log.i("OfflineDataController", Log.getStackTraceString(e));
			res = new ArrayList();
		}
		return res;
	}

	/**
	 * 根据站点ID查公交路线
	 */
	public List getLinesByStationId(String id) {
		// Lines returned for the station are grouped by short name through toLineGroups; no lines
		// or an exception give an empty list.
		List lineGroups = null;
		try {
			List routes = queryEngine.queryLinesBySid(id);
			if (routes != null && routes.size() > 0) {
				lineGroups = toLineGroups(routes);
			} else {
				lineGroups = new ArrayList();
			}
		} catch (Exception e) {
			Log.i("OfflineDataController", Log.getStackTraceString(e));
			lineGroups = new ArrayList();
		}
		return lineGroups;
	}

	/**
	 * 根据名称搜索公交路线
	 */
	public List getLinesByName(String name) {
		// Same flow as getLinesByStationId, but the engine looks lines up by name;
		// OfflineLineSearchTask relies on this never returning null.
		List lineGroups = null;
		try {
			List routes = queryEngine.queryLinesByName(name);
			if (routes != null && routes.size() > 0) {
				lineGroups = toLineGroups(routes);
			} else {
				lineGroups = new ArrayList();
			}
		} catch (Exception e) {
			Log.i("OfflineDataController", Log.getStackTraceString(e));
			lineGroups = new ArrayList();
		}
		return lineGroups;
	}

	/**
	 * 获取公交路线详情
	 */
	public BusLineGroup getLineInfo(String lineId) {
		// Returns null when the engine has no such line, when the line has no stations, or when
		// any exception occurs. Otherwise it returns a group with times, price and the converted
		// stations in engine order.
		BusLineGroup busLine = null;
		try {
			RLineInfo lineInfo = queryEngine.queryLineInfo(lineId);
			if (lineInfo != null) {
				busLine = new BusLineGroup();
				busLine.startTime = lineInfo.getStartTime();
				busLine.endTime = lineInfo.getEndTime();
				busLine.totalPrice = lineInfo.getTotalPrice();
				List stations = lineInfo.getStations();
				if (stations != null && stations.size() > 0) {
					List stationInfos = null;
					if (stations != null && stations.size() > 0) {
						stationInfos = new ArrayList();
						Iterator it = stations.iterator();
						while (it.hasNext()) {
							RStation station = (RStation) it.next();
							if (station != null) {
								Station info = toStationInfo(station);
								if (info != null) {
									stationInfos.add(info);
								}
							}
						}
					}
					if (stationInfos == null) {
						return null;
					}
					busLine.items = stationInfos;
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			Log.i("OfflineDataController", Log.getStackTraceString(e));
			busLine = null;
		}
		return busLine;
	}

	/**
	 * Converts routes in engine order; an exception from any route propagates to
	 * getTransferRoutesByXY, which then returns an empty list.
	 */
	private static List toTransferRoutes(Context context, List routes) {
		List res = new ArrayList();
		Iterator it = routes.iterator();
		while (it.hasNext()) {
			Route r = (Route) it.next();
			Transfer t = toTransferRoute(context, r);
			if (t != null) {
				// Routes with a station count of zero are flagged as transferCount = 1 (walk only).
				if (r.getStationsNum() == 0) {
					t.transferCount = 1;
				}
				res.add(t);
			}
		}
		return res;
	}

	/**
	 * Builds one Transfer from an engine route. detail gets one cleaned instruction per line,
	 * displayText gets the first line name of each step joined by arrow icons, and label is the same
	 * names joined by '→'.
	 */
	private static Transfer toTransferRoute(Context context, Route route) {
		Transfer routeInfo = new Transfer();
		StringBuilder detailBuilder = new StringBuilder();
		SpannableStringBuilder headBuilder = new SpannableStringBuilder();
		StringBuffer goBuilder = new StringBuffer("");
		List steps = new ArrayList();
		TransferStep preRouteStep = null;
		for (Step routeItem : (List<Step>) route.getSteps()) {
			TransferStep routeStep = new TransferStep();
			String s = routeItem.getInstruction();
			routeStep.instruction = s;
			// The non-greedy pattern strips each tag separately, so "<b>1路</b>站" becomes "1路站"
			// rather than losing everything between the first < and the last >.
			detailBuilder.append(s.replaceAll("<.+?>", "")).append("\n");
			if (preRouteStep != null) {
				// Each step's name is the next step's cleaned text. The last step gets
				// its value after the loop.
				preRouteStep.name = s.replaceAll("<.+?>", "");
			}
			routeStep.toStation = toStationInfo(routeItem.getToStation());
			routeStep.fromStation = toStationInfo(routeItem.getFromStation());
			List lineParts = new ArrayList();
			routeStep.parts = lineParts;
			List vehicles = routeItem.getVehicles();
			// lineType 1 means walk and 2 means bus; for a bus step the subway flag comes from the
			// first vehicle's line. Other step types stay at 0 unless a null vehicle sets them to
			// 1.
			if (routeItem.getStepType() == StepType.WALK) {
				routeStep.lineType = 1;
			} else if (routeItem.getStepType() == StepType.BUS) {
				if (vehicles.isEmpty()) {
					routeStep.lineType = 2;
					routeStep.stepType = 0;
				} else{
					RLine rLine = ((Vehicle) vehicles.get(0)).getLine();
					routeStep.lineType = 2;
					routeStep.stepType = (rLine.getLineType() == LineType.SUBWAY) ? 1
					        : 0;
				}
			}
			if (vehicles != null) {
				int s_vehicles = vehicles.size();
				for (int i = 0; i < s_vehicles; i++) {
					Vehicle vehicle = (Vehicle) vehicles.get(i);
					// A null vehicle entry turns the step into a walking step (lineType 1).
					if (vehicle == null) {
						routeStep.lineType = 1;
					} else {
						LinePart linePart = new LinePart();
						// Each vehicle becomes one LinePart with its ids converted to strings;
						// stopCount comes from the vehicle's station count.
						linePart.lineUid = String.valueOf(vehicle.getLine().getId());
						linePart.name = vehicle.getLine().getShortName();
						linePart.fromStationUid = String
						        .valueOf(vehicle.getFromStation().getId());
						linePart.fromStationName = String.valueOf(vehicle.getFromStation()
						        .getName());
						linePart.fromStationFullName = String.valueOf(vehicle.getFromStation()
						        .getFullname());
						linePart.toStationUid = String.valueOf(vehicle.getToStation()
						        .getId());
						linePart.toStationName = String.valueOf(vehicle.getToStation()
						        .getName());
						linePart.toStationFullName = String.valueOf(vehicle.getToStation()
						        .getFullname());
						linePart.stopCount = vehicle.getStationsNum();
						RLine line = vehicle.getLine();
						if (line != null) {
							linePart
							        .lineType = line.getLineType() == LineType.SUBWAY ? 1
							        : 0;
						}
						lineParts.add(linePart);

						// Only the first vehicle of each step feeds displayText and label. Later
						// vehicles appear only in lineParts.
						if (i == 0) {
							String lineName = vehicle.getLine().getShortName();
							if (headBuilder.length() > 0) {
								// From the second line name on, a ">" placeholder is appended and
								// covered by the arrow icon span, so displayText reads as name,
								// icon, name.
								ImageSpan span = new ImageSpan(context,
								        R.drawable.icon_arraw_right,
								        ImageSpan.ALIGN_BASELINE);
								headBuilder.append(">");
								headBuilder.setSpan(span,
								        headBuilder.length() - 1,
								        headBuilder.length(),
								        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							headBuilder.append(lineName);
							goBuilder.append(lineName);
							goBuilder.append('→');
						}
					}
				}
			}
			// Walking steps drop a leading "往" plus the direction's display name from their
			// instruction and keep only the text after it; with a null direction the prefix is
			// just "往".
			if (routeStep.lineType == 1) {
				String sts = routeStep.instruction;
				Direction direction = routeItem.getDirection();
				String goWhere = "往"
				        + (direction == null ? "" : direction.getDisplayName());
				if (sts != null && sts.startsWith(goWhere)) {
					s = sts.substring(goWhere.length());
					routeStep.instruction = s;
				}
			}
			steps.add(routeStep);
			preRouteStep = routeStep;
		}
		// A route that ends on a bus step gets the arrival text as its final name. A
		// final walking step keeps null.
		if (preRouteStep != null && preRouteStep.lineType == 2) {
			preRouteStep.name = context.getString(R.string.you_have_arrive_at_terminal);
		}
		// lineName holds the engine's transfer count as text, not a line name.
		routeInfo.lineName = String.valueOf(route.getTransferNum());
		int distance = route.getDistance();
		// Under 1000 the distance is shown as whole 米, otherwise as 公里 with one decimal: 850 gives
		// 850米 and 1234 gives 1.2公里.
		if (distance < 1000) {
			routeInfo.distanceText = (new StringBuilder(String.valueOf(distance)))
			        .append("米").toString();
		} else {
			routeInfo.distanceText = String
			        .format("%.1f公里", new Object[] { Double.valueOf(distance
			                * 1.0D / 1000D) });
		}
		routeInfo.distance = route.getDistance();
		int duration = route.getDuration();
		String durationStr = null;
		// Under an hour, seconds round up to whole minutes: 61 gives 约2分钟 and 3599 gives 约60分钟.
		if (duration < 3600) {
			durationStr = String.format("约%d分钟", new Object[] {
				    Integer.valueOf((duration + 59) / 60)
			});
		} else {
			// Longer durations keep whole hours and round the remainder to tens of minutes by
			// adding 301 seconds before dividing by 600: 4500 leaves 900, which gives 20 and
			// 约1小时20分钟.
			int s = duration % 3600;
		    s = ((s + 5 * 60 + 1) / 600) * 10;
			// A rounded remainder of 0 or 60 falls through to whole hours with the same 301-second
			// push: 3700 gives 约1小时 and 7000 gives 约2小时.
			if (s > 0 && s < 60) {
				durationStr = String.format("约%d小时%d分钟", Integer .valueOf(duration / 3600), s);
			} else {
				durationStr = String.format("约%d小时", Integer.valueOf((duration + 5 * 60 + 1) / 3600));
			}
		}
		routeInfo.durationText = durationStr;
		routeInfo.steps = steps;
		routeInfo.detail = detailBuilder.toString();
		routeInfo.displayText = headBuilder;
		// Drops the trailing arrow so arrows appear only between names; a route with no vehicles
		// leaves an empty label.
		if (goBuilder.length() > 0) {
			goBuilder.deleteCharAt(goBuilder.length() - 1);
		}
		routeInfo.label = goBuilder.toString();
		return routeInfo;
	}

	/**
	 * Groups lines by short name in first-seen order. The first line with a name becomes from and
	 * the second becomes to; further lines with that name are ignored. oneWay is 1 only
	 * when there is no second line.
	 */
	private static List toLineGroups(List routes) {
		// nameList keeps first-seen order, since HashMap iteration order is not defined.
		List groups = null;
		if (routes != null && routes.size() > 0) {
			groups = new ArrayList();
			HashMap lineMap = new HashMap();
			ArrayList nameList = new ArrayList();
			RLine r;
			for (Iterator it = routes.iterator(); it.hasNext();) {
				r = (RLine) it.next();
				if (r == null) {
					continue;
				}
				List infos = (List) lineMap.get(r.getShortName());
				if (infos == null) {
					infos = new ArrayList();
					lineMap.put(r.getShortName(), infos);
					nameList.add(r.getShortName());
				}
				infos.add(r);
			}
			Iterator i = nameList.iterator();
			while (i.hasNext()) {
				List infos = (List) lineMap.get(i.next());
				RLine line = (RLine) infos.get(0);
				RLine subLine = null;
				if (infos.size() > 1) {
					subLine = (RLine) infos.get(1);
				}
				RouteInfo lineGroup = new RouteInfo();
				lineGroup.name = line.getShortName();
				if (line.getLineType() == LineType.SUBWAY) {
					lineGroup.subway = 1;
				}
				Place p = new Place();
				p.subway = lineGroup.subway;
				p.name = line.getShortName();
				p.id = String.valueOf(line.getId());
				// desc is split on '-': the first piece is the start station and the second is the
				// end. Extra pieces are ignored and a missing end is shown as empty, so "A-B"
				// gives A and B.
				String[] text = line.getDesc().split("-");
				p.startStation = text[0];
				p.endStation = text.length > 1 ? text[1] : "";
				lineGroup.from = p;
				// from.subway is copied before the second line is checked, so only to can carry a
				// subway flag that came from the second line.
				lineGroup.oneWay = 1;
				if (subLine != null) {
					lineGroup.oneWay = 0;
					if (subLine.getLineType() == LineType.SUBWAY) {
						lineGroup.subway = 1;
					}
					Place p2 = new Place();
					p2.subway = lineGroup.subway;
					p2.name = subLine.getShortName();
					p2.id = String.valueOf(subLine.getId());
					text = subLine.getDesc().split("-");
					p2.startStation = text[0];
					p2.endStation = text.length > 1 ? text[1] : "";
					lineGroup.to = p2;
				}
				groups.add(lineGroup);
			}
		} else {
			groups = new ArrayList();
		}
		return groups;
	}

	/**
	 * Copies the id as a string, both names, GeoX as longitude, GeoY as latitude, and both
	 * descriptions; a null station throws, which the public query methods catch.
	 */
	private static Station toStationInfo(RStation station) {
		Station info = new Station();
		info.id = String.valueOf(station.getId());
		info.name = station.getName();
		info.fullName = station.getFullname();
		info.longitude = station.getGeoX();
		info.latitude = station.getGeoY();
		info.desc = station.getDesc();
		info.subDesc = station.getDesc2();
		return info;
	}

}
