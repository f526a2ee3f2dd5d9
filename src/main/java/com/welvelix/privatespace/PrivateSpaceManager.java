package com.welvelix.privatespace;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;

import com.welvelix.common.Logger;
import com.welvelix.common.CommonUtils;
import com.welvelix.common.activitymanager.ActivityStateListener;
import com.welvelix.common.activitymanager.ActivityStateTracker;
import com.welvelix.privatespace.calllog.CallLogManager;
import com.welvelix.privatespace.contact.ContactManager;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.setting.PasswordHelper;

/**
 * Process-wide singleton that reads and writes the app's settings and reacts when the app goes to
 * the foreground or background.
 */
public class PrivateSpaceManager
  implements ActivityStateListener
{
  private static final Logger logger = new Logger(PrivateSpaceManager.class.getSimpleName());

  private static PrivateSpaceManager instance = null;
  private Context context;
  private ActivityStateTracker activityMonitor;
  private SensorListenerHelper shakeListener;
  private ContactManager contactManager;
  private CallLogManager callLogManager;

  /**
   * Registers itself as the only listener on the shared ActivityStateTracker.
   */
  private PrivateSpaceManager(Context context)
  {
    this.context = context;
    activityMonitor = ActivityStateTracker.getInstance();
    activityMonitor.setListener(this);
    shakeListener = new SensorListenerHelper(context);
    contactManager = new ContactManager(context);
    callLogManager = new CallLogManager(context);
  }

  /**
   * The Context from the first call is kept; contexts passed in later calls are ignored.
   */
  public static PrivateSpaceManager getInstance(Context context)
  {
    synchronized (PrivateSpaceManager.class)
    {
      if (instance == null)
        instance = new PrivateSpaceManager(context);

      return instance;
    }
  }

  /**
   * Always returns null; callers must handle that.
   */
  public static CharSequence getSecurityQuestion()
  {
    return null;
  }

  /**
   * Always returns null.
   */
  public static String getDisplayName()
  {
    return null;
  }

  /**
   * Always false.
   */
  public static boolean isDebugMode()
  {
    return false;
  }

  /**
   * Called after the fifth counted failure; the caller has already started the lockout.
   */
  public static void onLockedOut()
  {
    logger.info("locked out after too many failed attempts");
  }

  public static boolean markNotFreshInstall(Context context)
  {
    return PrivateSpacePrefs.markNotFreshInstall(context);
  }

  /**
   * Only codes beginning with "##" are checked; for example, "##1234" checks "1234". A null code
   * throws.
   */
  public static boolean isValidUnlockCode(String unlockCode)
  {
    if (unlockCode.startsWith("##"))
    {
      return PasswordHelper.matchesFixedUnlockCode(unlockCode.substring(2));
    }
    else
      return false;
  }

  @Override
  public final void onBackground()
  {
    // Always stops listening in the background; onForeground restarts it only if isShakeClose is
    // set.
    shakeListener.stopListening();
  }

  @Override
  public final void onForeground()
  {
    if (PrivateSpacePrefs.isShakeClose(context))
      shakeListener.startListening();
  }

  public final boolean setAlertAudioUri(String uri)
  {
    return PrivateSpacePrefs.setAlertAudioUri(context, uri);
  }

  /**
   * True when the stored version code equals the installed one. Otherwise it stores the installed
   * code and returns whether the write succeeded. False if the package cannot be found.
   */
  public final boolean storeVersionCode()
  {
    boolean result = false;
    PackageManager pm = context.getPackageManager();
    try
    {
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      int currentVerCode = pi.versionCode;
      if (PrivateSpacePrefs.getVersionCode(context) == currentVerCode)
      {
        result = true;
      }
      else
      {
        result = PrivateSpacePrefs.setVersionCode(context, currentVerCode);
      }
    }
    catch (NameNotFoundException e)
    {
      return false;
    }
    return result;
  }

  public final boolean setDummySmsAlert(boolean enabled)
  {
    return PrivateSpacePrefs.setDummySmsAlert(context, enabled);
  }

  public final boolean isCallBlock()
  {
    return PrivateSpacePrefs.isCallBlock(context);
  }

  /**
   * Same "##" rule as isValidUnlockCode, but checked against the stored password rather than the
   * fixed unlock code.
   */
  public final boolean isDialCodeMatch(String dialCode)
  {
    if (dialCode.startsWith("##"))
    {
      return PasswordHelper.matchesStoredPassword(context, dialCode.substring(2));
    }
    else
      return false;
  }

  public final boolean setCallBlock(boolean enabled)
  {
    return PrivateSpacePrefs.setCallBlock(context, enabled);
  }

  /**
   * A stored version code of zero or less counts as the first launch.
   */
  public final boolean isFirstLaunch()
  {
    return PrivateSpacePrefs.getVersionCode(context) <= 0;
  }

  /**
   * Logs a blocked call and, if enabled, posts a missed-call notification.
   */
  public final void onCallBlocked(String phone)
  {
    ConciseContact contact = contactManager.findConciseContact(phone);
    // Nothing is logged or notified for a number with no matching contact.
    if (contact == null)
    {
      logger.warn("fail to get contact in onCallBlocked(): " + phone);
      return;
    }
    callLogManager.insertCallLog(phone, System.currentTimeMillis(), 0L, 4, contact.getDisplayName(), contact.getNumberType());
    if (PrivateSpacePrefs.isDummyCallAlert(context))
    {
      NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      String spoofName = ContactManager.getNotificationFromName(context, contact.getSpoofName());
      Notification notification = new Notification(fbk.tel.antispy.R.drawable.ic_calllog_missed, context.getString(fbk.tel.antispy.R.string.notification_call_blocked_ticker, spoofName), System.currentTimeMillis());
      // The notification clears when tapped.
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("tel:"));

      // Request code 0 with no flags means every notification shares one PendingIntent.
      PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
      String title = context.getString(fbk.tel.antispy.R.string.notification_call_blocked_content_title);

      notification.setLatestEventInfo(context, title, spoofName, pi);
      // The ID comes from the current time, so each blocked call adds a new notification rather
      // than replacing the last one. The long is truncated to int.
      notificationManager.notify((int)System.currentTimeMillis(), notification);
    }
  }

  public final boolean isHideIcon()
  {
    return PrivateSpacePrefs.isHideIcon(context);
  }

  public final boolean setInsertDummySms(boolean enabled)
  {
    return PrivateSpacePrefs.setInsertDummySms(context, enabled);
  }

  public final boolean isShakeClose()
  {
    return PrivateSpacePrefs.isShakeClose(context);
  }

  public final boolean setVibrationAlert(boolean enabled)
  {
    return PrivateSpacePrefs.setVibrationAlert(context, enabled);
  }

  public final boolean setDummyCallAlert(boolean enabled)
  {
    return PrivateSpacePrefs.setDummyCallAlert(context, enabled);
  }

  public final boolean isDummySmsAlert()
  {
    return PrivateSpacePrefs.isDummySmsAlert(context);
  }

  public final boolean setCallLogMonitor(boolean enabled)
  {
    return PrivateSpacePrefs.setCallLogMonitor(context, enabled);
  }

  public final boolean isInsertDummySms()
  {
    return PrivateSpacePrefs.isInsertDummySms(context);
  }

  public final boolean setAlertAudioMute(boolean enabled)
  {
    return PrivateSpacePrefs.setAlertAudioMute(context, enabled);
  }

  public final boolean isVibrationAlert()
  {
    return PrivateSpacePrefs.isVibrationAlert(context);
  }

  public final boolean isPrivateContact(String phone)
  {
    return contactManager.containsContact(phone);
  }

  /**
   * Applies the change to the listener at once, then stores it; the return value reports only
   * whether the store succeeded.
   */
  public final boolean setShakeClose(boolean enabled)
  {
    if (enabled)
      shakeListener.startListening();
    else
      shakeListener.stopListening();
    return PrivateSpacePrefs.setShakeClose(context, enabled);
  }

  public final boolean isDummyCallAlert()
  {
    return PrivateSpacePrefs.isDummyCallAlert(context);
  }

  /**
   * True disables LockingActivity and false enables it. DONT_KILL_APP keeps the process from
   * being killed by the change.
   */
  public final boolean setHideIcon(boolean enabled)
  {
    PackageManager pm = context.getPackageManager();
    ComponentName lockActivity = new ComponentName(context, LockingActivity.class);
    if (enabled)
      pm.setComponentEnabledSetting(lockActivity, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    else
      pm.setComponentEnabledSetting(lockActivity, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    return PrivateSpacePrefs.setHideIcon(context, enabled);
  }

  public final boolean isCallLogMonitor()
  {
    return PrivateSpacePrefs.isCallLogMonitor(context);
  }

  public final String getAlertAudioUri()
  {
    return PrivateSpacePrefs.getAlertAudioUri(context);
  }

  public final boolean isAlertAudioMute()
  {
    return PrivateSpacePrefs.isAlertAudioMute(context);
  }

  public final boolean isDialPadLaunched()
  {
    return PrivateSpacePrefs.isDialPadLaunched(context);
  }

  public final boolean markDialPadLaunched()
  {
    return PrivateSpacePrefs.markDialPadLaunched(context);
  }

  public final boolean isFreshInstall()
  {
    return PrivateSpacePrefs.isFreshInstall(context);
  }

  /**
   * True when a lock PIN is stored, that is, when it is not empty.
   */
  public final boolean hasLockPin()
  {
    String lockPin = PrivateSpacePrefs.getLockPin(context);
    return !CommonUtils.isBlank(lockPin);
  }

  /**
   * Deletes the private contacts' calls from the system call log, then requests garbage collection.
   */
  public final void clearSystemCallLogs()
  {
    callLogManager.clearSystemCallLogs();
    System.gc();
  }

  /** The installed versionName; "" if the package cannot be found. */
  public final String getVersionName()
  {
    try
    {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (NameNotFoundException e)
    {
      return "";
    }
  }

  /**
   * True only when the stored version code is lower than the installed one; for example, stored 12
   * and installed 13 gives true. False if the package cannot be found.
   */
  public final boolean isJustUpgraded()
  {
    PackageManager pm = context.getPackageManager();
    try
    {
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      int currentVerCode = pi.versionCode;
      return PrivateSpacePrefs.getVersionCode(context) < currentVerCode;
    }
    catch (NameNotFoundException e)
    {
    }
    return false;
  }
}
