package com.zaltaria.flightbible.Eeiter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The blocks of the rich text editor, top to bottom: text blocks are edited in place, image
 * blocks show the picture with a button to remove it. Blocks are reordered by dragging (see
 * ItemTouchCallback).
 */
public class EditorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<EditorContent> contents;

    public EditorAdapter(Context context, List<EditorContent> contents) {
        this.context = context;
        this.contents = contents;
    }

    public List<EditorContent> getContents() {
        return contents;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getItemViewType(int position) {
        return contents.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EditorContent.TYPE_IMAGE) {
            FrameLayout frame = new FrameLayout(context);
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.setPadding(dp(12), dp(6), dp(12), dp(6));
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            frame.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView delete = new TextView(context);
            delete.setText("×");
            delete.setGravity(Gravity.CENTER);
            delete.setTextColor(Color.WHITE);
            delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            delete.setBackgroundColor(Color.parseColor("#99000000"));
            frame.addView(delete, new FrameLayout.LayoutParams(dp(28), dp(28), Gravity.TOP | Gravity.END));
            return new ImageHolder(frame, imageView, delete);
        }
        EditText editText = new EditText(context);
        editText.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinLines(3);
        editText.setHint("请输入文字");
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setPadding(dp(12), dp(8), dp(12), dp(8));
        return new TextHolder(editText);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EditorContent content = contents.get(position);
        if (holder instanceof TextHolder) {
            ((TextHolder) holder).bind(content);
        } else if (holder instanceof ImageHolder) {
            ((ImageHolder) holder).bind(content);
        }
    }

    /** Moves the dragged block to the place of target. */
    public void onItemMove(RecyclerView.ViewHolder dragged, RecyclerView.ViewHolder target) {
        int from = dragged.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(contents, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(contents, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    /** A drag has picked up this block: it is shown lifted. */
    public void onItemSelected(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(0.7f);
        holder.itemView.setBackgroundColor(Color.parseColor("#F2F2F2"));
    }

    /** The drag of this block has ended: it is shown normally again. */
    public void onItemCleared(RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(1f);
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    private final class TextHolder extends RecyclerView.ViewHolder {
        private final EditText editText;
        private EditorContent content;

        TextHolder(EditText editText) {
            super(editText);
            this.editText = editText;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (content != null) {
                        content.setText(s.toString());
                    }
                }
            });
        }

        void bind(EditorContent content) {
            // Cleared first, so filling in the text does not write into the previous block.
            this.content = null;
            editText.setText(content.getText());
            this.content = content;
        }
    }

    private final class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        ImageHolder(View itemView, ImageView imageView, View delete) {
            super(itemView);
            this.imageView = imageView;
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        contents.remove(position);
                        notifyItemRemoved(position);
                    }
                }
            });
        }

        void bind(EditorContent content) {
            if (content.getImagePath() != null) {
                Glide.with(context).load(new File(content.getImagePath())).into(imageView);
            } else {
                Glide.with(context).load(content.getImageUrl()).into(imageView);
            }
        }
    }
}
