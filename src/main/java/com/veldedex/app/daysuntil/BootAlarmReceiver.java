package com.veldedex.app.daysuntil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Does no work itself; it only launches the setAlarms service, which does the work.
 */
public class BootAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, setAlarms.class);
        // startService returns at once, so the receiver finishes before setAlarms has done
        // anything.
        context.startService(service);
    }
}
