/*
 * Base list adapter that handles row inflation and view recycling, leaving subclasses to supply
 * the layout, build a holder for a new row and fill it for a position. getView inflates
 * getLayoutId() only when no recycled row is given and stores createHolder's result as the row
 * tag. On reuse it reads that tag back, then calls bindItem. A null item list is treated as empty.
 */
package com.zaltaria.flightbible.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import com.zaltaria.flightbible.helper.CastHelper;

import java.util.List;

@Metadata
public abstract class InflatingListAdapter<T, E> extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null: getCount then reports 0 and getItem returns null.
     */
    private List<? extends E> items;

    public abstract void bindItem(T holder, int position);

    public abstract T createHolder(View convertView);

    public abstract int getLayoutId();

    public InflatingListAdapter(Context context, List<? extends E> items) {

        // A null context throws here, before the inflater is built from it.
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public final Context getContext() {
        return this.context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        View view;
        if (convertView == null) {
            LayoutInflater layoutInflater = this.inflater;
            if (layoutInflater == null) {
                Intrinsics.throwNpe();
            }
            view = layoutInflater.inflate(getLayoutId(), parent, false);
            Intrinsics.checkExpressionValueIsNotNull((Object) view, "inflater!!.inflate(getLayoutId(), parent, false)");
            holder = createHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            Object tag = view.getTag();
            Intrinsics.checkExpressionValueIsNotNull(tag, "view.tag");
            // The tag is the holder stored when this row was first inflated, so bindItem gets the
            // same holder type that createHolder produced.
            holder = CastHelper.cast(tag);
        }
        bindItem((T) holder, position);
        return view;
    }

    public E getItem(int position) {
        if (this.items == null) {
            return null;
        }
        List<? extends E> list = this.items;
        if (list == null) {
            Intrinsics.throwNpe();
        }
        return list.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }
}
