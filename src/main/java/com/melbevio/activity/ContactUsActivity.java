/*
 * Loads the server settings from getSettingsUrl after a connectivity check and passes the reply to
 * show. show copies language, theme and timezone into the shared AppDataHolder.settingsData. It
 * then rebuilds AppDataHolder.contactInfos from the "contacts" array and lists each contact as
 * mobile over email. Starting offline or a failed request only shows a dialog and leaves the list
 * without an adapter.
 */
package com.melbevio.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.model.ContactInfo;
import com.melbevio.network.ApiRequest;
import com.melbevio.network.NetworkSingleton;
import com.melbevio.utils.AppDataHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Support contacts from the server's settings, opened from the login screen (before any login) and
 * from the home screen's menu.
 */
public class ContactUsActivity extends AppCompatActivity {

    public ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setTitle(AppConfig.labelContactUs);
        list = findViewById(R.id.contact_list);
        if (!Checks.NetworkChecker.isConnected(getApplicationContext())) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn)).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, new AppSession(getApplicationContext()).getApiToken());
        params.put(AppConfig.formatParam, AppConfig.keyJson);
        NetworkSingleton.getInstance(getApplicationContext()).getRequestQueue().add(new ApiRequest(AppConfig.getSettingsUrl, params,
                this::show, error -> new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops))
                .setContentText(getString(R.string.server)).show()));
    }

    /** Keeps the settings in AppDataHolder.settingsData and the contacts in contactInfos, and lists the contacts. */
    public void show(String body) {
        // Only the contact list is reset; settingsData is overwritten field by field below, with
        // empty strings for missing keys.
        AppDataHolder.contactInfos.clear();
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            JSONObject settings = new JSONObject(body);
            // Settings are stored before "contacts" is read, so a reply without that array still
            // updates them while no contacts are listed.
            AppDataHolder.settingsData.setLanguage(settings.optString("language"));
            AppDataHolder.settingsData.setTheme(settings.optString("theme"));
            AppDataHolder.settingsData.setTimezone(settings.optString("timezone"));
            // getJSONArray throws when the key is missing or is not an array, which jumps to the
            // catch with contactInfos left empty.
            JSONArray contacts = settings.getJSONArray("contacts");
            for (int i = 0; i < contacts.length(); i++) {
                ContactInfo contact = new ContactInfo();
                // Both fields come from the same array element; missing keys give empty strings,
                // so a contact with only an email shows a blank first line.
                contact.setMobile(contacts.getJSONObject(i).optString("mobile"));
                contact.setEmail(contacts.getJSONObject(i).optString("email"));
                AppDataHolder.contactInfos.add(contact);
                Map<String, String> row = new HashMap<>();
                row.put("mobile", contact.getMobile());
                row.put("email", contact.getEmail());
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after a parse failure too, and each row was added in the same step as its contact,
        // so the rows shown always match contactInfos.
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[]{"mobile", "email"},
                new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
