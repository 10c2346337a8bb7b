/*
 * Supplies a custom action-bar item. onCreateActionView inflates the layout, sizes it to the
 * default action bar height and keeps the title and icon views, which the setters then update.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ActionProvider;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltaria.flightbible.R;

public class ExamActionProvider extends ActionProvider {
    private View actionView;
    private AppCompatImageView iconView;
    private AppCompatTextView titleView;

    public ExamActionProvider(final Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        final int height = this.getContext().getResources()
                .getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        // The layout is inflated without a parent, so explicit params are set next: wrap-content
        // width and the bar height.
        this.actionView = LayoutInflater.from(this.getContext()).inflate(R.layout.provider_exam, null, false);
        this.actionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        this.titleView = (AppCompatTextView) this.actionView.findViewById(R.id.action_provider_title);
        this.iconView = (AppCompatImageView) this.actionView.findViewById(R.id.action_provider_icon);

        return this.actionView;
    }

    /**
     * Needs onCreateActionView to have run, because titleView is null before that. A null title
     * leaves the current text.
     */
    public void setTitle(final @Nullable CharSequence title) {
        if (null != title) this.titleView.setText(title);
    }

    /**
     * Only positive resource ids are applied, so 0 keeps the current icon. Like setTitle, this
     * needs the view to be created first.
     */
    public void setIconResource(final int iconRes) {
        if (iconRes > 0) this.iconView.setImageResource(iconRes);
    }

    public void setActionClickListener(final View.OnClickListener listener) {
        // Does nothing until onCreateActionView has created the view, so call it afterwards.
        if (null != this.actionView) this.actionView.setOnClickListener(listener);
    }
}
