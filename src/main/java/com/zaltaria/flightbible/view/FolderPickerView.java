/*
 * Bottom sheet view that lists folder names from a name-to-image-paths map. On a tap it marks that
 * row, reports the folder name and its paths to an optional listener, and slides itself out.
 * attachTo adds the view to a parent, records that parent and plays the slide-in. dismiss plays
 * the slide-out and removes the view 300 ms later, the same length as both animations, so the
 * showing flag is true from attach until that delayed removal. Child views are looked up through a
 * per-instance id-to-view cache, and the nested adapter reads the same map as the view.
 */
package com.zaltaria.flightbible.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.adapter.InflatingListAdapter;
import com.zaltaria.flightbible.utils.PairList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 文件夹选择视图：从底部滑出文件夹列表，点击后回调该文件夹名及其图片路径。
 */
public final class FolderPickerView extends RelativeLayout {
    /**
     * Keys are folder names in list order; each value is that folder's image paths, and the first
     * path becomes the row thumbnail.
     */
    private final PairList<String, List<String>> dataSource;
    private FolderAdapter adapter;
    private FolderClickListener folderClickListener;
    private boolean showing;
    /**
     * Set by attachTo; slideIn reads its height, so slideIn may only run after attachTo has stored
     * a parent.
     */
    private RelativeLayout parentLayout;
    /**
     * Created lazily by findCachedView on first use.
     */
    private HashMap viewCache;

    public FolderPickerView(PairList<String, List<String>> dataSource, @NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Either null argument throws here, before any inflation.
        Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.dataSource = dataSource;
        // Inflating with this view as root makes folder_list and folder_mask children of this
        // RelativeLayout, so they can be found through findViewById.
        LayoutInflater.from(context).inflate(R.layout.pop_folder, this);
        adapter = new FolderAdapter(context, this.dataSource);
        ListView folder_list = (ListView) findCachedView(R.id.folder_list);
        Intrinsics.checkExpressionValueIsNotNull(folder_list, "folder_list");
        folder_list.setAdapter((ListAdapter) this.adapter);
        ((ListView) findCachedView(R.id.folder_list)).setOnItemClickListener((AdapterView.OnItemClickListener) (new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
                // adapter is assigned earlier in this constructor, before any click can arrive, so
                // these null checks do not fire once construction has finished.
                FolderAdapter selectAdapter = adapter;
                if (selectAdapter == null) {
                    Intrinsics.throwNpe();
                }

                // The row is marked before the callback and the slide-out, so the check mark moves
                // while the sheet is still visible.
                selectAdapter.setSelectedPosition(position);
                FolderAdapter itemAdapter = adapter;
                if (itemAdapter == null) {
                    Intrinsics.throwNpe();
                }

                String folderName = (String) itemAdapter.getItem(position);
                FolderClickListener listener = FolderPickerView.this.getFolderClickListener();
                if (listener != null) {
                    // The paths are looked up by the tapped name; a name with no entry throws
                    // instead of handing null to the listener.
                    List<String> imagePaths = FolderPickerView.this.getDataSource().get(folderName);
                    if (imagePaths == null) {
                        Intrinsics.throwNpe();
                    }

                    listener.onFolderClick(folderName, imagePaths);
                }

                // Runs whether or not a listener is set, so a tap always closes the sheet.
                dismiss();
            }
        }));
        // Tapping the translucent mask closes the sheet without any callback.
        findCachedView(R.id.folder_mask).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                dismiss();
            }
        }));
    }

    // 默认参数构造：mask 的第 3 位表示 attrs 取默认值 null
    public FolderPickerView(PairList dataSource, Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        // For example, mask 4 gives (4 & 4) != 0, so attrs becomes null; mask 0 passes the given
        // attrs through.
        this(dataSource, context, (mask & 4) != 0 ? (AttributeSet) null : attrs);
    }

    public final PairList<String, List<String>> getDataSource() {
        return this.dataSource;
    }

    @Nullable
    public final FolderClickListener getFolderClickListener() {
        return this.folderClickListener;
    }

    public final void setFolderClickListener(@Nullable FolderClickListener listener) {
        this.folderClickListener = listener;
    }

    public final boolean isShowing() {
        return this.showing;
    }

    public final void setShowing(boolean showing) {
        this.showing = showing;
    }

    public final void attachTo(@NotNull RelativeLayout parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // The parent is recorded before slideIn, which needs its height to place the list below
        // the visible area.
        parent.addView((View) this);
        this.parentLayout = parent;
        this.slideIn();
        // The flag turns true at once, while the slide-in is still running.
        this.showing = true;
    }

    /**
     * If the view was never attached, the animations still run and the delayed task only clears
     * the flag, because parentLayout is null.
     */
    public final void dismiss() {
        this.slideOut();
        // 等待滑出动画结束后再从父布局移除
        (new Handler()).postDelayed((Runnable) (new Runnable() {
            public final void run() {
                RelativeLayout parent = parentLayout;
                if (parent != null) {
                    parent.removeView((View) FolderPickerView.this);
                }

                // Because the flag is cleared only here, isShowing stays true for the whole 300 ms
                // slide-out.
                FolderPickerView.this.setShowing(false);
            }
        }), 300L);
    }

    private final void slideIn() {
        ListView listView = (ListView) this.findCachedView(R.id.folder_list);
        float[] values = new float[2];
        RelativeLayout parent = this.parentLayout;
        if (parent == null) {
            Intrinsics.throwNpe();
        }

        // The start offset is the parent's full height. With a 1600 px parent the list moves from
        // 1600 px below its laid-out place up to 0.
        values[0] = (float) parent.getHeight();
        values[1] = 0.0F;
        ObjectAnimator listAnimator = ObjectAnimator.ofFloat((Object) listView, "translationY", values);
        // The mask fades from transparent to half opacity in step with the list.
        ObjectAnimator maskAnimator = ObjectAnimator.ofFloat((Object) this.findCachedView(R.id.folder_mask), "alpha", new float[]{0.0F, 0.5F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{(Animator) listAnimator, (Animator) maskAnimator});
        animatorSet.setDuration(300L);
        animatorSet.start();
    }

    private final void slideOut() {
        ListView listView = (ListView) this.findCachedView(R.id.folder_list);
        float[] values = new float[2];
        values[0] = 0.0F;
        ListView folderList = (ListView) this.findCachedView(R.id.folder_list);
        Intrinsics.checkExpressionValueIsNotNull(folderList, "folder_list");
        // The slide-out uses the list's own height, not the parent's. A 600 px list moves from 0
        // down to 600, just out of its own bounds.
        values[1] = (float) folderList.getHeight();
        ObjectAnimator listAnimator = ObjectAnimator.ofFloat((Object) listView, "translationY", values);
        ObjectAnimator maskAnimator = ObjectAnimator.ofFloat((Object) this.findCachedView(R.id.folder_mask), "alpha", new float[]{0.5F, 0.0F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{(Animator) listAnimator, (Animator) maskAnimator});
        animatorSet.setDuration(300L);
        animatorSet.start();
    }

    /**
     * The first call for an id runs findViewById and stores the result. Later calls return the
     * stored view, except that a stored null counts as a miss and is looked up again.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Row adapter over the map's keys. Each row shows the folder's first image, the folder name, a
     * formatted picture count and a check mark on the selected row.
     */
    public static final class FolderAdapter extends InflatingListAdapter {
        /**
         * Starts at 0, so the first folder shows as selected until a row is tapped.
         */
        private int selectedPosition;
        private final PairList<String, List<String>> dataSource;

        public FolderViewHolder createViewHolder(@NotNull View convertView) {
            Intrinsics.checkParameterIsNotNull(convertView, "convertView");
            return new FolderViewHolder(convertView);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_folder;
        }

        public FolderAdapter(@NotNull Context context, @NotNull PairList<String, List<String>> dataSource) {
            // The base adapter receives the key list, so getItem(position) yields the folder name
            // at that position.
            super(context, dataSource.getKeys());
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
            this.dataSource = dataSource;
        }

        public void bindView(@NotNull FolderAdapter.FolderViewHolder viewHolder, int position) {
            Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
            // Emptiness test: a null value counts as empty, an ArrayList counts as empty when it
            // has no elements, and any other list type counts as non-empty.
            List<String> imagePaths = this.dataSource.get((String) this.getItem(position));
            boolean empty;
            if (imagePaths != null) {
                if ((Object) imagePaths instanceof String) {
                    empty = ((String) (Object) imagePaths).length() == 0;
                } else if (imagePaths instanceof ArrayList) {
                    empty = ((ArrayList) imagePaths).isEmpty();
                } else if (imagePaths instanceof HashMap) {
                    empty = ((HashMap) (Object) imagePaths).isEmpty();
                } else {
                    empty = false;
                }
            } else {
                empty = true;
            }

            // When the folder counts as empty, nothing in the row is bound at all.
            if (!empty) {
                // Glide loads the first path as a local file into the thumbnail view.
                Glide.with(this.getContext()).load(new File(imagePaths.get(0))).into((AppCompatImageView) viewHolder.getConvertView().findViewById(R.id.item_folder_image));
                AppCompatTextView titleView = (AppCompatTextView) viewHolder.getConvertView().findViewById(R.id.item_folder_title);
                Intrinsics.checkExpressionValueIsNotNull(titleView, "viewHolder.convertView.item_folder_title");
                titleView.setText((CharSequence) this.getItem(position));
                AppCompatTextView subTitleView = (AppCompatTextView) viewHolder.getConvertView().findViewById(R.id.item_folder_sub_title);
                Intrinsics.checkExpressionValueIsNotNull(subTitleView, "viewHolder.convertView.item_folder_sub_title");
                Context context = this.getContext();
                if (context == null) {
                    Intrinsics.throwNpe();
                }

                String format = context.getString(R.string.picture_count);
                Intrinsics.checkExpressionValueIsNotNull(format, "context!!.getString(R.string.picture_count)");
                // The path count is the single format argument; a folder with 12 paths fills
                // picture_count with 12.
                Object[] args = new Object[]{imagePaths.size()};
                String countText = String.format(format, Arrays.copyOf(args, args.length));
                Intrinsics.checkExpressionValueIsNotNull(countText, "java.lang.String.format(format, *args)");
                subTitleView.setText(countText);
                // Each bind sets the check mark to either visible or gone, because a recycled row
                // view may still show the mark from another position.
                if (position == this.selectedPosition) {
                    AppCompatImageView selectView = (AppCompatImageView) viewHolder.getConvertView().findViewById(R.id.item_folder_select);
                    Intrinsics.checkExpressionValueIsNotNull(selectView, "viewHolder.convertView.item_folder_select");
                    selectView.setVisibility(View.VISIBLE);
                } else {
                    AppCompatImageView selectView = (AppCompatImageView) viewHolder.getConvertView().findViewById(R.id.item_folder_select);
                    Intrinsics.checkExpressionValueIsNotNull(selectView, "viewHolder.convertView.item_folder_select");
                    selectView.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Redraws every row, so the old selection loses its mark and the new one gains it.
         */
        public final void setSelectedPosition(int position) {
            this.selectedPosition = position;
            this.notifyDataSetChanged();
        }

        /**
         * Base-class hook that casts the holder and forwards to the typed bindView.
         */
        @Override
        public void bindItem(Object holder, int position) {
            this.bindView((FolderAdapter.FolderViewHolder) holder, position);
        }

        @Override
        @NotNull
        public Object createHolder(@NotNull View convertView) {
            return this.createViewHolder(convertView);
        }

        /**
         * Keeps the row's root view; its subviews are looked up by id on each bind.
         */
        public static final class FolderViewHolder {
            @NotNull
            private View convertView;

            public FolderViewHolder(@NotNull View convertView) {
                Intrinsics.checkParameterIsNotNull(convertView, "convertView");
                this.convertView = convertView;
            }

            @NotNull
            public final View getConvertView() {
                return convertView;
            }
        }
    }

    /**
     * Called with the tapped folder's name and the paths list stored for it in the data source.
     */
    public interface FolderClickListener {
        void onFolderClick(@NotNull String folderName, @NotNull List<String> imagePaths);
    }
}
