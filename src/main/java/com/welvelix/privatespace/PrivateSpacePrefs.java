package com.welvelix.privatespace;

import android.content.Context;

import com.welvelix.common.PrefsHelper;

/**
 * 设置项
 */
public final class PrivateSpacePrefs {

    /**
     * All keys below are stored under this preferences name. The key strings are persisted, so
     * renaming one drops any value already saved under it.
     */
    private static final String SETTING_NAMESPACE = "PrivateSpace";

    static {
        // Runs in the static initializer, so the name is set before any method here reads or
        // writes.
        PrefsHelper.setPrefsName(SETTING_NAMESPACE);
    }

    /**
     * 取得版本号
     * @param context 当前上下文
     * @return
     */
    public static int getVersionCode(Context context) {
        // Reads 0 when no version has been stored yet.
        return PrefsHelper.getInt(context, "VersionCode", 0);
    }

    /**
     * 设置版本号
     * @param context 当前上下文
     * @param versionCode 版本号
     * @return
     */
    public static boolean setVersionCode(Context context, int versionCode) {
        return PrefsHelper.setInt(context, "VersionCode", versionCode);
    }

    /**
     * 设置锁定retry尝试时间
     * @param context 当前上下文
     * @param deadline
     * @return
     */
    public static boolean setLockoutAttemptDeadline(Context context, long deadline) {
        // Stored as a long; the getter below passes no default value.
        return PrefsHelper.setLong(context, "LockoutAttemptDeadline", deadline);
    }


    /**
     * 设置应用锁pin码
     * @param context 当前上下文
     * @param value
     * @return
     */
    public static boolean setLockPin(Context context, String value) {
        return PrefsHelper.setString(context, "LockPin", value);
    }

    /**
     * 设置启动器桌面图标是否隐藏
     * @param context 当前上下文
     * @param value
     * @return
     */
    public static boolean setHideIcon(Context context, boolean value) {
        return PrefsHelper.setBoolean(context, "HideIcon", value);
    }

    /**
     * 取得启动器桌面图标是否隐藏
     * @param context
     * @return
     */
    public static boolean isHideIcon(Context context) {
        return PrefsHelper.getBoolean(context, "HideIcon", false);
    }

    /**
     * 设置退出tab
     * @param context 当前上下文
     * @param tabIndex
     * @return
     */
    public static boolean setExitingTabIndex(Context context, int tabIndex) {
        return PrefsHelper.setInt(context, "ExitingTabIndex", tabIndex);
    }

    /**
     * 设置alert音频文件uri
     * @param context 当前上下文
     * @param uri
     * @return
     */
    public static boolean setAlertAudioUri(Context context, String uri) {
        return PrefsHelper.setString(context, "AlertAudioURI", uri);
    }

    /**
     * 设置摇晃关闭功能
     * 
     * @param context 当前上下文
     * @param value true表示打开，false表示关闭
     * @return
     */
    public static boolean setShakeClose(final Context context, final boolean value) {
        return PrefsHelper.setBoolean(context, "ShakeClose", value);
    }

    /**
     * 获取摇晃关闭功能状态
     * 
     * @param context 当前上下文
     * @return true表示打开，false表示关闭
     */
    public static boolean isShakeClose(final Context context) {
        return PrefsHelper.getBoolean(context, "ShakeClose", false);
    }

    /**
     * 设置来电拦截开关
     * 
     * @param context 当前上下文
     * @param value true表示打开，false表示关闭
     * @return
     */
    public static boolean setCallBlock(final Context context, final boolean value) {
        return PrefsHelper.setBoolean(context, "CallBlock", value);
    }

    /**
     * 获取来电拦截开关
     * 
     * @param context 当前上下文
     * @return
     */
    public static boolean isCallBlock(final Context context) {
        return PrefsHelper.getBoolean(context, "CallBlock", false);
    }

    /**
     * 设置SMS是否提醒
     * 
     * @param context 当前上下文
     * @param value true表示打开，false表示关闭
     * @return
     */
    public static boolean setDummySmsAlert(final Context context,
                                           final boolean value) {
        return PrefsHelper.setBoolean(context, "DummySmsAlert", value);
    }

    /**
     * 获取SMS是否提醒
     * 
     * @param context 当前上下文
     * @return
     */
    public static boolean isDummySmsAlert(final Context context) {
        return PrefsHelper.getBoolean(context, "DummySmsAlert", true);
    }

    /**
     * 设置是否插入虚假短信
     * 
     * @param context 当前上下文
     * @param value true表示设置，false表示不设置
     * @return
     */
    public static boolean setInsertDummySms(final Context context,
                                            final boolean value) {
        return PrefsHelper.setBoolean(context, "InsertDummySms", value);
    }

    /**
     * 获取是否插入虚假短信
     * 
     * @param context 当前上下文
     * @return
     */
    public static boolean isInsertDummySms(final Context context) {
        return PrefsHelper.getBoolean(context, "InsertDummySms", true);
    }

    /**
     * 设置是否振动提醒
     * 
     * @param context 当前上下文
     * @param value true表示打开，false表示关闭
     * @return
     */
    public static boolean setVibrationAlert(final Context context,
                                            final boolean value) {
        return PrefsHelper.setBoolean(context, "VibrationAlert", value);
    }

    /**
     * 获取是否振动提醒
     * 
     * @param context 当前上下文
     * @return
     */
    public static boolean isVibrationAlert(final Context context) {
        return PrefsHelper.getBoolean(context, "VibrationAlert", true);
    }

    /**
     * 设置是否虚假来电提醒
     * 
     * @param context 当前上下文
     * @param value true表示提醒，false表示不提醒
     * @return
     */
    public static boolean setDummyCallAlert(final Context context,
                                            final boolean value) {
        return PrefsHelper.setBoolean(context, "DummyCallAlert", value);
    }

    /**
     * 获取是否虚假来电提醒
     * 
     * @param context 当前上下文
     * @return
     */
    public static boolean isDummyCallAlert(final Context context) {
        return PrefsHelper.getBoolean(context, "DummyCallAlert", true);
    }

    /**
     * 设置是否监控通话记录
     * 
     * @param context
     * @param value
     * @return
     */
    public static boolean setCallLogMonitor(final Context context,
                                            final boolean value) {
        return PrefsHelper.setBoolean(context, "CallLogMonitor", value);
    }

    /**
     * 获取是否监控通话记录
     * 
     * @param context
     * @return
     */
    public static boolean isCallLogMonitor(final Context context) {
        return PrefsHelper.getBoolean(context, "CallLogMonitor", true);
    }

    /**
     * 设置提醒音频是否静音
     * 
     * @param context
     * @param value
     * @return
     */
    public static boolean setAlertAudioMute(final Context context,
            final boolean value) {
        return PrefsHelper.setBoolean(context, "AlertAudioMute", value);
    }

    /**
     * 获取应用锁码pin
     * @param context 当前上下文
     * @return
     */
    public static String getLockPin(Context context) {
        // Falls back to DefaultValues.PIN when no PIN has been stored.
        return PrefsHelper.getString(context, "LockPin", DefaultValues.PIN);
    }

    /**
     * 取得锁定retry尝试时间
     * @param context 当前上下文
     * @return
     */
    public static long getLockoutAttemptDeadline(Context context) {
        return PrefsHelper.getLong(context, "LockoutAttemptDeadline");
    }

    /**
     * 取得提醒音频uri
     * 
     * @param context
     * @return
     */
    public static String getAlertAudioUri(Context context) {
        // Falls back to DefaultValues.RINGTONE when no uri has been stored.
        return PrefsHelper.getString(context, "AlertAudioURI",
                DefaultValues.RINGTONE);
    }

    /**
     * 取得提醒音频是否静音
     * 
     * @param context
     * @return
     */
    public static boolean isAlertAudioMute(Context context) {
        return PrefsHelper.getBoolean(context, "AlertAudioMute", false);
    }

    /**
     * 取得拨号键盘是否已启动过
     * @param context 当前上下文
     * @return
     */
    public static boolean isDialPadLaunched(Context context) {
        return PrefsHelper.getBoolean(context, "DialPadLaunched", false);
    }

    /**
     * 标记拨号键盘已启动过
     * @param context 当前上下文
     * @return
     */
    public static boolean markDialPadLaunched(Context context) {
        return PrefsHelper.setBoolean(context, "DialPadLaunched", true);
    }

    /**
     * True until markNotFreshInstall writes false; nothing here sets it back to true.
     */
    public static boolean isFreshInstall(Context context) {
        return PrefsHelper.getBoolean(context, "FreshInstall", true);
    }

    public static boolean markNotFreshInstall(Context context) {
        return PrefsHelper.setBoolean(context, "FreshInstall", false);
    }

    /**
     * 取得tab 指标
     * @param context 当前上下文
     * @return
     */
    public static int getExitingTabIndex(Context context) {
        // Reads tab 1 when no exiting tab has been saved.
        return PrefsHelper
                .getInt(context, "ExitingTabIndex", 1);
    }
}
