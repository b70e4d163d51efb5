/*
 * Gathers static helpers for subway icon and color lookup, full-screen popups, a device signature,
 * query strings, string checks, MD5 and gzip handling, and small platform calls. The subway
 * lookups share lazily loaded state. The raw subway list is parsed once into subwayList, then
 * loadSubwayData fills either subwayIcons or subwayColors with a city id to line name map, so the
 * list must load before either map is built. Popups are inflated over the activity's decor view
 * and shown through Runnables posted to that view.
 */
package com.baidu.bus.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.util.Base64;

import com.baidu.bus.R;
import com.baidu.bus.application.App;
import com.baidu.bus.base.CustomDialog;
import com.baidu.bus.base.NullSafeJsonObject;
import com.baidu.location.BDLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;

public final class AppUtils {

    /**
     * Maps a city id to a map from line name to color text; loadSubwayData(1) builds it on the
     * first getSubwayColor call.
     */
    private static HashMap subwayColors = null;

    /**
     * Maps a city id to a map from line name to drawable resource name; loadSubwayData(0) builds
     * it on the first getDrawableId call.
     */
    public static HashMap subwayIcons = null;

    /**
     * Holds the AllSubwayList array. It stays null if parsing fails; loadSubwayData then throws on
     * it and logs, the new empty map stays in place, and because that map is no longer null it is
     * not rebuilt.
     */
    private static JSONArray subwayList = null;

    /**
     * Lower-case digits, so toHex output is lower case.
     */
    private static final char HEX_DIGITS[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'
    };

    private static final String locationLogPath = (new StringBuilder()).append(Environment
            .getExternalStorageDirectory()).append("/baiduBusLocation.txt").toString();

    /**
     * Resolves the drawable by name as "<package>:drawable/<name>", with the name taken from
     * subwayIcons[cityId][icon]. An unknown city or icon returns 0, as does getIdentifier when no
     * drawable has that name.
     */
    public static int getDrawableId(String cityId, String icon) {
        if (subwayList == null) {
            loadSubwayListFromRaw();
        }
        if (subwayIcons == null) {
            subwayIcons = new HashMap();
            loadSubwayData(0);
        }

        HashMap icons = (HashMap) subwayIcons.get(cityId);
        String iconRes;
        if (icons != null) {
            iconRes = (String) icons.get(icon);
            if (iconRes != null) {
                int iconId = App.getContext().getResources().getIdentifier((new StringBuilder())
                        .append(App.getContext().getPackageName()).append(":drawable/")
                        .append(iconRes).toString(), null, null);
                return iconId;
            }
        }
        return 0;
    }

    /**
     * Shows a full-screen, focusable popup and returns it before it is on screen. Timings run from
     * this call: the show task is posted first, the description fades out at 3.5 s and the window
     * is dismissed at 5 s, which leaves the fade-out 1.5 s.
     */
    public final static PopupWindow showBlessPopup(Activity activity) {
        View parentView = activity.getWindow().getDecorView();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View popupView = inflater.inflate(R.layout.yaan_bless_window_layout, null);
        ImageView iv_candle = (ImageView) popupView.findViewById(R.id.candle_imageview);
        AnimationDrawable ad = (AnimationDrawable) iv_candle.getDrawable();
        ImageView iv_desc = (ImageView) popupView.findViewById(R.id.desc_imageview);
        Animation animationIn = AnimationUtils.loadAnimation(activity, R.anim.imageview_fade_in);
        Animation animationOut = AnimationUtils.loadAnimation(activity, R.anim.imageview_fade_out);
        iv_desc.setAnimation(animationIn);

        // The popup is focusable.
        PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Showing is posted rather than done here so it runs on the UI thread after the decor view
        // is attached, since showAtLocation needs the parent's window token.
        parentView.post(new ShowBlessPopupTask(iv_candle, window, parentView, activity, ad));
        parentView.postDelayed(new DismissPopupTask(window), 5000L);
        parentView.postDelayed(new SetAnimationTask(iv_desc, animationOut), 3500L);
        return window;
    }

    /**
     * ImgId 2 and 3 swap in response or offline description art; any other value keeps the
     * layout's own art. The window is returned before it is shown.
     */
    public final static PopupWindow showLoadingPopup(Activity activity,
                                                     android.widget.PopupWindow.OnDismissListener listener, int ImgId) {
        View parentView = activity.getWindow().getDecorView();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View popupView = inflater.inflate(R.layout.window_loading, null);
        ImageView loadingBase = (ImageView) popupView.findViewById(R.id.img_loading_base);
        final AnimationDrawable au = (AnimationDrawable) loadingBase.getDrawable();
        ImageView loadingDesc = (ImageView) popupView.findViewById(R.id.img_loading_desc);
        if (ImgId == 2) {
            loadingDesc.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.loading_desc_reponse));
        } else if (ImgId == 3) {
            loadingDesc.setBackgroundDrawable(activity.getResources().getDrawable(
                    R.drawable.loading_desc_offline));
        }
        PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The transparent background and the dismiss listener are set only together; a null
        // listener gets neither.
        if (listener != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOnDismissListener(listener);
        }
        parentView.post(new ShowPopupTask(loadingBase, window, parentView, activity, au));
        return window;
    }

    /**
     * Hashes "mb:..|im:..|os:..|sv:..|osv:busApp" built from device fields and appends hex MD5
     * characters 5..14 to the Base64 of that text. It then scrambles the result, and returns "" if
     * MD5 is unavailable.
     */
    public final static String buildSignature() {
        String sign = "";
        try {
            StringBuilder query = new StringBuilder();
            query.append("mb:").append(App.model).append("|");
            query.append("im:").append(App.deviceId).append("|");
            query.append("os:").append(App.osVersion).append("|");
            query.append("sv:").append(App.getVersionName()).append("|");
            query.append("osv:").append("busApp");

            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] aquery = query.toString().getBytes();

            String aquery_md5 = AppUtils.toHex(messagedigest.digest(aquery));
            aquery_md5 = aquery_md5.substring(5, 15);
            // NO_WRAP keeps the Base64 on one line, so no newline ends up inside the signature.
            String encoded = Base64.encodeToString(query.toString().getBytes(), Base64.NO_WRAP);
            aquery_md5 = (new StringBuilder(String.valueOf(encoded))).append(aquery_md5).toString();

            // Swap letter case and permute digits
            char aaquery_md5[] = aquery_md5.toCharArray();
            // Digits swap in the pairs 0-8, 1-5, 2-7, 3-9 and 4-6, and the Base64 '+', '/' and '='
            // pass through unchanged; "aB3=" becomes "Ab9=". Each swap is its own inverse, so
            // running the loop twice restores the text.
            for (int i = 0; i < aaquery_md5.length; i++) {
                char c = aaquery_md5[i];
                if (c >= 'a' && c <= 'z') {
                    aaquery_md5[i] = (char) (c - 32);
                } else if (c >= 'A' && c <= 'Z') {
                    aaquery_md5[i] = (char) (c + 32);
                } else if (c - 48 >= 0 && c - 48 <= 9) {
                    if (c == '0') {
                        aaquery_md5[i] = '8';
                    } else if (c == '8') {
                        aaquery_md5[i] = '0';
                    } else if (c == '1') {
                        aaquery_md5[i] = '5';
                    } else if (c == '5') {
                        aaquery_md5[i] = '1';
                    } else if (c == '2') {
                        aaquery_md5[i] = '7';
                    } else if (c == '7') {
                        aaquery_md5[i] = '2';
                    } else if (c == '3') {
                        aaquery_md5[i] = '9';
                    } else if (c == '9') {
                        aaquery_md5[i] = '3';
                    } else if (c == '4') {
                        aaquery_md5[i] = '6';
                    } else if (c == '6') {
                        aaquery_md5[i] = '4';
                    }
                }
            }

            String ret = new String(aaquery_md5);
            sign = ret;
        } catch (NoSuchAlgorithmException ex) {
            Logger.error("", Logger.stackTraceOf(ex));
        }
        return sign;
    }

    /**
     * Adds one before padding: 0 gives "01", 8 gives "09" and 9 gives "10". Results of 100 or more
     * are not cut, and a negative result still gets the "0" prefix, so -3 gives "0-2".
     */
    public final static String formatTwoDigits(int input) {
        input += 1;
        String ret = input < 10 ? (new StringBuilder()).append("0").append(input).toString()
                : Integer.toString(input);
        return ret;
    }

    /**
     * Blank input per isBlank, including the text "null", yields "". UTF-8 is a required charset
     * on every Java platform, so the fallback to the raw input is not reached in practice.
     */
    public final static String urlEncode(String input) {
        String ret;
        if (isBlank(input)) {
            ret = "";
        } else {
            try {
                ret = URLEncoder.encode(input, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                ret = input;
                Logger.error("", Logger.stackTraceOf(ex));
            }
        }
        return ret;
    }

    /**
     * Keys come in HashMap iteration order, not insertion order. The first usable key gets "?" and
     * later keys get "&", or every key gets "&" when fromFirstAnd is true; {a=1, b=2} gives
     * "?a=1&b=2" or "&a=1&b=2", in either key order. Values are appended unencoded, and a null
     * value appears as "null".
     */
    public final static String buildQuery(HashMap queryData, boolean fromFirstAnd) {
        String query;
        if (queryData.isEmpty()) {
            query = "";
        } else {
            boolean isFirst = true;
            query = "";
            String key;

            for (Iterator iterator = queryData.keySet().iterator(); iterator.hasNext(); ) {
                key = (String) iterator.next();
                if (!isFirst || fromFirstAnd) {
                    // Null or empty keys are skipped in both branches, and a skipped key does not
                    // use up the "?" prefix.
                    if (key != null && !key.equals("")) {
                        query = (new StringBuilder(String.valueOf(query)))
                                .append("&").append(key).append("=")
                                .append((String) queryData.get(key)).toString();
                    }
                } else {
                    if (key != null && !key.equals("")) {
                        query = (new StringBuilder(String.valueOf(query)))
                                .append("?").append(key).append("=")
                                .append((String) queryData.get(key)).toString();
                        isFirst = false;
                    }
                }
            }
        }

        return query;
    }

    private static String toHex(byte data[]) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Masking before the unsigned shift keeps a negative byte in 0..15: byte -1 (0xff)
            // gives "ff" and 0x0a gives "0a".
            r.append(HEX_DIGITS[(data[i] & 0xf0) >>> 4]);
            r.append(HEX_DIGITS[data[i] & 0xf]);
        }

        return r.toString();
    }

    public final static void showExitDialog(Context context) {
        CustomDialog dialog = new CustomDialog(context, context.getString(R.string.exit),
                context.getString(R.string.is_exit_app), -1,
                context.getString(R.string.confirm), context.getString(R.string.cancel));
        // Only the left button gets a listener here; ExitClickListener performs the exit and
        // dismisses this dialog.
        dialog.setLeftClickListener(new ExitClickListener(context, dialog));
        dialog.show();
    }

    /**
     * One Toast is shared. Later calls only replace its text, so a new message overwrites the
     * shown one instead of queuing, and the context and duration from the first call are kept.
     */
    public static Toast toast = null;

    /**
     * @MethodInfo 显示Toast
     */
    public final static void showToast(Context context, CharSequence text, int length) {
        if (toast == null) {
            toast = Toast.makeText(context, text, length);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Uses the view's window token; any exception, such as one from a null view, is logged and
     * swallowed.
     */
    public final static void hideKeyboard(View acview) {
        try {
            ((InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(acview.getWindowToken(), 0);
        } catch (Exception ex) {
            Logger.error("", Logger.stackTraceOf(ex));
        }
    }

    /**
     * @MethodInfo 解压gz文件(GZIP)
     */
    public final static void gunzipCopy(InputStream is, OutputStream os) throws IOException {
        // Copies the decompressed bytes in 1024-byte chunks until read returns -1. Closing the
        // gzip stream also closes is, but os is left open for the caller, and an IOException
        // propagates out before the close.
        GZIPInputStream gzipstream = new GZIPInputStream(is);
        int i = 0;
        byte data[] = new byte[1024];

        while ((i = gzipstream.read(data, 0, 1024)) != -1) {
            os.write(data, 0, i);
        }

        gzipstream.close();
    }

    /**
     * Only location types 61, 65, 66 and 161 count as valid; a null location gives false.
     */
    public final static boolean isLocationValid(BDLocation location) {
        boolean flag = false;
        if (location != null) {
            int i = location.getLocType();
            if (i == 61 || i == 65 || i == 66 || i == 161) {
                flag = true;
            } else {
                flag = false;
            }
        }

        return flag;
    }

    /**
     * @MethodInfo 验证文件md5值
     */
    public final static boolean checkFileMd5(File file, String md5) {
        // Any exception, such as a missing file, is logged and leaves the result false.
        boolean result = false;
        InputStream is;
        byte data[] = new byte[1024];
        try {
            is = new FileInputStream(file);

            MessageDigest messagedigest = MessageDigest.getInstance("MD5");

            for (int length = 0; (length = is.read(data)) > 0; ) {
                messagedigest.update(data, 0, length);
            }
            is.close();
            // Compared without case, so an upper-case expected hash matches the lower-case output
            // of toHex; a null md5 gives false.
            result = toHex(messagedigest.digest()).equalsIgnoreCase(md5);
        } catch (Exception ex) {
            Logger.error("", Logger.stackTraceOf(ex));
        }
        return result;
    }

    /**
     * Returns an ARGB int: the parsed color of that line in that city, or the opaque gray
     * 0xff848484 when the city, line or color is unknown.
     */
    public final static int getSubwayColor(String cityId, String lineName) {
        if (subwayList == null) {
            loadSubwayListFromRaw();
        }

        if (subwayColors == null) {
            subwayColors = new HashMap();
            loadSubwayData(1);
        }
        HashMap subColors = (HashMap) subwayColors.get(cityId);
        try {
            String result[] = lineName.split("\\(");
            if (result != null && result.length > 0) {
                lineName = result[0];
            }
        } catch (Exception ex) {
            Logger.error("", Logger.stackTraceOf(ex));
        }

        int color = 0xff848484;
        if (subColors != null && !isBlank(lineName)) {
            String strColor = (String) subColors.get(lineName);
            if (!isBlank(strColor)) {
                // A missing "#" is added, so "FF0000" is parsed as "#FF0000". Only the split is
                // guarded, so text that Color.parseColor rejects throws out of this method.
                if (!strColor.startsWith("#")) {
                    strColor = (new StringBuilder("#")).append(strColor).toString();
                }
                color = Color.parseColor(strColor);
            }
        }

        return color;
    }

    /**
     * Pads without adding one: 7 gives "07" and 12 gives "12"; values of 100 or more keep all
     * their digits.
     */
    public final static String padToTwoDigits(int input) {
        String ret = input < 10 ? (new StringBuilder()).append("0").append(input).toString()
                : Integer.toString(input);
        return ret;
    }

    public final static void showAlarmGuide(Activity activity) {
        View parent = activity.getWindow().getDecorView();
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View alarmGuideView = layoutInflater.inflate(R.layout.transfer_detail_alarm_guide_layout, null);
        PopupWindow alarmGuideWindow = new PopupWindow(alarmGuideView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Clicks on the guide's root view go to a DismissOnClickListener that holds this window,
        // and the show itself is posted to the decor view.
        alarmGuideView.setOnClickListener(new DismissOnClickListener(alarmGuideWindow));
        parent.post(new ShowPopupAtTask(alarmGuideWindow, parent));
    }

    /**
     * True only for five fixed city ids; because each literal comes first in equals, a null city
     * id gives false.
     */
    public final static boolean isSpecialCity() {
        String currCityId = App.getDataManager().getLastCityId();
        boolean isSpecial = false;
        if ("131".equals(currCityId) || "289".equals(currCityId) || "257".equals(currCityId)
                || "340".equals(currCityId) || "2912".equals(currCityId)) {
            isSpecial = true;
        }
        return isSpecial;
    }

    /**
     * Null, "", "null" and "(null)" count as blank; whitespace such as " " does not.
     */
    public final static boolean isBlank(String input) {
        boolean isBlank = input == null ? true : false;
        if (!isBlank) {
            isBlank = input.length() == 0 ? true : false;
            if (!isBlank) {
                isBlank = input.equals("null") ? true : false;
                if (!isBlank) {
                    isBlank = input.equals("(null)") ? true : false;
                }
            }
        }
        return isBlank;
    }

    public final static int getIconSizePx() {
        // Converts 31 dp to pixels, rounding half up: density 1.5 gives 46.5 + 0.5 = 47 px, and
        // density 2.0 gives 62 px.
        return (int) (App.getContext().getResources().getDisplayMetrics().density * 31F + 0.5F);
    }

    /**
     * Needs subwayList and the target map to exist, which both callers ensure first. isColor 0
     * stores drawable names into subwayIcons; any other value stores colors into subwayColors. A
     * repeated line name keeps its last value, a repeated city id replaces the earlier map, and an
     * exception stops the loop while keeping the cities already stored.
     */
    private static void loadSubwayData(int isColor) {
        try {
            HashMap eachColors;
            HashMap eachIcons;
            for (int i = 0; i < subwayList.length(); i++) {
                eachIcons = new HashMap();
                eachColors = new HashMap();
                NullSafeJsonObject jsonObject = new NullSafeJsonObject(subwayList.getJSONObject(i));

                String cityId = jsonObject.getString("city_id");
                JSONArray eachSubwayList = jsonObject.getJSONArray("subwaylist");

                for (int j = 0; j < eachSubwayList.length(); j++) {
                    String stationName = eachSubwayList.getJSONObject(j).getString("name");
                    String drawableId = eachSubwayList.getJSONObject(j).getString("drawable");
                    String color = eachSubwayList.getJSONObject(j).getString("color");

                    if (isColor == 0) {
                        eachIcons.put(stationName, drawableId);
                    } else {
                        eachColors.put(stationName, color);
                    }
                }

                if (isColor == 0) {
                    subwayIcons.put(cityId, eachIcons);
                } else {
                    subwayColors.put(cityId, eachColors);
                }
            }
        } catch (Exception ex) {
            Logger.error("", Logger.stackTraceOf(ex));
        }
    }

    /**
     * Compares class names only, so another instance of the same activity class on top also
     * counts. A null task list or a null top activity gives false.
     */
    public final static boolean isActivityOnTop(Activity activity) {
        boolean ontop;
        if (activity == null) {
            ontop = false;
        } else {
            ActivityManager manager = (ActivityManager) App.getContext().getSystemService(
                    Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (tasks != null) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (topActivity != null) {
                    ontop = activity.getComponentName().getClassName().equals(topActivity.getClassName());
                } else {
                    ontop = false;
                }
            } else {
                ontop = false;
            }
        }

        return ontop;
    }

    /**
     * Matches the whole string, so only one or more ASCII digits give true; "", "-1" and "1.5"
     * give false, and so does null.
     */
    public final static boolean isNumeric(String input) {
        boolean ret = true;
        if (input == null) {
            return false;
        } else {
            Pattern pattern = Pattern.compile("[0-9]+");
            Matcher match = pattern.matcher(input);
            ret = match.matches();
            return ret;
        }
    }

    /**
     * Maps a fixed set of city ids to a city subway icon and falls back to the generic
     * icon_subway; a null cityId throws.
     */
    public final static int getSubwayIcon(String cityId) {
        return cityId.equals("131") ? R.drawable.ditie_beijing_1
                : cityId.equals("53") ? R.drawable.ditie_changchun_1
                : cityId.equals("75") ? R.drawable.ditie_chengdu_1
                : cityId.equals("132") ? R.drawable.ditie_chongqing_1
                : cityId.equals("167") ? R.drawable.ditie_dalian_1
                : cityId.equals("257") ? R.drawable.ditie_guangzhou_1
                : cityId.equals("179") ? R.drawable.ditie_hangzhou_1
                : cityId.equals("104") ? R.drawable.ditie_kunming_1
                : cityId.equals("315") ? R.drawable.ditie_nanjing_1
                : cityId.equals("289") ? R.drawable.ditie_shanghai_1
                : cityId.equals("58") ? R.drawable.ditie_shenyang_1
                : cityId.equals("340") ? R.drawable.ditie_shenzhen_1
                : cityId.equals("224") ? R.drawable.ditie_suzhou_2
                : cityId.equals("332") ? R.drawable.ditie_tianjin_1
                : cityId.equals("218") ? R.drawable.ditie_wuhan_1
                : cityId.equals("233") ? R.drawable.ditie_xian_1
                : cityId.equals("2912") ? R.drawable.ditie_xianggang_1
                : R.drawable.icon_subway;
    }

    /**
     * Sends an implicit broadcast that carries only this action and no extras.
     */
    public final static void sendOfflineLoadedBroadcast() {
        Intent broadCastIntent = new Intent();
        broadCastIntent.setAction("com.baidu.bus.ACTION.OFFLINEDATA_LOAD_SUCCEED");
        App.getContext().sendBroadcast(broadCastIntent);
    }

    /**
     * Formats today in the device's default time zone as a four-digit year followed by a
     * zero-padded month and day.
     */
    public final static String getCurrentDate() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    /**
     * Clears subwayList first, so any failure below leaves it null. The whole resource is read in
     * a single read sized by available(), which relies on available() reporting the full length.
     */
    private static void loadSubwayListFromRaw() {
        subwayList = null;
        String jsonString = "";
        InputStream is = App.getContext().getResources().openRawResource(R.raw.subwaylist);
        try {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            jsonString = EncodingUtils.getString(buffer, "UTF-8");
            is.close();
            NullSafeJsonObject obj = new NullSafeJsonObject(jsonString);
            subwayList = obj.getJSONArray("AllSubwayList");

        } catch (Exception ex) {
            Logger.error("", Logger.stackTraceOf(ex));
        }
    }

}
