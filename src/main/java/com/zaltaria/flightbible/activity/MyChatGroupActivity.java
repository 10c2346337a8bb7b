/*
 * Lists four chat groups and opens the chat screen for the row that is tapped. viewDidLoad sends
 * clicks from the four rows to onClick, which maps each row id to a fixed group name and passes it
 * to startChat.
 */
package com.zaltaria.flightbible.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.chat.ui.ChatActivity;

import java.util.HashMap;

/*
 *    Activity
 *    聊天群
 */
public final class MyChatGroupActivity extends BackNavigationActivity implements View.OnClickListener {



    @Override
    public void onClick(View v) {
        // Clicks from views other than the four rows match no case and do nothing.
        switch (v.getId()) {
            case R.id.ll_one: {
                startChat("一级合伙人");
                break;
            }
            case R.id.ll_two: {
                startChat("二级合伙人");
                break;
            }
            case R.id.ll_svip: {
                startChat("SVIP");
                break;
            }
            case R.id.ll_vip: {
                startChat("VIP");
                break;
            }

        }

    }

    @Override
    public String getNavigationTitle() {
        return "群组";
    }


    @Override
    public void viewDidLoad(View v) {
        ((LinearLayout) findView(R.id.ll_svip)).setOnClickListener(this);
        ((LinearLayout) findView(R.id.ll_vip)).setOnClickListener(this);
        ((LinearLayout) findView(R.id.ll_one)).setOnClickListener(this);
        ((LinearLayout) findView(R.id.ll_two)).setOnClickListener(this);
    }

    /**
     * The same name is sent as both the user id and the nickname, with an empty pic extra.
     */
    public final void startChat(String name) {
        this.startActivity(new Intent(this, ChatActivity.class).putExtra("userId", name).putExtra("nickName", name).putExtra("pic", ""));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_group;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    private HashMap viewCache;

    /**
     * Looks each id up once and caches the result; a null result is looked up again on the next
     * call.
     */
    @Override
    public View findView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
