/*
 * Full-screen dialog that lets the user pick one assistance expense from a list and hands the
 * choice back to the host. The host fills the options with setExpenses and supplies a callback
 * through Builder or setListener. onCreateView wires a RecyclerView whose AssistanceAdapter
 * renders the dialog's expenses list and records the tapped row in selectedExpense. The commit
 * button reads selectedExpense to call the listener and dismiss. The checked flag on each expense
 * bean is the selection state: a tap clears every flag, sets one and rebinds all rows, so after
 * any tap exactly one radio button is checked.
 */
package com.zaltaria.flightbible.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.FullyLinearLayoutManager;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.model.ActDetailModle;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AssistanceDialog extends DialogFragment {
    private AssistanceDialog.OnAssistanceChosenListener listener;
    /**
     * The adapter reads this list at bind time. setExpenses only replaces its contents, never the
     * reference, so the adapter always sees this same list object.
     */
    private ArrayList<ActDetailModle.DataBean.AssistExpensesBean> expenses = new ArrayList<>();
    /**
     * Stays null until a row is tapped, or until a row is bound whose bean already has its checked
     * flag set. The commit button requires it to be non-null.
     */
    private ActDetailModle.DataBean.AssistExpensesBean selectedExpense;
    private AssistanceDialog.AssistanceAdapter adapter;
    private HashMap viewCache;
    public static final AssistanceDialog.Companion companion = new AssistanceDialog.Companion((DefaultConstructorMarker) null);

    /**
     * These static accessors take the dialog explicitly. The adapter and the click listeners reach
     * expenses and selectedExpense through them.
     */
    public static final ArrayList<ActDetailModle.DataBean.AssistExpensesBean> getExpenses(AssistanceDialog dialog) {
        return dialog.expenses;
    }

    public static final void setSelectedExpense(AssistanceDialog dialog, ActDetailModle.DataBean.AssistExpensesBean expense) {
        dialog.selectedExpense = expense;
    }

    public static final ActDetailModle.DataBean.AssistExpensesBean getSelectedExpense(AssistanceDialog dialog) {
        return dialog.selectedExpense;
    }

    /**
     * Argument key under which Builder.build stores the phase string in the fragment's Bundle.
     */
    public static final String getPhaseKey() {
        return phaseKey;
    }

    private static String phaseKey = "param_phase";

    public final AssistanceDialog.OnAssistanceChosenListener getListener() {
        return this.listener;
    }

    public final void setListener(AssistanceDialog.OnAssistanceChosenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, and theme 0 keeps the default theme, so the
        // dialog window has no title bar.
        this.setStyle(1, 0);
    }

    /**
     * Copies the given options into the dialog's own list by clearing it and adding them back, so
     * later edits to the caller's list do not show up here. A null argument makes addAll throw.
     * The adapter is not notified, so the list must be set before the view is created. Returns
     * this for chaining.
     */
    public final AssistanceDialog setExpenses(ArrayList<ActDetailModle.DataBean.AssistExpensesBean> list) {
        ArrayList<ActDetailModle.DataBean.AssistExpensesBean> current = this.expenses;
        if(current != null) {
            current.clear();
        }

        current = this.expenses;
        if(current != null) {
            current.addAll((Collection)list);
        }

        return this;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs once the dialog window exists. A layout of -1 by -1 is MATCH_PARENT both ways, so
        // the window fills the screen. A default ColorDrawable is transparent, so only the
        // inflated layout's own background shows.
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = this.getDialog();
        dialog.getWindow().setLayout(-1, -1);
        dialog = this.getDialog();
        dialog.getWindow().setBackgroundDrawable((Drawable)(new ColorDrawable()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(inflater != null) {
            View view = inflater.inflate(R.layout.dialog_assistance, container);
            RecyclerView chooseList = (RecyclerView)view.findViewById(R.id.choose_list);
            // Nested scrolling is off, so the list does not take part in scrolling with an
            // enclosing scroll container.
            chooseList.setNestedScrollingEnabled(false);
            chooseList = (RecyclerView)view.findViewById(R.id.choose_list);
            Object layoutCompanion = FullyLinearLayoutManager.Companion;
            FragmentActivity activity = this.getActivity();
            Context context = (Context)activity;
            chooseList.setLayoutManager(new FullyLinearLayoutManager(context));
            // A new adapter is made on every view creation; it holds no data of its own and reads
            // the dialog's expenses list directly.
            this.adapter = new AssistanceDialog.AssistanceAdapter();
            chooseList = (RecyclerView)view.findViewById(R.id.choose_list);
            chooseList.setAdapter(this.adapter);
            ((TextView)view.findViewById(R.id.commit_choose)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // With a selection, the listener, if one is set, gets the option's aid and id,
                    // and the dialog closes whether or not a listener exists. Without a selection
                    // the dialog stays open and shows a prompt toast.
                    if(AssistanceDialog.getSelectedExpense(AssistanceDialog.this) != null) {
                        AssistanceDialog.OnAssistanceChosenListener chosenListener = AssistanceDialog.this.getListener();
                        if(chosenListener != null) {
                            ActDetailModle.DataBean.AssistExpensesBean expense = AssistanceDialog.getSelectedExpense(AssistanceDialog.this);
                            String aid = expense.getAid();
                            ActDetailModle.DataBean.AssistExpensesBean chosen = AssistanceDialog.getSelectedExpense(AssistanceDialog.this);
                            chosenListener.onAssistanceChosen(aid, chosen.getId());
                        }
                        AssistanceDialog.this.dismiss();
                    } else {
                        // Reuse the shared toast so repeated taps don't stack messages
                        if(AppHelper.getToast() == null) {
                            FBApplication application = FBApplication.Companion.getInstance();
                            AppHelper.setToast(Toast.makeText((Context)application, "请选择要助力的类型！", 0));
                        } else {
                            Toast current = AppHelper.getToast();
                            if(current != null) {
                                current.setText("请选择要助力的类型！");
                            }
                        }
                        Toast toast = AppHelper.getToast();
                        if(toast != null) {
                            toast.show();
                        }
                    }
                }
            }));
            ((ImageView)view.findViewById(R.id.join_vip_close)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The close icon dismisses without calling the listener, so any selection goes
                    // unreported.
                    AssistanceDialog.this.dismiss();
                }
            }));
            return view;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    public void clearCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    public interface OnAssistanceChosenListener {
        void onAssistanceChosen(String aid, String id);
    }

    /**
     * phase is always the empty string, because nothing in Builder changes it. build puts it in
     * the arguments under getPhaseKey and attaches the listener before returning the dialog.
     */
    public static final class Builder {
        private String phase = "";
        private AssistanceDialog.OnAssistanceChosenListener listener;

        public final AssistanceDialog.Builder setListener(AssistanceDialog.OnAssistanceChosenListener listener) {
            this.listener = listener;
            return this;
        }

        public final AssistanceDialog build() {
            Bundle bundle = new Bundle();
            bundle.putString(AssistanceDialog.getPhaseKey(), this.phase);
            AssistanceDialog dialog = new AssistanceDialog();
            dialog.setArguments(bundle);
            dialog.setListener(this.listener);
            return dialog;
        }
    }

    public final class AssistanceAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder is the only factory for holders and always
            // returns an AssistanceViewHolder.
            this.bindHolder((AssistanceDialog.AssistanceAdapter.AssistanceViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createHolder(parent, viewType);
        }

        public AssistanceDialog.AssistanceAdapter.AssistanceViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from((Context)AssistanceDialog.this.getActivity()).inflate(R.layout.item_assistance, parent, false);
            return new AssistanceDialog.AssistanceAdapter.AssistanceViewHolder(itemView);
        }

        @RequiresApi(
                api = 21
        )
        public void bindHolder(AssistanceDialog.AssistanceAdapter.AssistanceViewHolder holder, int position) {
            // Fills a row from the expense at position: the price with a suffix, the name, and the
            // radio state taken from the bean's checked flag.
            View convertView = holder.getItemView();
            if(AssistanceDialog.getExpenses(AssistanceDialog.this) != null) {
                ArrayList<ActDetailModle.DataBean.AssistExpensesBean> list = AssistanceDialog.getExpenses(AssistanceDialog.this);
                final ActDetailModle.DataBean.AssistExpensesBean expense = list.get(position);
                TextView textView = (TextView)convertView.findViewById(R.id.price);
                textView.setText(expense.getPrice() + "升");
                textView = (TextView)convertView.findViewById(R.id.name);
                textView.setText(expense.getName());
                RadioButton radioButton = (RadioButton)convertView.findViewById(R.id.rb);
                radioButton.setChecked(expense.getChecked());
                // A bean that is already checked becomes the selection when its row is bound.
                // Options pre-checked in the data therefore count as chosen before any tap, once
                // their row is shown.
                if(expense.getChecked()) {
                    AssistanceDialog.setSelectedExpense(AssistanceDialog.this, expense);
                }

                ((LinearLayout)convertView.findViewById(R.id.ll_item)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                    @Override
                    public final void onClick(View clicked) {
                        // Member-only options can't be chosen by users without VIP status
                        if(expense.getOnlyMember() == 1) {
                            User user = UserManager.Companion.getInstance().getUser();
                            // When getUser returns null the VIP value counts as 0. The tap is
                            // refused whenever the value is 0 or less, because the inner test (at
                            // most 1) always holds once the outer one has passed. Example: isVip 0
                            // shows the long toast and returns with the selection unchanged; isVip
                            // 1 goes on to select the option.
                            if((user != null ? user.isVip() : 0) <= 0) {
                                User currentUser = UserManager.Companion.getInstance().getUser();
                                if((currentUser != null ? currentUser.isVip() : 0) <= 1) {
                                    if(AppHelper.getToast() == null) {
                                        FBApplication application = FBApplication.Companion.getInstance();
                                        AppHelper.setToast(Toast.makeText((Context)application, "次类型为会员专属助力，请前往会员充值！", 1));
                                    } else {
                                        Toast current = AppHelper.getToast();
                                        if(current != null) {
                                            current.setText("次类型为会员专属助力，请前往会员充值！");
                                        }
                                    }
                                    Toast toast = AppHelper.getToast();
                                    if(toast != null) {
                                        toast.show();
                                    }
                                    return;
                                }
                            }
                        }

                        // Every flag is cleared before the tapped one is set, so exactly one bean
                        // stays checked. notifyDataSetChanged then rebinds all rows so each radio
                        // button matches its flag.
                        ArrayList<ActDetailModle.DataBean.AssistExpensesBean> all = AssistanceDialog.getExpenses(AssistanceDialog.this);
                        for(ActDetailModle.DataBean.AssistExpensesBean e : all) {
                            e.setChecked(false);
                        }

                        expense.setChecked(true);
                        AssistanceDialog.setSelectedExpense(AssistanceDialog.this, expense);
                        AssistanceAdapter.this.notifyDataSetChanged();
                    }
                }));
            }

        }

        @Override
        public int getItemCount() {
            // The row count is the size of the dialog's list. That field is only ever filled in
            // place, so it is never null here.
            ArrayList<ActDetailModle.DataBean.AssistExpensesBean> list = AssistanceDialog.getExpenses(AssistanceDialog.this);
            return list.size();
        }

        /**
         * Keeps the row's root view so bindHolder can find the row's child views through it.
         */
        public final class AssistanceViewHolder extends RecyclerView.ViewHolder {
            private final View view;

            public AssistanceViewHolder(View convertView) {
                super(convertView);
                this.view = convertView;
            }

            public final View getItemView() {
                return this.view;
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
