/*
 * Background service that, for each intent it handles, shows a long "Check" toast using the
 * application stored in MVNotificationManager.
 */
package com.privitro.multivariate_core.notifications;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

public final class MVNotificationIntentService extends IntentService {
    public MVNotificationIntentService(String name) {
        super(name);
    }

    /**
     * This no-argument constructor lets the system instantiate the service. The name passed on
     * labels the IntentService worker thread.
     */
    public MVNotificationIntentService() {
        this("MVNotificationIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Application application = MVNotificationManager.INSTANCE.getApplication();
        Toast.makeText(
            application == null ? null : application.getApplicationContext(), "Check", Toast.LENGTH_LONG
        ).show();
    }

}
