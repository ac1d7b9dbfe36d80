/*
 * Wraps one app-wide SharedPreferences file named "uloandata" behind static helpers, so any code
 * can store and read typed values by string key without a Context. The string constants are the
 * key names that callers pass in. Each put overload stages one value on a shared editor and
 * applies it at once. Each getter reads straight from the same preferences object, either with a
 * fixed default or with one the caller supplies.
 */
package com.example.lib_network.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.lib_network.ui.BaseApplication;

import java.util.Set;

public class SPUtils {

    /**
     * Opened once when the class loads. Every getter reads from this single instance, so a value
     * written through put is visible to all callers in the process.
     */
    public static final SharedPreferences mSP;
    /**
     * One editor shared by every put overload. Each put stages its key and calls apply() on this
     * same editor in a single chained call.
     */
    public static final SharedPreferences.Editor mEdit;

    static {
        // Runs on first use of SPUtils, so BaseApplication.application must already be set by
        // then. If it is still null, class initialisation fails, and every later use of SPUtils
        // fails too.
        mSP = BaseApplication.application.getSharedPreferences("uloandata", Context.MODE_PRIVATE);
        // Created once here. Unlike remove, the put methods reuse this editor instead of calling
        // edit() each time.
        mEdit = mSP.edit();
    }

    /**
     * 当前是否是open相机
     */
    public static final String SP_IS_OPEN_CAMERA = "SP_IS_OPEN_CAMERA";
    /**
     * 当前是否是open团队相机
     */
    public static final String SP_IS_OPEN_TEAM_CAMERA = "SP_IS_OPEN_TEAM_CAMERA";

    /**
     * MarketCode
     */
    public static final String SP_MARKET_CODE = "marketcode";

    /**
     * UserName
     */
    public static final String SP_USER_NAME = "sp_user_name";
    /**
     * userId
     */
    public static final String SP_USER_ID = "id";

    /**
     * 扫码userCodeQE
     */
    public static final String SP_USER_CODE_QE = "SP_USER_CODE_QE";

    /**
     * VIP个人信息
     */
    public static final String USER_ACCOUNT_INFO = "user_account_info";
    public static final String USER_ACCOUNT_HEADER = "user_account_header";
    public static final String USER_ACCOUNT_VIP = "user_account_vip";


    /**
     * user城市
     */
    public static final String SP_USER_CITY = "sp_user_city";
    /**
     * 判断是否第一次启动
     */
    public static final String IS_FIRST = "is_first";
    public static final String IS_HOME_FIRST = "is_home_first";
    public static final String IS_GO_FIRST_TIME = "is_go_first_time";

    /**
     * 对话弹窗
     */
    public static final String IS_GO_DIALOG = "is_go_dialog";


    /**
     * Holds a different stored key than SP_USER_ID ("user_id" against "id"), so values written
     * under one are never read back through the other.
     */
    public static final String ID = "user_id";
    public static final String SP_TOKEN = "token";
    public static final String SP_family_ID = "family_id";
    public static final String SP_ACC_ID = "accid";
    public static final String SP_ACC_TOKEN = "acctoken";
    public static final String SP_DOCTOR_ID = "sp_doctor_id";
    public static final String SP_CLIENT_NAME = "sp_client_name";
    public static final String SP_CLIENT_ID = "SP_CLIENT_ID";
    public static final String SP_ORDER_NO = "sp_order_no";
    public static final String SP_PAY_ID = "pay_id";
    public static final String SP_ZT_TOKEN = "zttoken";
    public static final String SP_P2P_SESSIONID = "sp_p2p_sessionid";
    public static final String TOKEN_EXPIRE = "token_expire";
    public static final String SP_IM_USER_ID = "SP_IM_USER_ID";
    public static final String ME_BLOOD = "ME_BLOOD";
    public static final String ME_HEIGHT = "ME_HEIGHT";
    public static final String ME_WEIGHT = "ME_WEIGHT";

    public static final String SP_CHANNE_ID = "channelId";
    public static final String SP_PAYCODE = "payCode";
    public static final String MY_CONSULT = "MY_CONSULT";
    public static final String MY_PRESCRIPTION = "MY_PRESCRIPTION";
    public static final String MY_DOCTOR = "MY_DOCTOR";
    public static final String MINE_BG_IMG = "mine_bg_img";
    public static final String CHECK_OUT_DOMAIN = "CHECK_OUT_DOMAIN";

    public static final String SP_URL = "url";
    public static final String SP_TITLE = "title";

    public static final String SP_HEADER_IMG_LEFT = "SP_HEADER_IMG_LEFT";

    public static final String LOCATION_LATITUDE = "location_latitude";
    public static final String LOCATION_LONGITUDE = "location_longitude";
    public static final String BUSINESS_LICENSE_URL = "BUSINESS_LICENSE_URL";
    public static final String SP_TITLE_TITLE = "sp_title_title";
    public static final String SP_TITLE_COLOR = "sp_title_color";
    public static final String SP_TITLE_TYPE = "sp_title_type";

    public static final String SP_SCREEN_TYPE = "sp_screen_type";

    public static final String SP_WEB_VIEW_EFFECT = "sp_web_view_effect";

    public static final String SP_SYSTEM_MSG = "SP_SYSTEM_MSG";

    public static final String SP_CLOUD_DRUG = "SP_CLOUD_DRUG";

    public static final String IS_LUANGUE = "is_luangue";

    public static final String IS_HAVE_UPDATA = "IS_HAVE_UPDATA";
    /**
     * 群聊时，主动发消息的某一个人
     */
    public static final String SP_main_ID = "SP_main_ID";

    public static final String SP_FAMILY_INFO = "SP_FAMILY_INFO";

    /**
     * 当前是否是单聊消息
     */
    public static final String IM_MESSAGE_P2P = "IM_MESSAGE_P2P";
    /**
     * 当前是否是群聊消息
     */
    public static final String IM_MESSAGE_TYPE = "IM_MESSAGE_TYPE";
    public static final String IM_IS_ACTIVITY = "IM_IS_ACTIVITY";

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a
     * getBoolean right after this call already returns the new value.
     */
    public static void put(String key, boolean value) {
        mEdit.putBoolean(key, value).apply();
    }

    public static void put(String key, int value) {
        mEdit.putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        mEdit.putLong(key, value).apply();
    }

    public static void put(String key, float value) {
        mEdit.putFloat(key, value).apply();
    }

    /**
     * With SharedPreferences, a null value acts like removing the key. After put(SP_TOKEN, null),
     * getString(SP_TOKEN) returns null again.
     */
    public static void put(String key, String value) {
        mEdit.putString(key, value).apply();
    }

    /**
     * The stored set should not be changed by the caller after this call, because
     * SharedPreferences may keep the same instance.
     */
    public static void put(String key, Set<String> value) {
        mEdit.putStringSet(key, value).apply();
    }

    public static void addAll(String key1, String key2, String key3, String key4, String key5, String key6) {
    }

    public static void put(String key, Object value) {
    }

    /**
     * Returns false when the key is absent. If the key was stored with another type, such as an
     * int, SharedPreferences throws ClassCastException instead of returning the default.
     */
    public static boolean getBoolean(String key) {
        return mSP.getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mSP.getBoolean(key, defValue);
    }

    /**
     * Returns 0 for a missing key. For example, put(SP_SCREEN_TYPE, 2) followed by
     * getInt(SP_SCREEN_TYPE) gives 2, while an unset key gives 0, which callers cannot tell apart
     * from a stored 0.
     */
    public static int getInt(String key) {
        return mSP.getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return mSP.getInt(key, defValue);
    }

    public static long getLong(String key) {
        return mSP.getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return mSP.getLong(key, defValue);
    }

    public static float getFloat(String key) {
        return mSP.getFloat(key, 0f);
    }

    public static float getFloat(String key, float defValue) {
        return mSP.getFloat(key, defValue);
    }

    /**
     * The default is null, so callers reading keys such as SP_TOKEN before any login must handle a
     * null result.
     */
    public static String getString(String key) {
        return mSP.getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return mSP.getString(key, defValue);
    }

    /**
     * Returns null when the key is absent. The set comes straight from SharedPreferences and
     * should be treated as read-only.
     */
    public static Set<String> getStringSet(String key) {
        return mSP.getStringSet(key, null);
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        return mSP.getStringSet(key, defValue);
    }

    /**
     * Opens a fresh editor instead of mEdit and applies asynchronously, like the put methods.
     * Removing a key that is absent changes nothing.
     */
    public static void remove(String key) {
        mSP.edit().remove(key).apply();
    }

    public static void removeAll() {
        mSP.edit();
    }
}
