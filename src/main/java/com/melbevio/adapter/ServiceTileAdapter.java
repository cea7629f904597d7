/*
 * Supplies one tile view per PageInfo in list order. Each view shows an image resource and a label
 * taken from that item. The list is held by reference, so the count and the items always reflect
 * the caller's current list.
 */
package com.melbevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevio.R;
import com.melbevio.model.PageInfo;

import java.util.List;

/**
 * The home screen's service tiles: each PageInfo gives the icon (getPageNumber, a drawable) and the
 * label (getSortField); HomeFragment reads the action from getPageSize. The third argument (the
 * home screen always passes "") is not used.
 */
public class ServiceTileAdapter extends BaseAdapter {
    public final Context context;
    public final List<PageInfo> items;

    public ServiceTileAdapter(Context context, List<PageInfo> items, String unused) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Reads the held list directly, so adding to or removing from that list changes the count.
        return items.size();
    }

    @Override
    public PageInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is refilled in place; both the icon and the title are set on every call
        // so no stale tile content remains.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_service_tile, parent, false);
        ((ImageView) view.findViewById(R.id.tile_icon)).setImageResource(items.get(position).getPageNumber());
        ((TextView) view.findViewById(R.id.tile_title)).setText(items.get(position).getSortField());
        return view;
    }
}
