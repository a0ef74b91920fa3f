/*
 * Captures the "sm_referrer" string extra from an incoming broadcast, logs it, and saves it in a
 * private preferences file of the same name. getReferrer later reads it back from that file.
 */
package com.zenvetix.sm_referrers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("sm_referrer");

        System.out.println("ReferrerSDK: [ReferrerReceiver][onReceive] Refferer = " + referrer);

        SharedPreferences preferences = context.getSharedPreferences("sm_referrer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sm_referrer", referrer);
        // commit writes synchronously before onReceive returns; when the extra is absent, putting
        // null removes the key.
        editor.commit();

    }

    public static String getReferrer(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("sm_referrer", Context.MODE_PRIVATE);
        if (preferences != null) {
            // Returns null until a referrer has been stored.
            return preferences.getString("sm_referrer", null);
        }
        return null;
    }
}
