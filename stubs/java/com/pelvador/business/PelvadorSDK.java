// Stand-in for the SDK's entry point (the SDK's business module is not part of this repository).
// A plain stand-in for sign-in: the app sets the signed-in account (user) and the context; no sign-in server is written.
package com.pelvador.business;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class PelvadorSDK {
    public static class User {
        public String user_id;
    }

    /** The business unit that data reports are filed under. */
    public static String BU = "1";
    public static User user;
    public static Context mContext;

    public static boolean isLogin() {
        return user != null && !TextUtils.isEmpty(user.user_id);
    }

    /** The device id that data reports carry. */
    public static String getmIMEI() {
        return mContext == null ? "" : Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
