/*
 * Typed getters and setters over the default SharedPreferences for a fixed set of keys: the last
 * chosen and located city, the data source, the contact, update timing, and several display flags.
 * One Editor is created in the constructor and reused, and each setter commits right away, so the
 * value is written synchronously before the setter returns. When a key has never been stored, the
 * getters fall back to "", 0, or each flag's own default.
 */
package com.baidu.bus.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 缓存数据
 */
public final class AppPreferences {
	/**
	 * 共享配置
	 */
	private SharedPreferences prefs;
	/**
	 * 编辑器
	 */
	private SharedPreferences.Editor editor;

	/**
	 * 构造函数
	 * @param context 当前Context
	 */
	public AppPreferences(Context context) {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Reused by every setter; each commit writes only the changes made since the previous
		// commit.
		this.editor = this.prefs.edit();
	}
	
	/**
	 * 设置上次被拒绝的数据更新时间
	 */
	public final void setLastRefuseDataUpdateTime(long value) {
        editor.putLong("last_refuse_data_update_time", value);
        // commit writes synchronously and returns a success flag, which is not passed on to the
        // caller here.
        editor.commit();
    }
	
	/**
	 * 上次被拒绝的数据更新时间
	 */
	public final long getLastRefuseDataUpdateTime() {
		// Returns 0 if no refusal time has been stored.
		return prefs.getLong("last_refuse_data_update_time", 0);
	}
	
	/**
	 * 上次的联系信息
	 */
	public final String getLastContact() {
		// Returns "" when no contact has been saved, so callers cannot tell an unset value from an
		// empty one.
		return prefs.getString("last_contact", "");
	}
	
	/**
	 * 设置上次的联系信息
	 */
	public final void setLastContact(String value) {
        editor.putString("last_contact", value);
        editor.commit();
    }
	
	/**
	 * 设置上次取消切换到离线的记录
	 */
	public final void setLastCancelChangeToOffline(String value) {
        editor.putString("last_cancel_change_to_offline", value);
        editor.commit();
    }
	
	/**
	 * 上次取消切换到离线的记录
	 */
	public final String getLastCancelChangeToOffline() {
		return prefs.getString("last_cancel_change_to_offline", "");
	}
	
	/**
	 * 填写上次选择的城市名
	 */
	public final void setLastCityName(String value) {
        editor.putString("last_city_name", value);
        editor.commit();
    }
	
	/**
	 * 上次选择的城市名
	 */
	public final String getLastCityName() {
		// Returns "" until setLastCityName has been called once.
		return prefs.getString("last_city_name", "");
	}

	/**
	 * 填写上次选择的城市ID
	 */
    public final void setLastCityId(String value) {
        editor.putString("last_city_id", value);
        editor.commit();
    }
    
    /**
     * 上次选择的城市ID
     */
    public final String getLastCityId() {
        return prefs.getString("last_city_id", "");
    }
    
    /**
     * 填写上次的数据源
     */
    public final void setLastDataSource(String value) {
        editor.putString("last_data_source", value);
        editor.commit();
    }
    
    /**
     * 上次的数据源
     */
    public final String getLastDataSource() {
        return prefs.getString("last_data_source", "");
    }

	/**
	 * 启动定位开关
	 */
	public final void enableLocationSwitch(){
		// Only true is ever written under this key in this class.
		editor.putBoolean("location_switch", true);
		editor.commit();
	}
	
	/**
	 * 填写上次定位的城市名
	 */
	public final void setLastLocationCityName(String value) {
        editor.putString("last_location_city_name", value);
        editor.commit();
    }
	
	/**
	 * 填写上次定位的城市代码
	 */
	public final void setLastLocationCityCode(String value) {
        editor.putString("last_location_city_code", value);
        editor.commit();
    }
	
	/**
	 * 定位开关状态
	 */
	public final boolean isLocationSwitchOn(){
		// Defaults to true, so the switch reads as on before anything has been stored.
		return prefs.getBoolean("location_switch", true);
	}
	
	/**
	 * 上次定位的城市名
	 */
	public final String getLastLocationCityName() {
		return prefs.getString("last_location_city_name", "");
	}
	
	/**
	 * 上次定位的城市代码
	 */
	public final String getLastLocationCityCode() {
		return prefs.getString("last_location_city_code", "");
	}
	
	/**
	 * 启动显示软件更新
	 */
	public final void enableShowAppUpgrade(){
		editor.putBoolean("is_show_app_upgrade", true);
		editor.commit();
	}
	
	/**
	 * 应用升级版本
	 */
	public final void setAppUpgradeVersion(String version) {
        // The key string must match the one in getAppUpgradeVersion exactly as spelled, or the
        // stored version cannot be read back.
        editor.putString("app_upgrade_verson", version);
        editor.commit();
    }
	
	/**
	 * 显示软件更新
	 */
	public final boolean isShowAppUpgrade(){
		// Defaults to false, unlike the other flags, so upgrade display stays off until
		// enableShowAppUpgrade runs.
		return prefs.getBoolean("is_show_app_upgrade", false);
	}
	
	/**
	 * 返回应用升级版本
	 */
	public final String getAppUpgradeVersion() {
		return prefs.getString("app_upgrade_verson", "");
	}
	
	/**
	 * 屏蔽显示新用户引导
	 */
	public final void disableNewUserGuide(){
		// Writes false under the same key that isShowNewUserGuide reads; while that key is absent,
		// the guide shows because its default is true.
		editor.putBoolean("is_show_new_user_guide_v_1_4", false);
		editor.commit();
	}
	
	/**
	 * 是否显示新用户引导
	 */
	public final boolean isShowNewUserGuide() {
		return prefs.getBoolean("is_show_new_user_guide_v_1_4", true);
	}
	
	/**
	 * 屏蔽显示换乘详情提醒指南
	 */
	public final void disableTransferDetailAlarmGuide(){
		// Writes false under the key that isShowTransferDetailAlarmGuide reads, turning off a
		// guide that otherwise shows by default.
		editor.putBoolean("is_show_transfer_detail_alarm_guide", false);
		editor.commit();
	}
	
	/**
	 * 是否显示换乘详情提醒指南
	 */
	public final boolean isShowTransferDetailAlarmGuide(){
		return prefs.getBoolean("is_show_transfer_detail_alarm_guide", true);
	}
}
