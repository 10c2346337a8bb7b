/*
 * Keeps the list of ticket types for sign-up fees and hands it back on "done". It starts with one
 * default ticket and shows the list through EditTicketAdapter. It opens EditTicketActivity for a
 * tapped row, passing the row's position and fields, or for a new ticket from the add button,
 * passing nothing. Results return as EventBus events to onMessageEvent, which edits ticketList and
 * pushes it to the adapter. The menu item posts the whole list tagged 1003 and closes the screen.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.adapter.EditTicketAdapter;
import com.zaltaria.flightbible.bean.EditTicketBean;
import com.zaltaria.flightbible.utils.TaggedValue;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.anko.internals.AnkoInternals;

@Metadata
public final class EntryfeeActivity extends BackNavigationActivity implements View.OnClickListener {
    /**
     * Edited in place. The same instance is given to the adapter, read by the row click listener,
     * and posted on "done".
     */
    private ArrayList<EditTicketBean> ticketList = new ArrayList<>();
    private EditTicketAdapter ticketAdapter;
    private HashMap viewCache;

    @Override
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.entryfee_activity;
    }

    @Override
    public View getExtraView() {
        return (View) null;
    }

    @Override
    public java.lang.String getPageTitle() {
        return "设置报名费用";
    }

    public final ArrayList<EditTicketBean> getTicketList() {
        return this.ticketList;
    }

    @Override
    public void viewDidLoad(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        // Seeds one default ticket, with every other field "0", so the list never starts empty.
        this.ticketList.add(new EditTicketBean("默认票种", "0", "0", "0", "0"));
        this.ticketAdapter = new EditTicketAdapter((Context) this, this.ticketList);
        ListView listView = (ListView) findCachedViewById(R.id.list_view);
        Intrinsics.checkExpressionValueIsNotNull(listView, "list_view");
        listView.setAdapter(this.ticketAdapter);
        ((RelativeLayout) findCachedViewById(R.id.add)).setOnClickListener(this);
        ListView listView2 = (ListView) findCachedViewById(R.id.list_view);
        Intrinsics.checkExpressionValueIsNotNull(listView2, "list_view");
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The row index goes out as "position" so that the edit comes back as a
                // replacement of this row. The other extras use the keys EditTicketActivity reads.
                Intent intent = new Intent(EntryfeeActivity.this, EditTicketActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", i);
                Object obj = EntryfeeActivity.this.getTicketList().get(i);
                Intrinsics.checkExpressionValueIsNotNull(obj, "list.get(position)");
                bundle.putString("price", ((EditTicketBean) obj).getPrice());
                obj = EntryfeeActivity.this.getTicketList().get(i);
                Intrinsics.checkExpressionValueIsNotNull(obj, "list.get(position)");
                bundle.putString("maxAmount", ((EditTicketBean) obj).getMaxAmount());
                obj = EntryfeeActivity.this.getTicketList().get(i);
                Intrinsics.checkExpressionValueIsNotNull(obj, "list.get(position)");
                bundle.putString("count", ((EditTicketBean) obj).getCount());
                // The name is read straight from the ticket_name field rather than through a
                // getter.
                bundle.putString("ticket_name", ((EditTicketBean) EntryfeeActivity.this.getTicketList().get(i)).ticket_name);
                obj = EntryfeeActivity.this.getTicketList().get(i);
                Intrinsics.checkExpressionValueIsNotNull(obj, "list.get(position)");
                bundle.putString("onlyMember", ((EditTicketBean) obj).getOnlyMember());
                intent.putExtras(bundle);
                EntryfeeActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the add button is handled. It passes no extras, so the edit screen keeps position
        // -1 and its result is appended.
        if (Intrinsics.areEqual(view, (RelativeLayout) findCachedViewById(R.id.add))) {
            AnkoInternals.internalStartActivity(this, EditTicketActivity.class, new Pair[0]);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_text_menu, menu);
        if (!(menu == null || menu.getItem(0) == null)) {
            MenuItem item = menu.getItem(0);
            item.setTitle((CharSequence) "完成");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Posts ticketList tagged 1003, then closes this screen.
        EventBus.getDefault().post(new TaggedValue<>(1003, this.ticketList));
        finish();
        return true;
    }

    // an edited ticket replaces the one at its position, a new ticket (position -1) is appended
    @Subscribe
    public final void onMessageEvent(TaggedValue<EditTicketBean> taggedValue) {
        Intrinsics.checkParameterIsNotNull(taggedValue, "event");
        if (taggedValue.code >= 0) {
            // ArrayList.set throws IndexOutOfBoundsException when the code is at or past the list
            // size.
            this.ticketList.set(taggedValue.code, taggedValue.value);
            EditTicketAdapter editTicketAdapter = this.ticketAdapter;
            if (editTicketAdapter != null) {
                // The adapter gets the same list after each change. While the adapter is null the
                // list still changes but is not shown.
                editTicketAdapter.setTickets(this.ticketList);
                return;
            }
            return;
        }
        this.ticketList.add(taggedValue.value);
        EditTicketAdapter editTicketAdapter2 = this.ticketAdapter;
        if (editTicketAdapter2 != null) {
            editTicketAdapter2.setTickets(this.ticketList);
        }
    }
}
