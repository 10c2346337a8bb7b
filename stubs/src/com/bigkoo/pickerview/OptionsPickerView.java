/*
 * Stand-in for Android-PickerView 3.x (not served by any registry here): a dialog with one to three
 * option wheels (the second and third follow the one before), whose submit button reports the
 * chosen positions to OnOptionsSelectListener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int contentTextSize = 18;
        private String submitText;
        private String cancelText;
        private String titleText;
        private boolean outSideCancelable = true;
        private String label1 = "";
        private String label2 = "";
        private String label3 = "";
        private int option1;
        private int option2;
        private int option3;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public Builder setSubmitText(String text) {
            this.submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setTitleText(String text) {
            this.titleText = text;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            this.label1 = label1 == null ? "" : label1;
            this.label2 = label2 == null ? "" : label2;
            this.label3 = label3 == null ? "" : label3;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private final PickerDialog dialog;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;
    private List<?> options1Items;
    private List<? extends List<?>> options2Items;
    private List<? extends List<? extends List<?>>> options3Items;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
        this.dialog = new PickerDialog(builder.context, builder.submitText, builder.cancelText, builder.titleText,
                builder.contentTextSize, Color.BLACK, Color.WHITE, 0xFFF5F5F5, builder.outSideCancelable);
        dialog.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OptionsPickerView.this.builder.listener != null) {
                    OptionsPickerView.this.builder.listener.onOptionsSelect(value(wheel1), value(wheel2), value(wheel3), v);
                }
                dialog.dialog.dismiss();
            }
        });
    }

    private static int value(NumberPicker wheel) {
        return wheel == null ? 0 : wheel.getValue();
    }

    public void setPicker(List<?> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        dialog.wheels.removeAllViews();
        wheel1 = dialog.addWheel();
        wheel2 = options2Items != null ? dialog.addWheel() : null;
        wheel3 = options3Items != null ? dialog.addWheel() : null;
        PickerDialog.setValues(wheel1, texts(options1Items, builder.label1));
        wheel1.setValue(Math.min(builder.option1, wheel1.getMaxValue()));
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (wheel2 != null) {
                    wheel2.setValue(0);
                }
                if (wheel3 != null) {
                    wheel3.setValue(0);
                }
                updateLinkedWheels();
            }
        });
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (wheel3 != null) {
                        wheel3.setValue(0);
                    }
                    updateLinkedWheels();
                }
            });
        }
        updateLinkedWheels();
        if (wheel2 != null) {
            wheel2.setValue(Math.min(builder.option2, wheel2.getMaxValue()));
        }
        if (wheel3 != null) {
            updateLinkedWheels();
            wheel3.setValue(Math.min(builder.option3, wheel3.getMaxValue()));
        }
    }

    /** The second wheel shows the list for the first wheel's choice, the third the list for both. */
    private void updateLinkedWheels() {
        int i1 = value(wheel1);
        if (wheel2 != null) {
            List<?> second = i1 < options2Items.size() ? options2Items.get(i1) : null;
            PickerDialog.setValues(wheel2, texts(second, builder.label2));
        }
        if (wheel3 != null) {
            int i2 = value(wheel2);
            List<? extends List<?>> byFirst = i1 < options3Items.size() ? options3Items.get(i1) : null;
            List<?> third = byFirst != null && i2 < byFirst.size() ? byFirst.get(i2) : null;
            PickerDialog.setValues(wheel3, texts(third, builder.label3));
        }
    }

    private static String[] texts(List<?> items, String label) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            texts[i] = text + label;
        }
        return texts;
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        builder.option1 = option1;
        builder.option2 = option2;
        builder.option3 = option3;
        if (options1Items != null) {
            setPicker(options1Items, options2Items, options3Items);
        }
    }

    public void show() {
        dialog.dialog.show();
    }

    public void dismiss() {
        dialog.dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.dialog.isShowing();
    }
}
