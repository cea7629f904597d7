/*
 * Shows commission rates as an expandable list of groups, each holding items with a rate text and,
 * for some items, a spinner of slabs. onCreate sets up the session, toolbar and progress dialog,
 * then loadCommissions sends a request whose reply comes back through onResult. A "COMM" reply
 * calls setupList, which runs buildGroups over AppDataHolder.serviceCategories and hands the
 * groups to SocialListAdapter. buildGroups keeps running index ranges in the groupStart/groupEnd
 * and slabStart/slabEnd fields, so these fields carry state from one category and item to the next
 * during a build.
 */
package com.melbevio.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melbevio.R;
import com.melbevio.appsession.AppSession;
import com.melbevio.config.AppConfig;
import com.melbevio.config.Checks;
import com.melbevio.listener.ResponseListener;
import com.melbevio.requestmanager.CommissionRequestManager;
import com.melbevio.utils.AppDataHolder;
import com.melbevio.view.AnimatedExpandableListView;
import com.squareup.picasso.Picasso;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableSocialListViewActivity extends AppCompatActivity implements ResponseListener {
    public static final String TAG = ExpandableSocialListViewActivity.class.getSimpleName();
    /**
     * Running index bounds written by buildGroups. The groupEnd of one category becomes the
     * groupStart of the next, so the values mean something only during or right after a build.
     */
    public int groupEnd = 0, groupStart = 0;
    /**
     * Slab option bounds, also carried from item to item by buildGroups. They reset only when the
     * item at index 0 is mandatory.
     */
    public int slabEnd = 0, slabStart = 0;
    public Toolbar toolbar;
    public Context context;
    /**
     * Set to this in onCreate and passed to the request manager so the reply arrives in onResult.
     */
    public ResponseListener listener;
    public ProgressDialog progressDialog;
    public AnimatedExpandableListView expandableListView;
    public SocialListAdapter adapter;
    public AppSession appSession;

    /**
     * Static accessor the inner adapter uses to reach the session for icon URLs and group icons.
     */
    public static AppSession getAppSession(ExpandableSocialListViewActivity expandableSocialListViewActivity) {
        return expandableSocialListViewActivity.appSession;
    }

    /**
     * Static accessor the group click listener uses to toggle groups on the current list view.
     */
    public static AnimatedExpandableListView getExpandableListView(ExpandableSocialListViewActivity expandableSocialListViewActivity) {
        return expandableSocialListViewActivity.expandableListView;
    }

    /**
     * Handles the reply from loadCommissions and always dismisses the progress dialog first.
     * "COMM" builds the list and "ERROR" shows the server's msg. Any other type shows the generic
     * server string and ignores msg. A null type throws on equals, and the catch reports it to
     * Crashlytics.
     */
    @Override
    public void onResult(String type, String msg) {
        try {
            dismissProgress();
            if (type.equals("COMM")) {
                setupList();
            } else if (type.equals("ERROR")) {
                {
                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    dialog.setTitleText(getString(R.string.oops));
                    dialog.setContentText(msg);
                    dialog.show();
                }

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }

    }

    /**
     * Sends the commission request with the API token and the JSON format parameter. It needs the
     * progress dialog from onCreate, which stays visible until onResult dismisses it. Without a
     * network it shows a warning and sends nothing, so onResult is not called.
     */
    public void loadCommissions() {

        try {
            if (Checks.NetworkChecker.isNetworkAvailable(getApplicationContext())) {

                progressDialog.setMessage(AppConfig.messageWait);
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.keyApiToken, appSession.getApiToken());

                params.put(AppConfig.formatParam, AppConfig.keyJson);

                CommissionRequestManager.getInstance(getApplicationContext()).sendRequest(listener, AppConfig.commissionUrl, params);

            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops));
                dialog.setContentText(getString(R.string.network_conn));
                dialog.show();
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Adds one GroupItem to items for each entry in AppDataHolder.serviceCategories and returns
     * the same list. A null or empty category list leaves items unchanged. On any exception the
     * error is reported and items is returned as filled so far, so a partly built list can still
     * reach the adapter.
     */
    public List<GroupItem> buildGroups(List<GroupItem> items) {

        try {
            if (AppDataHolder.serviceCategories != null && AppDataHolder.serviceCategories.size() > 0) {

                for (int j = 0; j < AppDataHolder.serviceCategories.size(); j++) {
                    // each group's items lie in a running index range that follows the previous group's
                    if (j == 0) {
                        groupStart = 0;
                        groupEnd = AppDataHolder.serviceCategories.get(j).getEndIndex();
                    } else {
                        // Example: end indexes 3 and 2 give ranges 0 to 3 and then 3 to 5. The
                        // second category's children are therefore read from positions 3 and 4 of
                        // its own item list.
                        groupStart = groupEnd;
                        groupEnd = groupEnd + (AppDataHolder.serviceCategories.get(j).getEndIndex());
                    }


                    GroupItem item = new GroupItem();

                    item.name = AppDataHolder.serviceCategories.get(j).getName();
                    if (AppConfig.isDebugBuild)
                        Log.e(TAG, "Commission  :: " + AppDataHolder.serviceCategories.get(j).getName());
                    if (AppConfig.isDebugBuild)
                        Log.e(TAG, "size  :: " + AppDataHolder.serviceCategories.get(j).getSize());

                    if (AppConfig.isDebugBuild)
                        Log.e(TAG, "old  :: " + String.valueOf(groupStart));
                    if (AppConfig.isDebugBuild)
                        Log.e(TAG, "new  :: " + String.valueOf(groupEnd));

                    for (int i = groupStart; i < groupEnd; i++) {

                        ChildItem sub = new ChildItem();
                        // The child's name is the item code. The adapter also uses it to build the
                        // icon URL.
                        sub.name = AppDataHolder.serviceCategories.get(j).getItems().get(i).getItemCode();

                        // The flag picks the unit prefix: " % " when active and " ₹ " otherwise,
                        // followed by the item name.
                        if (AppDataHolder.serviceCategories.get(j).getItems().get(i).isActive()) {
                            sub.percentText=" % "+AppDataHolder.serviceCategories.get(j).getItems().get(i).getItemName();
                        } else {
                            sub.percentText=" ₹ "+AppDataHolder.serviceCategories.get(j).getItems().get(i).getItemName();
                        }
                        // Only mandatory items get a slab list and move the slab range. Other
                        // items keep the empty list from ChildItem, which hides their spinner.
                        if (AppDataHolder.serviceCategories.get(j).getItems().get(i).isMandatory()) {
                            sub.slabs = new ArrayList<>();

                            // slabs of each item likewise follow the previous item's range
                            if (i == 0) {
                                slabStart = 0;
                                slabEnd = AppDataHolder.serviceCategories.get(j).getItems().get(i).getSortOrder();
                            } else {
                                // Example: sort orders 2 and then 3 on two mandatory items read
                                // options 0 to 1 and then 2 to 4 of each item's own option list.
                                slabStart = slabEnd;
                                slabEnd = slabEnd + (AppDataHolder.serviceCategories.get(j).getItems().get(i).getSortOrder());
                            }
                            // A fixed "slab" entry goes first, so a mandatory item's list is never
                            // empty and its spinner shows even when it has no options.
                            sub.slabs.add(0,"slab");
                            int s= 1;
                            for (int p = slabStart; p < slabEnd; p++) {
                                String unit = " ₹ ";
                                // The same unit choice as above: an available option shows " % "
                                // and the rest show " ₹ ".
                                if (AppDataHolder.serviceCategories.get(j).getItems().get(i).getOptions().get(p).getAvailable()) {
                                    unit = " % ";
                                }
                                // Each entry reads as the start hour, " to ", the end hour, " = ",
                                // the unit and the slot label.
                                String slab = AppDataHolder.serviceCategories.get(j).getItems().get(i).getOptions().get(p).getStartHour() +
                                        " to " +
                                        AppDataHolder.serviceCategories.get(j).getItems().get(i).getOptions().get(p).getEndHour()
                                        + " = " + unit
                                        + AppDataHolder.serviceCategories.get(j).getItems().get(i).getOptions().get(p).getSlotLabel();
                                sub.slabs.add(s,slab);
                                s++;
                            }

                        }

                        item.children.add(sub);
                    }

                    items.add(item);
                }
            }

            return items;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
        return items;
    }

    /**
     * The isShowing check makes repeated calls harmless. dismissProgress below guards the same
     * way.
     */
    public void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds a fresh group list and adapter on each call, so a repeated "COMM" reply replaces the
     * shown data instead of adding to it.
     */
    public void setupList() {

        try {
            ArrayList<GroupItem> items = new ArrayList<>();
            buildGroups(items);
            adapter = new SocialListAdapter(this);
            adapter.setGroups(items);
            expandableListView = findViewById(R.id.expandable_lv_social_list_view);
            expandableListView.setAdapter(adapter);

            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Toggles the tapped group with animation. Returning true below stops the
                    // list's own expand or collapse from running as well.
                    if (getExpandableListView(ExpandableSocialListViewActivity.this).isGroupExpanded(groupPosition)) {
                        getExpandableListView(ExpandableSocialListViewActivity.this).collapseGroupWithAnimation(groupPosition);
                    } else {
                        getExpandableListView(ExpandableSocialListViewActivity.this).expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }
            });


            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Returning false leaves child taps to the list's default handling.
                    return false;
                }
            });


            Display mDisplay = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            mDisplay.getSize(size);
            final int width = size.x;

            // Places the group indicator in the last 50 dp of the screen width. Example: a screen
            // 1080 px wide at density 3 gives px 150 and bounds 930 to 1080.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            // setIndicatorBoundsRelative exists only from API 18, so older versions use the
            // absolute setter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                expandableListView.setIndicatorBounds(width - px, width);
            else
                expandableListView.setIndicatorBoundsRelative(width - px, width);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The order matters here. listener, appSession and progressDialog are all set before
     * loadCommissions, which reads each of them.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_list_view_social);
        context = this;

        listener = this;

        appSession = new AppSession(getApplicationContext());

        // toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.recharge_commision));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Keeps the keyboard hidden while leaving the screen.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                onBackPressed();
            }
        });

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot close it with back while the request runs. Only
        // dismissProgress closes it.
        progressDialog.setCancelable(false);


        try {
            loadCommissions();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * One list group. Its name is the category name and also the key for its icon.
     */
    public static class GroupItem {
        public String name;

        public List<ChildItem> children = new ArrayList<ChildItem>();
    }

    /**
     * One list row. When slabs is not empty, its entries are shown in order in the row's spinner.
     */
    public static class ChildItem {
        public String name;
        public String percentText;

        public ArrayList<String> slabs = new ArrayList<>();
    }

    /**
     * Holders are stored in each row view's tag, so recycled rows skip findViewById.
     */
    public static class ChildHolder {
       public AppCompatImageView providerIcon;
        public TextView providerName;
        public TextView percentText;
        public Spinner slabSpinner;
    }


    public static class GroupHolder {
        public TextView groupName;
        public AppCompatImageView groupIcon;
    }

    /**
     * Adapter showing the commission groups with their operators and slabs
     */
    public class SocialListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {
        public LayoutInflater inflater;

        /**
         * Must be set through setGroups before the list asks for counts or items. The count and
         * getter methods dereference it directly.
         */
        public List<GroupItem> groups;

        public SocialListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setGroups(List<GroupItem> groups) {
            this.groups = groups;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return groups.get(groupPosition).children.size();
        }

        /**
         * Reuses convertView through its ChildHolder tag and then rebinds every field. A recycled
         * row still holds the previous item's text, image and spinner adapter.
         */
        @SuppressLint("NewApi")
        @Override
        public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ChildHolder holder;
            final ChildItem item = getChild(groupPosition, childPosition);
            final GroupItem groupItem = getGroup(groupPosition);

            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.list_item_expandable_social_child, parent, false);
                holder.providerIcon = convertView.findViewById(R.id.expandable_item_social_icon);
                holder.providerName = convertView.findViewById(R.id.list_provider);
                holder.percentText = (TextView) convertView.findViewById(R.id.list_percent);
                holder.slabSpinner = convertView.findViewById(R.id.list_slab);

                convertView.setTag(holder);
            } else
                holder = (ChildHolder) convertView.getTag();

            // image retrieve
            String urlImage = getAppSession(ExpandableSocialListViewActivity.this).getImageBaseUrl() + getAppSession(ExpandableSocialListViewActivity.this).getImagePath() + item.name + AppConfig.pngExtension;
            // The icon URL is the session base URL, then the image path, the item code and
            // AppConfig.pngExtension. Picasso loads it into the recycled view asynchronously.
            Picasso.get().load(urlImage).into(holder.providerIcon);


            holder.providerName.setText(item.name);

            holder.percentText.setText(item.percentText);

            // Every mandatory item has at least the "slab" entry, so only non-mandatory items
            // reach the else branch.
            if (item.slabs.size() > 0) {

                holder.slabSpinner.setVisibility(View.VISIBLE);

                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>
                        (ExpandableSocialListViewActivity.this.context,
                                android.R.layout.simple_list_item_1,
                                item.slabs);

                spinnerArrayAdapter.setDropDownViewResource
                        (android.R.layout.simple_list_item_1);


                holder.slabSpinner.setAdapter(spinnerArrayAdapter);


            } else {
                // INVISIBLE keeps the spinner's space, so rows with and without slabs share the
                // same layout.
                holder.slabSpinner.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Group rows recycle through the GroupHolder tag in the same way. The icon resource comes
         * from the session, looked up by group name.
         */
        @SuppressLint("NewApi")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final GroupHolder holder;
            GroupItem item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.list_item_expandable_social, parent, false);
                holder.groupName = convertView.findViewById(R.id.expandable_item_social_name);
                holder.groupIcon = convertView.findViewById(R.id.expandable_item_social_icon);

                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            holder.groupName.setText(item.name);
            holder.groupIcon.setImageResource(getAppSession(ExpandableSocialListViewActivity.this).getProviderIconResId(item.name));


            return convertView;
        }

        /**
         * Ids equal the positions themselves, as getGroupId and getChildId return them.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        @Override
        public void onClick(View v) {

        }
    }

}
