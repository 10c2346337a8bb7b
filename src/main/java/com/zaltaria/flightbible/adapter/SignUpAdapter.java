/*
 * Recycler adapter for sign-up cells, each built from one cell_sign_up layout. That layout holds
 * an ordinary row with left and right slots, a single super-package slot, and content that can be
 * hidden for a footer row. bindCell picks what to show from the item's type, and getItemCount adds
 * one footer row when hasFooter is set. Taps on any of the three slots go through one shared
 * listener, which forwards the tapped view's sign-up data to the adapter's SignUpListener, if one
 * is set.
 */
package com.zaltaria.flightbible.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.network.api.SignUpListRequestManager;
import com.zaltaria.flightbible.view.DrawProgressView;

import java.util.List;

@Metadata
public final class SignUpAdapter extends RecyclerView.Adapter {

    @Metadata
    public static final class SignUpItem {
        private SignUpListRequestManager.SULRModel.ActivityItem leftInfo;
        private SignUpListRequestManager.SULRModel.ActivityItem rightInfo;
        private int type;

        public final int getType() {
            return this.type;
        }

        public final void setType(int i) {
            this.type = i;
        }

        public final void setLeftInfo(SignUpListRequestManager.SULRModel.ActivityItem activityItem) {
            this.leftInfo = activityItem;
        }

        public final SignUpListRequestManager.SULRModel.ActivityItem getLeftInfo() {
            return this.leftInfo;
        }

        public final void setRightInfo(SignUpListRequestManager.SULRModel.ActivityItem activityItem) {
            this.rightInfo = activityItem;
        }

        public final SignUpListRequestManager.SULRModel.ActivityItem getRightInfo() {
            return this.rightInfo;
        }
    }

    @Metadata
    public interface SignUpListener {
        /**
         * Receives the tapped slot's getFromId, getPublishNumber and getRichPackage values, in
         * that order.
         */
        void onSignUpClick(int i, String str, int i2);
    }

    @Metadata
    public final class SignUpViewHolder extends RecyclerView.ViewHolder {
        private final View cellView;
        private final View.OnClickListener clickListener;

        public SignUpViewHolder(View convertView) {

            super(convertView);
            Intrinsics.checkParameterIsNotNull(convertView, "convertView");
            this.cellView = convertView;
            // One listener serves all three slots. It reads the data from the tapped view itself,
            // so it needs no position and stays correct when the holder is rebound.
            this.clickListener = new View.OnClickListener() {
                public final void onClick(View it) {
                    if (it instanceof DrawProgressView) {
                        // The listener is looked up at click time, so setListener can be called
                        // after cells already exist. If no listener is set, a tap does nothing.
                        SignUpListener listener = SignUpAdapter.this.getListener();
                        if (listener != null) {
                            listener.onSignUpClick(((DrawProgressView) it).getFromId(), ((DrawProgressView) it).getPublishNumber(), ((DrawProgressView) it).getRichPackage());
                        }
                    }
                }
            };
            ((DrawProgressView) this.cellView.findViewById(R.id.cell_sign_up_left)).setOnClickListener(this.clickListener);
            ((DrawProgressView) this.cellView.findViewById(R.id.cell_sign_up_right)).setOnClickListener(this.clickListener);
            ((DrawProgressView) this.cellView.findViewById(R.id.cell_sign_up_super_package)).setOnClickListener(this.clickListener);
        }

        public final View getCellView() {
            return this.cellView;
        }
    }

    private SignUpListener listener;
    private boolean hasFooter;
    private final Context context;
    private final List<SignUpItem> dataSource;
    private LayoutInflater layoutInflater;

    /**
     * Every holder comes from createCell, so the cast to SignUpViewHolder holds for every view
     * type.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindCell((SignUpViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder cell = (RecyclerView.ViewHolder) this.createCell(parent, viewType);
        return cell;
    }

    public SignUpAdapter(Context context, List<SignUpItem> dataSource) {

        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
        this.context = context;
        this.dataSource = dataSource;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    public final SignUpListener getListener() {
        return this.listener;
    }

    public final void setListener(SignUpListener signUpListener) {
        this.listener = signUpListener;
    }

    public void bindCell(SignUpViewHolder holder, int position) {
        View convertView = holder.getCellView();
        // A row is the footer only when hasFooter is set and the position is one past the last
        // item. Example: with 4 items and a footer, position 4 hides the content and positions 0
        // to 3 bind data.
        if (!this.hasFooter || position != this.dataSource.size()) {
            ((RelativeLayout) convertView.findViewById(R.id.cell_content)).setVisibility(0);
            SignUpItem item = (SignUpItem) this.dataSource.get(position);
            // Visibility 0 is VISIBLE and 8 is GONE. Each branch sets both sections, so a recycled
            // cell of the other type shows nothing left over.
            if (item.getType() == 0) {
                LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.cell_sign_up_ordinary);
                Intrinsics.checkExpressionValueIsNotNull((Object) linearLayout, "convertView.cell_sign_up_ordinary");
                linearLayout.setVisibility(0);
                DrawProgressView drawProgressView = (DrawProgressView) convertView.findViewById(R.id.cell_sign_up_super_package);
                Intrinsics.checkExpressionValueIsNotNull((Object) drawProgressView, "convertView.cell_sign_up_super_package");
                drawProgressView.setVisibility(8);
                ((DrawProgressView) convertView.findViewById(R.id.cell_sign_up_left)).setSignInfo(item.getLeftInfo());
                ((DrawProgressView) convertView.findViewById(R.id.cell_sign_up_right)).setSignInfo(item.getRightInfo());
                return;
            }
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.cell_sign_up_ordinary);
            Intrinsics.checkExpressionValueIsNotNull((Object) linearLayout, "convertView.cell_sign_up_ordinary");
            linearLayout.setVisibility(8);
            DrawProgressView drawProgressView = (DrawProgressView) convertView.findViewById(R.id.cell_sign_up_super_package);
            Intrinsics.checkExpressionValueIsNotNull((Object) drawProgressView, "convertView.cell_sign_up_super_package");
            drawProgressView.setVisibility(0);
            ((DrawProgressView) convertView.findViewById(R.id.cell_sign_up_super_package)).setSignInfo(item.getLeftInfo());
            return;
        }
        // Footer row: hide the cell content
        RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.cell_content);
        Intrinsics.checkExpressionValueIsNotNull((Object) relativeLayout, "convertView.cell_content");
        relativeLayout.setVisibility(8);
    }

    public SignUpViewHolder createCell(ViewGroup parent, int viewType) {
        // Every row, the footer included, is inflated from the same cell_sign_up layout.
        return new SignUpViewHolder(this.layoutInflater.inflate(R.layout.cell_sign_up, parent, false));
    }

    public int getItemCount() {
        int i = this.dataSource.size();
        // The footer comes after the data, so bindCell sees position == dataSource.size() for it.
        return this.hasFooter ? i + 1 : i;
    }
}
