/*
 * Wraps Android calls that act for a particular user. getUserHandle turns numeric ids, such as the
 * foreground user found by a reflective ActivityManager call, into UserHandle objects. The *AsUser
 * helpers then invoke the matching Context method by reflection and log any failure, returning
 * false, null or nothing. The *AsForegroundUser variants chain these steps and look up the
 * foreground user again on every call.
 */
package com.honeywell.scanner.sdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcel;
import android.os.Process;
import android.os.UserHandle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

public class UserHelper {
  /**
   * USER_OWNER (0) is also the fallback result of getForegroundUserId.
   */
  public static final int USER_CURRENT = -2;
  
  public static final int USER_ALL = -1;
  
  public static final int USER_OWNER = 0;
  
  public static final String TAG = "Wedge-User";
  
  /**
   * Writes the id into a Parcel, rewinds to position 0 and reads it back as a UserHandle, relying
   * on a handle being read from one int. The Parcel is recycled before returning.
   */
  public static UserHandle getUserHandle(int userId) {
    Parcel parcel = Parcel.obtain();
    parcel.writeInt(userId);
    parcel.setDataPosition(0);
    UserHandle userHandle = UserHandle.readFromParcel(parcel);
    parcel.recycle();
    return userHandle;
  }
  
  /**
   * Uses hashCode() of this process's UserHandle as the numeric user id.
   */
  public static int getProcessUserId() {
    UserHandle uh = Process.myUserHandle();
    int userId = uh.hashCode();
    Log.d("Wedge-User", "getProcessUserId, userId: " + userId);
    return userId;
  }
  
  public static UserHandle getProcessUserHandle() {
    UserHandle uh = Process.myUserHandle();
    Log.d("Wedge-User", "getProcessUserIdHandle, user: " + uh.hashCode());
    return uh;
  }
  
  /**
   * Calls getCurrentUser on ActivityManager by reflection. If the lookup, the call or the cast
   * fails, the exception is logged and USER_OWNER (0) is returned.
   */
  public static int getForegroundUserId(Context context) {
    int userId = USER_OWNER;
    try {
      ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
      Method method = activityManager.getClass().getMethod("getCurrentUser", new Class[0]);
      userId = ((Integer)method.invoke(activityManager, new Object[0])).intValue();
    } catch (Exception e) {
      Log.e("Wedge-User", "getForegroundUserId, exception: " + e.getMessage());
      e.printStackTrace();
    } 
    Log.d("Wedge-User", "getForegroundUserId, userId: " + userId);
    return userId;
  }
  
  public static UserHandle getForegroundUserHandle(Context context) {
    return getUserHandle(getForegroundUserId(context));
  }
  
  /**
   * user must not be null, because its hashCode is logged before the try. getMethod on the runtime
   * Context class matches only a public method with exactly this signature, and any failure is
   * logged and reported as false.
   */
  public static boolean bindServiceAsUser(Context context, Intent intent, ServiceConnection conn, int flags, UserHandle user) {
    Log.d("Wedge-User", "bindServiceAsUser, user: " + user.hashCode());
    try {
      Method method = context.getClass().getMethod("bindServiceAsUser", new Class[] { Intent.class, ServiceConnection.class, int.class, UserHandle.class });
      return ((Boolean)method.invoke(context, new Object[] { intent, conn, Integer.valueOf(flags), user })).booleanValue();
    } catch (Exception e) {
      Log.e("Wedge-User", "bindServiceAsUser, exception: " + e.getMessage());
      e.printStackTrace();
      return false;
    } 
  }
  
  /**
   * Failures are only logged, so the caller cannot tell whether the activity was started.
   */
  public static void startActivityAsUser(Context context, Intent intent, UserHandle user) {
    Log.d("Wedge-User", "startActivityAsUser, user: " + user.hashCode());
    try {
      Method method = context.getClass().getMethod("startActivityAsUser", new Class[] { Intent.class, UserHandle.class });
      method.invoke(context, new Object[] { intent, user });
    } catch (Exception e) {
      Log.e("Wedge-User", "startActivityAsUser, exception: " + e.getMessage());
      e.printStackTrace();
    } 
  }
  
  public static void startActivityAsForegroundUser(Context context, Intent intent) {
    Log.d("Wedge-User", "startActivityAsForegroundUser");
    startActivityAsUser(context, intent, getForegroundUserHandle(context));
  }
  
  /**
   * Returns the ComponentName from the reflective call, or null when the lookup or the call
   * throws.
   */
  public static ComponentName startServiceAsUser(Context context, Intent service, UserHandle user) {
    Log.d("Wedge-User", "startServiceAsUser, user: " + user.hashCode());
    try {
      Method method = context.getClass().getMethod("startServiceAsUser", new Class[] { Intent.class, UserHandle.class });
      return (ComponentName)method.invoke(context, new Object[] { service, user });
    } catch (Exception e) {
      Log.e("Wedge-User", "startServiceAsUser, exception: " + e.getMessage());
      e.printStackTrace();
      return null;
    } 
  }
  
  public static ComponentName startServiceAsForegroundUser(Context context, Intent service) {
    Log.d("Wedge-User", "startServiceAsForegroundUser");
    return startServiceAsUser(context, service, getForegroundUserHandle(context));
  }
  
  /**
   * Calls Context.sendBroadcastAsUser directly, so an exception from it reaches the caller.
   */
  public static void sendBroadcastAsUser(Context context, Intent intent, UserHandle user) {
    Log.d("Wedge-User", "sendBroadcastAsUser, user: " + user.hashCode());
    context.sendBroadcastAsUser(intent, user);
  }
  
  /**
   * Follows BTUtil.sendExplicitBroadcast for the foreground user: from API 26 each matching
   * receiver gets an explicit copy, and otherwise the intent is sent as is.
   * FLAG_RECEIVER_FOREGROUND is not added here.
   */
  public static void sendBroadcastAsForegroundUser(Context context, Intent intent) {
    Log.d("Wedge-User", "sendBroadcastAsForegroundUser");
    UserHandle userHandle = getForegroundUserHandle(context);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      PackageManager pm = context.getPackageManager();
      List<ResolveInfo> matches = pm.queryBroadcastReceivers(intent, 0);
      if (matches != null && matches.size() >= 1) {
        for (ResolveInfo resolveInfo : matches) {
          Intent explicitIntent = new Intent(intent);
          ComponentName cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
          explicitIntent.setComponent(cn);
          context.sendBroadcastAsUser(explicitIntent, userHandle);
        } 
      } else {
        Log.d("Wedge-User", "no match receiver and send in compatible way");
        context.sendBroadcastAsUser(intent, userHandle);
      } 
    } else {
      context.sendBroadcastAsUser(intent, userHandle);
    } 
  }
}
