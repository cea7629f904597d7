/*
 * Loads the notification list through NotificationRequestManager, which reports an unread count to
 * onResult while the items themselves are read from AppDataHolder.notifications. A nonzero count
 * makes the screen send readNotificationsUrl, and Clear All sends clearNotificationsUrl. Both go
 * through send to StatusRequestManager, whose reply reaches statusListener rather than onResult.
 * sentUrl is the only state that ties a status reply to its request: a clear reloads the list and
 * a read does not, so the load and read do not repeat each other. One ProgressDialog covers every
 * request, and its show and hide are guarded so back-to-back calls neither show it twice nor
 * dismiss it twice.
 */
package com.melbevio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.notificationModel.NotificationItem;
import com.melbevio.requestmanager.NotificationRequestManager;
import com.melbevio.requestmanager.StatusRequestManager;
import com.melbevio.utils.AppDataHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The user's notifications. Opening the list marks them read; "Clear All" deletes them. A push
 * notification opens this screen with its title, body, time and image as extras, shown on top.
 */
public class NotificationsActivity extends AppCompatActivity implements ResponseListener {
    public AppSession session;
    public ProgressDialog progressDialog;
    public ListView listView;
    public TextView emptyView;
    /** The read or clear URL last sent. */
    public String sentUrl;

    /** Replies to read and clear: statuscode and status from StatusRequestManager. */
    public final ResponseListener statusListener = new ResponseListener() {
        @Override
        public void onResult(String type, String message) {
            hideProgress();
            if (type.equals("SUCCESS")) {
                // The home screen recounts the unread notifications for its badge.
                if (AppConfig.homeActivityListener != null) AppConfig.homeActivityListener.onBalanceUpdate(session, null, "NO", "");
                // After a clear, the list is reloaded so it shows empty; after a read, nothing is
                // reloaded because the list is already on screen.
                if (AppConfig.clearNotificationsUrl.equals(sentUrl)) load();
            } else {
                // Only ERROR and FAILED carry text meant for the user; any other tag shows the
                // generic server message.
                alert(type.equals("ERROR") || type.equals("FAILED") ? message : getString(R.string.server));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        session = new AppSession(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.labelNotifications);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.notification_list);
        emptyView = findViewById(R.id.empty);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so only hideProgress, called at the top of each reply handler, removes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(AppConfig.messageWait);
        String title = getIntent().getStringExtra("title"), body = getIntent().getStringExtra("body");
        // The push banner shows when either title or body came with the intent; time and icon are
        // optional, and a missing time leaves its text empty.
        if (title != null || body != null) {
            findViewById(R.id.push_view).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.push_title)).setText(title);
            ((TextView) findViewById(R.id.push_body)).setText(body);
            ((TextView) findViewById(R.id.push_time)).setText(getIntent().getStringExtra("time"));
            String icon = getIntent().getStringExtra("icon");
            // Picasso is called only with a non-empty icon URL; otherwise the icon view keeps its
            // layout default.
            if (icon != null && !icon.isEmpty()) Picasso.get().load(icon).into((ImageView) findViewById(R.id.push_icon));
        }
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(AppConfig.clearNotificationsUrl);
            }
        });
        // Loaded last, after every view onResult writes to has been bound.
        load();
    }

    public void load() {
        // Offline, only the alert is shown; the progress dialog is never opened, so nothing is
        // left to dismiss.
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            alert(getString(R.string.network_conn));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, session.getApiToken());
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        showProgress();
        NotificationRequestManager.getInstance(getApplicationContext()).sendRequest(this, AppConfig.notificationsV2Url, params);
    }

    /** Marks all notifications read (readNotificationsUrl) or deletes them (clearNotificationsUrl). */
    public void send(String url) {
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            alert(getString(R.string.network_conn));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, session.getApiToken());
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        showProgress();
        // Recorded before the request is queued, so the reply always compares against the URL it
        // answers.
        sentUrl = url;
        StatusRequestManager.getInstance(getApplicationContext()).sendRequest(statusListener, url, params);
    }

    /** "ND" carries the unread count, or an error text when the reply could not be read. */
    @Override
    public void onResult(String type, String message) {
        hideProgress();
        // A reply is accepted only with tag "ND" and an all-digit message: ("ND","3") passes,
        // ("ND","bad reply") shows "bad reply", and any other tag shows the generic server
        // message.
        if (!type.equals("ND") || !message.matches("\\d+")) {
            alert(type.equals("ERROR") || type.equals("ND") ? message : getString(R.string.server));
            return;
        }
        List<String> rows = new ArrayList<>();
        // Each row is the message with its timestamp on a second line.
        for (NotificationItem item : AppDataHolder.notifications) rows.add(item.message + "\n" + item.timestamp);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        // Clear All is disabled when there is nothing to clear.
        findViewById(R.id.btn_clear).setEnabled(!rows.isEmpty());
        // "0" means nothing is unread, so the read request goes out only for a count such as "3";
        // its reply then reaches statusListener, which does not reload.
        if (!message.equals("0")) send(AppConfig.readNotificationsUrl);
    }

    public void alert(String message) {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        dialog.setTitleText(getString(R.string.oops));
        dialog.setContentText(message);
        dialog.show();
    }

    public void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }
}
