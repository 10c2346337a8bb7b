/*
 * Card pack screen for the current user's tickets. onCreateOptionsMenu inflates the menu, relabels
 * its first item as the usage record, and reads the user's ticket count. When the count is
 * positive it shows the count and makes the ticket row open MyTicketActivity with isUsed 0.
 * Choosing a menu item opens MyTicketActivity with isUsed 1. Both routes check login at the moment
 * of the tap and open LoginActivity instead when no one is logged in. The ticket row is set up in
 * the menu callback, not in viewDidLoad, which is empty.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class CardPackActivity extends BackNavigationActivity {
  /**
   * The count last read in onCreateOptionsMenu, or 0 when there is no user or no count.
   */
  private int ticketCount;
  private HashMap viewCache;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
     this.getMenuInflater().inflate(R.menu.common_text_menu, menu);
     // With a null menu the relabel is skipped, but the ticket row is still updated.
     if(menu != null) {
        MenuItem item = menu.getItem(0);
        if(item != null) {
           item.setTitle((CharSequence)"使用记录");
        }
     }

     User user = UserManager.Companion.getInstance().getUser();
     Integer count;
     if(user != null) {
        count = user.getTicket_count();
     } else {
        count = null;
     }

     // For example, a null user gives count null and so 0. The row keeps its layout text and gets
     // no click listener.
     this.ticketCount = count != null ? count : 0;
     // For example, a count of 3 shows "（3）" and "查看全部".
     if(this.ticketCount > 0) {
        ((TextView)this.getView(R.id.ticket_c)).setText((CharSequence)("（" + this.ticketCount + "）"));
        ((TextView)this.getView(R.id.tick_next)).setText((CharSequence)"查看全部");
        ((LinearLayout)this.getView(R.id.ll_ticket)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
           @Override
           public final void onClick(View view) {
              CardPackActivity activity = CardPackActivity.this;
              boolean needsLogin;
              // Login is checked on each click, not when the listener is attached, so logging in
              // later takes effect.
              if(UserManager.Companion.getInstance().isLoggedIn()) {
                 needsLogin = false;
              } else {
                 AnkoInternals.internalStartActivity((Context)activity, LoginActivity.class, new Pair[0]);
                 needsLogin = true;
              }

              if(!needsLogin) {
                 AnkoInternals.internalStartActivity(CardPackActivity.this, MyTicketActivity.class, new Pair[]{TuplesKt.to("isUsed", 0)});
              }

           }
        }));
     }

     return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
     return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
     // The item id isn't checked, so every item selection runs this login check and navigation.
     boolean needsLogin;
     if(UserManager.Companion.getInstance().isLoggedIn()) {
        needsLogin = false;
     } else {
        AnkoInternals.internalStartActivity((Context)this, LoginActivity.class, new Pair[0]);
        needsLogin = true;
     }

     if(!needsLogin) {
        AnkoInternals.internalStartActivity(this, MyTicketActivity.class, new Pair[]{TuplesKt.to("isUsed", 1)});
     }

     // Still delegates to the superclass after navigating.
     return super.onOptionsItemSelected(item);
  }

  @Override
  public void viewDidLoad(View v) {
  }

  @Override
  public int getLayoutId() {
     return R.layout.activity_card_pack;
  }

  @Override
  public View getView(int id) {
     if(this.viewCache == null) {
        this.viewCache = new HashMap();
     }

     View view = (View)this.viewCache.get(id);
     if(view == null) {
        view = this.findViewById(id);
        this.viewCache.put(id, view);
     }

     return view;
  }

  @Override
  public View getCustomTitleView() {
     return null;
  }

  @Override
  public String getPageTitle() {
     return "我的卡包";
  }
}
