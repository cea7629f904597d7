/*
 * Binds a list of MainMenu entries to grid cells that each show an icon and a label. Each cell is
 * inflated from item_menu_layout, and its two child views are found once in the holder. Binding
 * resolves the entry's drawable name to a resource id by name and sets the label. A click on a
 * cell passes the entry's name to the listener given at construction.
 */
package com.lordafen.aepssdk.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.MainMenu;

import java.util.List;

public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    public final Context context;
    public final List<MainMenu> items;
    /**
     * Receives the entry's display name, not its drawable name.
     */
    public final OnMenuItemClickListener listener;

    public interface OnMenuItemClickListener {

        void onMenuItemClick(String action);
    }
    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public TextView nameText;

        public final ImageView getImageView() {
            return this.imageView;
        }

        public final TextView getNameText() {
            return this.nameText;
        }

        public MenuViewHolder(View itemView) {
            super(itemView);
            // Found once per holder, so later binds of a recycled cell reuse these references.
            this.imageView = itemView.findViewById(R.id.menuImage);
            this.nameText = itemView.findViewById(R.id.menuName);
        }
    }

    public MenuAdapter(Context context, List<MainMenu> items, OnMenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the layout's params apply.
        return new MenuViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_menu_layout, parent, false));

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MainMenu menu = this.items.get(position);
        // getIdentifier looks the drawable up by name, so "aeps_enquiry" yields the id of the
        // drawable with that name, or 0 when the package has no drawable by that name.
        holder
                .getImageView()
                .setImageResource(
                        context
                                .getResources()
                                .getIdentifier(
                                        menu.getDrawable(), "drawable", context.getPackageName()));
        holder.getNameText().setText(menu.getName());

        // Set again on every bind, so a recycled cell reports the entry it now shows rather than
        // the one it showed before.
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        MenuAdapter.this.listener.onMenuItemClick(menu.getName());
                    }
                });

    }
}
