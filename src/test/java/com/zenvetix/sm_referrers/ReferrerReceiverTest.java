/*
 * Checks the round trip of the install referrer. getReferrer gives null before any broadcast. An
 * INSTALL_REFERRER broadcast, limited to this package and carrying an sm_referrer extra, is then
 * delivered by idling the main looper. After that, getReferrer must return the extra's value.
 */
package com.zenvetix.sm_referrers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

    @Test
    public void theInstallReferrerBroadcastIsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(ReferrerReceiver.getReferrer(context));

        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName());
        context.sendBroadcast(intent.putExtra("sm_referrer", "utm_source=ad"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=ad", ReferrerReceiver.getReferrer(context));
    }
}
