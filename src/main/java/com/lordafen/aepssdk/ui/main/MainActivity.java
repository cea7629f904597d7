/*
 * Shows a three-column grid of menu entries and a close button that finishes the screen. onCreate
 * sets the layout first, then builds the menu, wires the close button and calls an empty hook, in
 * that order. Every setup step reads views through findCachedViewById, so the layout must already
 * be set. A tap on an entry comes back from the adapter through onMenuItemClick, which starts
 * ActionActivity with that entry's display name.
 */
package com.lordafen.aepssdk.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordafen.aepssdk.R;
import com.lordafen.aepssdk.data.MainMenu;
import com.lordafen.aepssdk.ui.action.ActionActivity;
import com.lordafen.aepssdk.ui.action.ItemOffsetDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;

public final class MainActivity
        extends AppCompatActivity
        implements MenuAdapter.OnMenuItemClickListener {
  /**
   * Maps view id to View; stays null until the first lookup creates it.
   */
  public HashMap viewCache;

  public MenuAdapter adapter;

  public final void setupCloseButton() {
    ((ImageView) findCachedViewById(R.id.close))
            .setOnClickListener(
                    new View.OnClickListener() {
                      @Override
                      public final void onClick(View it) {
                        MainActivity.this.finish();
                      }
                    });
  }

  public final void setupMenu() {
    // Each entry pairs a localized label with a drawable resource name that the adapter turns into
    // an icon id when it binds the cell.
    ArrayList<MainMenu> menuList =
            CollectionsKt.arrayListOf(
                    new MainMenu[] {
                            new MainMenu(getString(R.string.aeps_menu_withdrawal), "aeps_money_withdraw"),
                            new MainMenu(getString(R.string.aeps_menu_enquiry), "aeps_enquiry"),
                            new MainMenu(getString(R.string.aeps_menu_mini_statement), "aeps_mini_statement")
                    });
    // Three spans per row, so the three entries fill exactly one row.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
    adapter = new MenuAdapter(this, menuList, this);
    RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(R.id.menuRecyclerView);
    recyclerView.setLayoutManager(gridLayoutManager);

    recyclerView.setAdapter(adapter);
    ((RecyclerView) this.findCachedViewById(R.id.menuRecyclerView))
            .addItemDecoration(new ItemOffsetDecoration(this.getApplicationContext(), R.dimen.aeps_item_offset));
  }

  public final void initViews() {
    setupMenu();
  }

  @Override
  public void onMenuItemClick(String menuName) {
    // menuName is the label shown in the grid, not the drawable name, so the started screen
    // receives the localized text.
    ActionActivity.Companion.start(this, menuName);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before initViews and setupCloseButton, because findViewById finds nothing until the
    // layout is set.
    setContentView(R.layout.aeps_activity_main);
    initViews();
    setupCloseButton();
    onViewsReady();
  }

  public final void onViewsReady() {}

  /** Looks up a view by id, caching the result. */
  public View findCachedViewById(int id) {
    if (this.viewCache == null) viewCache = new HashMap();
    View view = (View) this.viewCache.get(id);
    // A miss calls findViewById; a null result is stored too, but since null reads as a miss it is
    // looked up again on the next call.
    if (view == null) {
      view = findViewById(id);
      this.viewCache.put(id, view);
    }
    return view;
  }
}
