/*
 * Swaps OperatorsActivity's operator loading for a single operator built from the intent's id and
 * title. It also fetches the page banner from the intent's URL through the shared Volley queue,
 * and any exception goes to Crashlytics.
 */
package com.melbevio.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.config.AppConfig;
import com.melbevio.network.NetworkSingleton;

import org.json.JSONObject;

/**
 * A recharge page for the one operator it is opened with (keyDynamicId, named keyDynamicTitle),
 * under the page's image (keyDynamicUrl); the rest is OperatorsActivity's.
 */
public class DyanmicActivity extends OperatorsActivity {

    @Override
    public void loadOperators() {
        try {
            operators.add(new JSONObject().put("code", getIntent().getStringExtra(AppConfig.keyDynamicId))
                    .put("name", getIntent().getStringExtra(AppConfig.keyDynamicTitle)));
            ImageView banner = findViewById(R.id.banner);
            banner.setVisibility(View.VISIBLE);
            // Size limits of 0 make Volley decode the image at full size; with no error listener,
            // a failed load leaves the banner blank.
            NetworkSingleton.getInstance(context).getRequestQueue().add(new ImageRequest(getIntent().getStringExtra(AppConfig.keyDynamicUrl),
                    banner::setImageBitmap, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888, null));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Runs after an exception too, so the page still shows, possibly with no operator.
        showOperators();
    }
}
