/*
 * Loads a redirect URL in a WebView with JavaScript and DOM storage enabled, then polls the page
 * URL once a second. When the URL contains the task's video id, it opens YoutubeScreen with the
 * video id, duration and task id, and finishes. Leaving through back with no web history left, or
 * being destroyed, cancels the task notification whose id YoutubeScreen stored in the default
 * shared preferences, and then all of this app's notifications. onDestroy also stops the polling
 * and the floating view service.
 */
package com.pelvenex.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvenex.R;
import com.pelvenex.service.FloatingViewService;

public class VideoResults extends AppCompatActivity {

    public WebView webView;
    public Handler handler;
    /**
     * A polling task that re-posts itself every second, so it keeps running until onDestroy
     * removes it from the handler.
     */
    public Runnable urlCheckRunnable;
    public NotificationManager notificationManager;

    public SharedPreferences preferences;

    @Override
    public void onBackPressed() {
        // Back first walks the web history; only when no page is left does it clear notifications
        // and leave the screen.
        if(webView.canGoBack()){
            webView.goBack();
        }else {
            notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is the millisecond count that YoutubeScreen stored, with 0 when none is
            // stored; the int cast keeps the low 32 bits, the same cast used when the notification
            // was posted, so the ids match.
            long notification_id = preferences.getLong("stump_notification_id",0);
            notificationManager.cancel((int) notification_id);
            notificationManager.cancelAll();
            Log.d("notification_id",String.valueOf(notification_id));
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_resutls);

        preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        webView = findViewById(R.id.web_view);
        handler = new Handler();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().supportZoom();
        webView.getSettings().setDomStorageEnabled(true);
        Intent intent = getIntent();
        if (intent != null) {
            String redirectUrl = intent.getStringExtra("redirect_Url");
            final String videoId = intent.getStringExtra("video_id");
            final String videoDuration = intent.getStringExtra("video_duration");
            final String taskId = intent.getStringExtra("task_id");


            webView.loadUrl(redirectUrl);


            // Poll the page URL every second until it points at the task video
            urlCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    Log.d("web_url",String.valueOf(webView.getUrl()));
                    // The match is a substring test, so any URL that contains the id text counts;
                    // getUrl can be null before the first page has loaded, hence the null check.
                    if (webView.getUrl() != null && webView.getUrl().contains(videoId)) {
                        VideoResults.this.startActivity(new Intent(VideoResults.this, YoutubeScreen.class).putExtra("videoID", videoId).putExtra("videoDuration", videoDuration).putExtra("task_id",taskId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finish();
                    }
                    // The task is re-posted even after a match and finish, and it stops only when
                    // onDestroy removes it.
                    handler.postDelayed(this, 1000);
                }
            };


            handler.post(urlCheckRunnable);
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(urlCheckRunnable);
        }
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        long notification_id = preferences.getLong("stump_notification_id",0);
        notificationManager.cancel((int) notification_id);
        notificationManager.cancelAll();
        Log.d("notification_id",String.valueOf(notification_id));
        // Also stops the floating view service when this screen is destroyed, whichever way it was
        // left.
        stopService(new Intent(this, FloatingViewService.class));
    }
}
