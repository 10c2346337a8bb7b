/*
 * Edits one ticket type and sends it back over the EventBus. viewDidLoad fills four text fields
 * and the member-only radio group from the intent extras and stores the list position.
 * onCheckedChanged keeps isOnlyMember in step with the radio group. The "done" menu item checks
 * the fields, posts a TaggedValue that pairs the position with a new EditTicketBean, and finishes.
 * When no position extra is given the position stays -1, which the receiving list in
 * EntryfeeActivity treats as a new ticket rather than a replacement.
 */
package com.zaltaria.flightbible.activity;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.bean.EditTicketBean;
import com.zaltaria.flightbible.utils.TaggedValue;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.ToastsKt;

@Metadata
public final class EditTicketActivity extends BackNavigationActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Starts false and is changed only by onCheckedChanged; it is posted as "1" when true and "0"
     * when false.
     */
    private boolean isOnlyMember;
    /**
     * Index of the edited ticket in the caller's list, or -1 for a new ticket. It is sent as the
     * TaggedValue code so the receiver knows which row to replace.
     */
    private int editPosition;

    public EditTicketActivity() {
        this.editPosition = -1;
    }

    private HashMap viewCache;

    /**
     * Each id is looked up once and the result is kept in a lazily created map. An id with no view
     * is stored as null, so it is searched again on every call.
     */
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
        return R.layout.editticket_activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any id other than the two buttons leaves the flag as it was.
        switch (i) {
            case R.id.radio_no:
                this.isOnlyMember = false;
                return;
            case R.id.radio_yes:
                this.isOnlyMember = true;
                return;
            default:
                return;
        }
    }

    @Override
    public android.view.View getExtraView() {
        return (View) null;
    }

    @Override
    public java.lang.String getPageTitle() {
        return "编辑票种";
    }

    @Override
    public void viewDidLoad(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        ((RadioGroup) findCachedViewById(R.id.radio_group)).setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) this);
        // Defaults to -1 when the extra is absent, as it is when this screen is opened from the
        // add button.
        this.editPosition = getIntent().getIntExtra("position", -1);
        String stringExtra = getIntent().getStringExtra("price");
        String stringExtra2 = getIntent().getStringExtra("maxAmount");
        String stringExtra3 = getIntent().getStringExtra("count");
        String stringExtra4 = getIntent().getStringExtra("ticket_name");
        String stringExtra5 = getIntent().getStringExtra("onlyMember");
        EditText editText = (EditText) findCachedViewById(R.id.ticket_type);
        editText.setText(stringExtra4);
        EditText editText2 = (EditText) findCachedViewById(R.id.et_name_activity);
        editText2.setText(stringExtra);
        EditText editText3 = (EditText) findCachedViewById(R.id.et_singe_sum);
        editText3.setText(stringExtra2);
        EditText editText4 = (EditText) findCachedViewById(R.id.et_sum_ticket);
        editText4.setText(stringExtra3);
        // With no "onlyMember" extra, no button is checked and the flag stays false. Any value
        // other than "0" checks the "yes" button.
        if (stringExtra5 != null) {
            if (!stringExtra5.equals("0")) {
                ((RadioButton) findCachedViewById(R.id.radio_yes)).setChecked(true);
            } else {
                ((RadioButton) findCachedViewById(R.id.radio_no)).setChecked(true);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_text_menu, menu);
        // The title is set only when the inflated menu has a first item; the method still returns
        // true so the menu is shown.
        if (!(menu == null || menu.getItem(0) == null)) {
            MenuItem item = menu.getItem(0);
            item.setTitle("完成");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        EditText editText = (EditText) findCachedViewById(R.id.ticket_type);
        Intrinsics.checkExpressionValueIsNotNull(editText, "ticket_type");
        String obj = editText.getText().toString();
        EditText editText2 = (EditText) findCachedViewById(R.id.et_name_activity);
        Intrinsics.checkExpressionValueIsNotNull(editText2, "et_name_activity");
        String obj2 = editText2.getText().toString();
        EditText editText3 = (EditText) findCachedViewById(R.id.et_singe_sum);
        Intrinsics.checkExpressionValueIsNotNull(editText3, "et_singe_sum");
        String obj3 = editText3.getText().toString();
        EditText editText4 = (EditText) findCachedViewById(R.id.et_sum_ticket);
        Intrinsics.checkExpressionValueIsNotNull(editText4, "et_sum_ticket");
        String obj4 = editText4.getText().toString();
        // the name, price and ticket count must not be blank; the per-person limit only must not be empty
        boolean z = (obj == null || StringsKt.isBlank((CharSequence) obj)) ? true : false;
        if (!z) {
            boolean z2 = (obj2 == null || StringsKt.isBlank((CharSequence) obj2)) ? true : false;
            if (!z2) {
                boolean z3 = (obj3 == null || obj3.length() == 0) ? true : false;
                if (!z3) {
                    boolean z4 = (obj4 == null || StringsKt.isBlank((CharSequence) obj4)) ? true : false;
                    if (!z4) {
                        // Values go to the bean in the order name, price, member flag ("1" or
                        // "0"), ticket count, per-person limit. The position lets the receiver
                        // tell a replacement apart from a new ticket.
                        EventBus.getDefault().post(new TaggedValue<>(this.editPosition, new EditTicketBean(obj, obj2, this.isOnlyMember ? "1" : "0", obj4, obj3)));
                        finish();
                        return true;
                    }
                }
            }
        }
        // Reached when any field fails. The screen stays open with its input, and true is still
        // returned so the click counts as handled.
        ToastsKt.toast(this, (CharSequence) "不能为空");
        return true;
    }
}
