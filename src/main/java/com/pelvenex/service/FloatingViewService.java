package com.pelvenex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service the task screens stop when they close; nothing binds to it. */
public class FloatingViewService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
