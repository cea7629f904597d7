/*
 * Screen of tap targets that each open a fixed telephone number in the dialer. onCreate inflates
 * the layout, installs the toolbar as the action bar and registers this activity as the click
 * listener for twelve views. onClick maps each view id to its tel: URI and starts an ACTION_VIEW
 * intent.
 */
package com.melbevio.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;

/**
 * Acts as its own click listener; the views registered in onCreate and the cases in onClick are
 * the same twelve ids.
 */
public class DthTollfreeActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = DthTollfreeActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance inflates a layout, so vector
        // drawable resources can be used through AppCompat on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /*Objects*/
    public Context context;
    public Toolbar toolbar;

    /*Override Methods*/

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen and returns to whatever started it.
        finish();
    }

    @Override
    public void onClick(View view) {
        try {
            // An id with no matching case does nothing; every branch builds the same kind of
            // intent and differs only in its number.
            switch (view.getId()) {
                case R.id.airteldth_one: {
                    // ACTION_VIEW on a tel: URI opens the dialer with the number filled in and
                    // lets the user place the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:12150"));
                    // Launches the dialer in a new task; if no app can handle tel: URIs, the
                    // resulting exception is caught below and recorded.
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case R.id.airteldth_two: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18605006500"));
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case R.id.bigtv_one: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18002009001"));
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case R.id.bigtv_two: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:08030332249"));
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case R.id.dishtv_one: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18602583474"));
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case R.id.dishtv_two: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18002583474"));
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case R.id.sundirect_one: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18001037575"));
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case R.id.sundirect_two: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:08213940757"));
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case R.id.tatasky_one: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18002086633"));
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case R.id.tatasky_two: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18601206633"));
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case R.id.videocon_one: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:18001370444"));
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
                case R.id.videocon_two: {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("tel:09115691156"));
                    intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure to start the dialer is logged and recorded in Crashlytics, and the
            // screen stays open without telling the user.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dthtollfree);
        context = this;
        new AppSession(getApplicationContext());
        toolbar = findViewById(R.id.toolbar);
        // The title comes from AppConfig instead of a string resource.
        toolbar.setTitle(AppConfig.tollfreeNumbersLabel);
        // The toolbar has to be set as the support action bar first; without it,
        // getSupportActionBar on the next line would return null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    /*Click Listeners*/
        findViewById(R.id.airteldth_one).setOnClickListener(this);
        findViewById(R.id.airteldth_two).setOnClickListener(this);
        findViewById(R.id.bigtv_one).setOnClickListener(this);
        findViewById(R.id.bigtv_two).setOnClickListener(this);
        findViewById(R.id.dishtv_one).setOnClickListener(this);
        findViewById(R.id.dishtv_two).setOnClickListener(this);
        findViewById(R.id.videocon_one).setOnClickListener(this);
        findViewById(R.id.videocon_two).setOnClickListener(this);
        findViewById(R.id.sundirect_one).setOnClickListener(this);
        findViewById(R.id.sundirect_two).setOnClickListener(this);
        findViewById(R.id.tatasky_one).setOnClickListener(this);
        findViewById(R.id.tatasky_two).setOnClickListener(this);
    }

}
