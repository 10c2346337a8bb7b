/*
 * Runs a three-column sort bar (time, price, class) made of text labels, arrow images and
 * dividers, and opens a popup under the bar for the class column. Each column has an int state
 * that its click handlers flip between 0 and 1. Each handler then sets the visibility of every
 * view it touches, so the look depends on the latest click and not on anything stored. The time
 * and price handlers use their state to choose between a plain and a highlighted arrow pair. The
 * class handlers give the same result in both states and open a new popup each time, and its
 * dismissal restores the class column. onCreate must look up the views before it attaches the
 * listeners.
 */
package com.zaltaria.flightbible.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

/**
 * 上新好物activity
 */

public class NewGoodsActivity extends AppCompatActivity {

    /**
     * Arrow images come in groups per column. Time and price each have a plain up/down pair and a
     * highlighted up/down pair, and the handlers show one pair and hide the other depending on the
     * column state. Class has only the plain pair, and either its up or its down image is shown.
     */
    private ImageView backButton, timeUpArrow, timeDownArrow, priceUpArrow, priceDownArrow, classUpArrow, classDownArrow,
            timeHighlightUpArrow, timeHighlightDownArrow, priceHighlightUpArrow, priceHighlightDownArrow;
    /**
     * Each column has two label views, a header text and an alternate text. Handlers that touch
     * both labels of a column make one visible and the other gone.
     */
    private TextView titleText, timeSortAltText, priceSortAltText, classText,
            timeHeaderText, priceHeaderText, classHeaderText;
    /**
     * There is one divider per column. Every sort handler makes its own column's divider visible
     * and hides the other two, so the divider marks the column clicked last.
     */
    private View timeDivider, priceDivider, classDivider;
    /**
     * Anchor for the class popup. showAsDropDown places the popup directly below this layout.
     */
    private RelativeLayout anchorLayout;

    //各排序项的点击状态，每次点击在 0 和 1 之间切换
    private int timeSortState, priceSortState, classSortState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.register(this);
        // The content view must be set before initViews, because findViewById searches it. Without
        // it the lookups would return null and the later setText and listener calls would throw
        // NullPointerException.
        setContentView(R.layout.activity_new_goods);

        // All three states start at 0, the same as the field default, so the first click on any
        // column takes its 0 branch and stores 1.
        timeSortState = 0;
        priceSortState = 0;
        classSortState = 0;

        // initViews must run first because initListeners dereferences the fields it fills.
        initViews();
        initListeners();
    }

    /**
     * Looks up each view once and keeps it in a field, and the listeners reuse those instances. No
     * visibility is set here, so the bar starts in whatever state the inflated layout gives it and
     * changes only on clicks.
     */
    private void initViews() {

        titleText = (TextView) findViewById(R.id.bar_title_text);
        // The title is set in code, replacing any text the layout gave this view.
        titleText.setText("上新好物");
        timeSortAltText = (TextView) findViewById(R.id.tv_time);
        timeHeaderText = (TextView) findViewById(R.id.tv_h_time);
        timeUpArrow = (ImageView) findViewById(R.id.iv_time_up);
        timeHighlightUpArrow = (ImageView) findViewById(R.id.iv_time_h_up);
        timeDownArrow = (ImageView) findViewById(R.id.iv_time_down);
        timeHighlightDownArrow = (ImageView) findViewById(R.id.iv_time_h_down);

        priceSortAltText = (TextView) findViewById(R.id.tv_price);
        priceHeaderText = (TextView) findViewById(R.id.tv_h_price);
        priceUpArrow = (ImageView) findViewById(R.id.iv_price_up);
        priceHighlightUpArrow = (ImageView) findViewById(R.id.iv_price_h_up);
        priceDownArrow = (ImageView) findViewById(R.id.iv_price_down);
        priceHighlightDownArrow = (ImageView) findViewById(R.id.iv_price_h_down);

        // Class has no highlighted arrow pair, unlike time and price.
        classText = (TextView) findViewById(R.id.tv_class);
        classHeaderText = (TextView) findViewById(R.id.tv_h_class);
        classUpArrow = (ImageView) findViewById(R.id.iv_class_up);
        classDownArrow = (ImageView) findViewById(R.id.iv_class_down);

        timeDivider = findViewById(R.id.v_time);
        priceDivider = findViewById(R.id.v_price);
        classDivider = findViewById(R.id.v_class);

        anchorLayout = (RelativeLayout) findViewById(R.id.rl_layout);

        backButton = (ImageView) findViewById(R.id.bar_back_arrow);

    }
    /**
     * Attaches one listener to the back arrow and one to each of the two labels of every column.
     * Both labels of a column flip the same state field, so a click on either label advances one
     * shared cycle. For example, time header (0 to 1) followed by time alt text (1 to 0) lands
     * back on 0.
     */
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the activity, so the sort states are lost with it.
                finish();
            }
        });

        // Time header handler. It flips timeSortState: 0 to 1 shows the plain time arrows and
        // hides the highlighted ones, and 1 to 0 does the reverse. It also hides the alternate
        // time text, moves the divider to time and resets the class column. It leaves
        // timeHeaderText and every price view as they were.
        timeHeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, the first click finds state 0, stores 1 and shows the plain time up
                // and down arrows. The next click takes the else branch, stores 0 and shows the
                // highlighted pair.
                if (timeSortState == 0) {
                    timeSortState = 1;
                    timeHighlightUpArrow.setVisibility(View.GONE);
                    timeUpArrow.setVisibility(View.VISIBLE);
                    timeDownArrow.setVisibility(View.VISIBLE);
                    timeHighlightDownArrow.setVisibility(View.GONE);

                    timeSortAltText.setVisibility(View.GONE);

                    // Only the time divider remains visible, matching the one-divider rule the
                    // other handlers keep.
                    priceDivider.setVisibility(View.GONE);
                    classDivider.setVisibility(View.GONE);
                    timeDivider.setVisibility(View.VISIBLE);

                    // The class column returns to its idle look: the classText label with the down
                    // arrow, and the header and up arrow hidden.
                    classText.setVisibility(View.VISIBLE);
                    classHeaderText.setVisibility(View.GONE);
                    classUpArrow.setVisibility(View.GONE);
                    classDownArrow.setVisibility(View.VISIBLE);
                } else {
                    // Same side effects as the branch above. Only the stored state and which time
                    // arrow pair is visible differ.
                    timeSortState = 0;
                    timeHighlightUpArrow.setVisibility(View.VISIBLE);
                    timeUpArrow.setVisibility(View.GONE);
                    timeDownArrow.setVisibility(View.GONE);
                    timeHighlightDownArrow.setVisibility(View.VISIBLE);

                    timeSortAltText.setVisibility(View.GONE);

                    priceDivider.setVisibility(View.GONE);
                    classDivider.setVisibility(View.GONE);
                    timeDivider.setVisibility(View.VISIBLE);

                    classText.setVisibility(View.VISIBLE);
                    classHeaderText.setVisibility(View.GONE);
                    classUpArrow.setVisibility(View.GONE);
                    classDownArrow.setVisibility(View.VISIBLE);
                }
            }
        });
        // Alternate time text handler. It flips the time arrows the same way as the header handler
        // and swaps the labels so the header shows. It also fully resets the price column to its
        // alt text, plain down arrow and highlighted up arrow, which clears any price selection.
        timeSortAltText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting from 0, this branch ends with timeSortState 1, the plain time up and
                // down arrows visible and the highlighted pair gone.
                if (timeSortState == 0) {
                    timeSortState = 1;
                    timeHighlightUpArrow.setVisibility(View.GONE);
                    timeUpArrow.setVisibility(View.VISIBLE);
                    timeDownArrow.setVisibility(View.VISIBLE);
                    timeHighlightDownArrow.setVisibility(View.GONE);

                    // The header becomes the visible time label, so the next time click reaches
                    // the header handler, which flips the same timeSortState.
                    timeSortAltText.setVisibility(View.GONE);
                    timeHeaderText.setVisibility(View.VISIBLE);

                    classText.setVisibility(View.VISIBLE);
                    classHeaderText.setVisibility(View.GONE);

                    // The price column goes to the same idle state that the class handlers give
                    // it: alt label shown, header gone, plain down and highlighted up arrows
                    // visible.
                    priceSortAltText.setVisibility(View.VISIBLE);
                    priceHeaderText.setVisibility(View.GONE);
                    priceUpArrow.setVisibility(View.GONE);
                    priceDownArrow.setVisibility(View.VISIBLE);
                    priceHighlightUpArrow.setVisibility(View.VISIBLE);
                    priceHighlightDownArrow.setVisibility(View.GONE);

                    classUpArrow.setVisibility(View.GONE);
                    classDownArrow.setVisibility(View.VISIBLE);

                    // The divider moves to the time column.
                    priceDivider.setVisibility(View.GONE);
                    classDivider.setVisibility(View.GONE);
                    timeDivider.setVisibility(View.VISIBLE);

                    // The last call for a view wins. The plain time up arrow ends visible in this
                    // branch and hidden in the else branch.
                    timeUpArrow.setVisibility(View.VISIBLE);
                } else {
                    // Same as the branch above, except that the state goes back to 0 and the
                    // highlighted time arrows end visible instead of the plain ones.
                    timeSortState = 0;
                    timeHighlightUpArrow.setVisibility(View.VISIBLE);
                    timeUpArrow.setVisibility(View.GONE);
                    timeDownArrow.setVisibility(View.GONE);
                    timeHighlightDownArrow.setVisibility(View.VISIBLE);

                    timeSortAltText.setVisibility(View.GONE);
                    timeHeaderText.setVisibility(View.VISIBLE);

                    classText.setVisibility(View.VISIBLE);
                    classHeaderText.setVisibility(View.GONE);

                    priceSortAltText.setVisibility(View.VISIBLE);
                    priceHeaderText.setVisibility(View.GONE);
                    priceUpArrow.setVisibility(View.GONE);
                    priceDownArrow.setVisibility(View.VISIBLE);
                    priceHighlightUpArrow.setVisibility(View.VISIBLE);
                    priceHighlightDownArrow.setVisibility(View.GONE);

                    classUpArrow.setVisibility(View.GONE);
                    classDownArrow.setVisibility(View.VISIBLE);

                    priceDivider.setVisibility(View.GONE);
                    classDivider.setVisibility(View.GONE);
                    timeDivider.setVisibility(View.VISIBLE);

                    timeUpArrow.setVisibility(View.GONE);
                }
            }
        });
        // Alternate price text handler, the price counterpart of the alternate time handler. It
        // flips priceSortState and shows the plain price arrows on 0 to 1 and the highlighted ones
        // on 1 to 0. It swaps the price labels so the header shows and resets the time column to
        // its alt text and idle arrows.
        priceSortAltText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Some views are set more than once in this branch, and each keeps the value of
                // its last call. Here the plain price up and down arrows end visible and classText
                // ends visible.
                if (priceSortState == 0) {
                    priceSortState = 1;
                    priceHighlightUpArrow.setVisibility(View.GONE);
                    priceUpArrow.setVisibility(View.VISIBLE);
                    priceDownArrow.setVisibility(View.VISIBLE);
                    priceHighlightDownArrow.setVisibility(View.GONE);

                    // The divider moves to the price column.
                    priceDivider.setVisibility(View.VISIBLE);
                    timeDivider.setVisibility(View.GONE);
                    classDivider.setVisibility(View.GONE);

                    // Time arrows reset to the idle look: plain down and highlighted up visible,
                    // the other two gone.
                    timeUpArrow.setVisibility(View.GONE);
                    timeDownArrow.setVisibility(View.VISIBLE);
                    timeHighlightUpArrow.setVisibility(View.VISIBLE);
                    timeHighlightDownArrow.setVisibility(View.GONE);

                    // The header becomes the visible price label, so the next price click reaches
                    // the price header handler, which shares priceSortState.
                    priceSortAltText.setVisibility(View.GONE);
                    priceHeaderText.setVisibility(View.VISIBLE);
                    priceUpArrow.setVisibility(View.VISIBLE);
                    priceDownArrow.setVisibility(View.VISIBLE);

                    classText.setVisibility(View.VISIBLE);
                    classHeaderText.setVisibility(View.GONE);
                    classUpArrow.setVisibility(View.GONE);
                    classDownArrow.setVisibility(View.VISIBLE);

                    // The time label goes back to its alt text, which undoes a swap made by the
                    // alternate time handler.
                    timeHeaderText.setVisibility(View.GONE);
                    timeSortAltText.setVisibility(View.VISIBLE);

                    classText.setVisibility(View.VISIBLE);
                    classHeaderText.setVisibility(View.GONE);
                } else {
                    // Mirror of the branch above: the state goes back to 0 and only the
                    // highlighted price arrows end visible.
                    priceSortState = 0;
                    priceHighlightUpArrow.setVisibility(View.VISIBLE);
                    priceUpArrow.setVisibility(View.GONE);
                    priceDownArrow.setVisibility(View.GONE);
                    priceHighlightDownArrow.setVisibility(View.VISIBLE);

                    priceDivider.setVisibility(View.VISIBLE);
                    timeDivider.setVisibility(View.GONE);
                    classDivider.setVisibility(View.GONE);

                    timeUpArrow.setVisibility(View.GONE);
                    timeDownArrow.setVisibility(View.VISIBLE);
                    timeHighlightUpArrow.setVisibility(View.VISIBLE);
                    timeHighlightDownArrow.setVisibility(View.GONE);

                    priceSortAltText.setVisibility(View.GONE);
                    priceHeaderText.setVisibility(View.VISIBLE);
                    // This repeats the hide at the start of this branch, so only the
                    // highlighted price arrows end visible.
                    priceUpArrow.setVisibility(View.GONE);
                    priceDownArrow.setVisibility(View.GONE);

                    classText.setVisibility(View.VISIBLE);
                    classHeaderText.setVisibility(View.GONE);
                    classUpArrow.setVisibility(View.GONE);
                    classDownArrow.setVisibility(View.VISIBLE);

                    timeHeaderText.setVisibility(View.GONE);
                    timeSortAltText.setVisibility(View.VISIBLE);

                    classText.setVisibility(View.VISIBLE);
                    classHeaderText.setVisibility(View.GONE);
                }
            }
        });
        // Price header handler. It flips the state and picks the arrows like the alternate price
        // handler, and it resets the time arrows and the class column. It never touches the time
        // labels, so a time header left visible by a time click stays visible.
        priceHeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, after the alternate price text stored 1, a click here takes the
                // else branch, stores 0, shows the highlighted price arrows and hides the plain
                // pair.
                if (priceSortState == 0) {
                    priceSortState = 1;
                    priceHighlightUpArrow.setVisibility(View.GONE);
                    priceUpArrow.setVisibility(View.VISIBLE);
                    priceDownArrow.setVisibility(View.VISIBLE);
                    priceHighlightDownArrow.setVisibility(View.GONE);

                    priceDivider.setVisibility(View.VISIBLE);
                    timeDivider.setVisibility(View.GONE);
                    classDivider.setVisibility(View.GONE);

                    timeUpArrow.setVisibility(View.GONE);
                    timeDownArrow.setVisibility(View.VISIBLE);
                    timeHighlightUpArrow.setVisibility(View.VISIBLE);
                    timeHighlightDownArrow.setVisibility(View.GONE);

                    priceSortAltText.setVisibility(View.GONE);
                    priceHeaderText.setVisibility(View.VISIBLE);

                    classText.setVisibility(View.VISIBLE);
                    classHeaderText.setVisibility(View.GONE);
                    // The plain up arrow is made visible a second time. Since the last call wins,
                    // both plain price arrows end visible in this branch.
                    priceUpArrow.setVisibility(View.VISIBLE);
                    classUpArrow.setVisibility(View.GONE);
                    classDownArrow.setVisibility(View.VISIBLE);
                } else {
                    priceSortState = 0;
                    priceHighlightUpArrow.setVisibility(View.VISIBLE);
                    priceUpArrow.setVisibility(View.GONE);
                    priceDownArrow.setVisibility(View.GONE);
                    priceHighlightDownArrow.setVisibility(View.VISIBLE);

                    priceDivider.setVisibility(View.VISIBLE);
                    timeDivider.setVisibility(View.GONE);
                    classDivider.setVisibility(View.GONE);

                    timeUpArrow.setVisibility(View.GONE);
                    timeDownArrow.setVisibility(View.VISIBLE);
                    timeHighlightUpArrow.setVisibility(View.VISIBLE);
                    timeHighlightDownArrow.setVisibility(View.GONE);

                    priceSortAltText.setVisibility(View.GONE);
                    priceHeaderText.setVisibility(View.VISIBLE);

                    classText.setVisibility(View.VISIBLE);
                    classHeaderText.setVisibility(View.GONE);
                    // This repeats the hide at the start of this branch, so only the
                    // highlighted pair ends visible.
                    priceUpArrow.setVisibility(View.GONE);
                    classUpArrow.setVisibility(View.GONE);
                    classDownArrow.setVisibility(View.VISIBLE);
                }
            }
        });
        // classText handler. Both branches flip classSortState and then set the bar to the same
        // result: class header with the up arrow and class divider, and time and price reset to
        // their alt texts and idle arrows. Each click, whatever the state, opens a new popup below
        // anchorLayout.
        classText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first class lines of this branch are overridden further down. The branch
                // ends with classText gone, classHeaderText visible, the up arrow visible and the
                // down arrow gone.
                if (classSortState == 0) {
                    classSortState = 1;
                    classText.setVisibility(View.GONE);
                    classHeaderText.setVisibility(View.VISIBLE);
                    classUpArrow.setVisibility(View.GONE);
                    classDownArrow.setVisibility(View.VISIBLE);

                    // Time and price go back to their alt labels, so neither of those columns is
                    // marked while the class popup is open.
                    timeSortAltText.setVisibility(View.VISIBLE);
                    timeHeaderText.setVisibility(View.GONE);

                    priceSortAltText.setVisibility(View.VISIBLE);
                    priceHeaderText.setVisibility(View.GONE);


                    classHeaderText.setVisibility(View.VISIBLE);
                    classText.setVisibility(View.GONE);

                    timeUpArrow.setVisibility(View.GONE);
                    timeHighlightUpArrow.setVisibility(View.VISIBLE);
                    timeDownArrow.setVisibility(View.VISIBLE);
                    timeHighlightDownArrow.setVisibility(View.GONE);

                    priceUpArrow.setVisibility(View.GONE);
                    priceHighlightUpArrow.setVisibility(View.VISIBLE);
                    priceDownArrow.setVisibility(View.VISIBLE);
                    priceHighlightDownArrow.setVisibility(View.GONE);

                    // The up arrow marks the class column while the popup shows, and the dismiss
                    // listener turns it back to the down arrow.
                    classUpArrow.setVisibility(View.VISIBLE);
                    classDownArrow.setVisibility(View.GONE);

                    // Only the class divider stays visible.
                    timeDivider.setVisibility(View.GONE);
                    priceDivider.setVisibility(View.GONE);
                    classDivider.setVisibility(View.VISIBLE);

                    // A new content view and popup are built on every click and kept only in
                    // locals. Inflating with a null parent leaves the size to the PopupWindow
                    // constructor: full width and height wrapping the content.
                    View contentView = LayoutInflater.from(NewGoodsActivity.this).inflate(R.layout.popwindow, null);
                    // The last constructor argument already makes the popup focusable, and the
                    // setFocusable call below sets the same value again.
                    PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setFocusable(true);
                    // Together with setOutsideTouchable, a background drawable lets a tap outside
                    // the popup dismiss it, which runs the dismiss listener. The int passed to
                    // ColorDrawable is taken as its color.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(-1));
                    //设置弹窗外可点击
                    popupWindow.setOutsideTouchable(true);
                    //设置弹窗的位置（锚点控件的正下方）
                    popupWindow.showAsDropDown(anchorLayout);
                    //弹窗关闭后的操作
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Dismissal restores the class column's idle look: label text, down
                            // arrow, and the divider still on class. It does not reset
                            // classSortState, so the next classText click takes the other branch
                            // even though the bar looks the same.
                            classText.setVisibility(View.VISIBLE);
                            classHeaderText.setVisibility(View.GONE);
                            classDownArrow.setVisibility(View.VISIBLE);
                            classUpArrow.setVisibility(View.GONE);
                            classDivider.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // This branch ends exactly like the one above, because its first class lines
                    // are overridden further down. Only the stored state differs, 0 instead of 1.
                    classSortState = 0;
                    classText.setVisibility(View.VISIBLE);
                    classHeaderText.setVisibility(View.GONE);
                    classDownArrow.setVisibility(View.VISIBLE);
                    classUpArrow.setVisibility(View.GONE);

                    timeSortAltText.setVisibility(View.VISIBLE);
                    timeHeaderText.setVisibility(View.GONE);

                    priceSortAltText.setVisibility(View.VISIBLE);
                    priceHeaderText.setVisibility(View.GONE);


                    classHeaderText.setVisibility(View.VISIBLE);
                    classText.setVisibility(View.GONE);

                    timeUpArrow.setVisibility(View.GONE);
                    timeHighlightUpArrow.setVisibility(View.VISIBLE);
                    timeDownArrow.setVisibility(View.VISIBLE);
                    timeHighlightDownArrow.setVisibility(View.GONE);

                    priceUpArrow.setVisibility(View.GONE);
                    priceHighlightUpArrow.setVisibility(View.VISIBLE);
                    priceDownArrow.setVisibility(View.VISIBLE);
                    priceHighlightDownArrow.setVisibility(View.GONE);

                    classUpArrow.setVisibility(View.VISIBLE);
                    classDownArrow.setVisibility(View.GONE);

                    timeDivider.setVisibility(View.GONE);
                    priceDivider.setVisibility(View.GONE);
                    classDivider.setVisibility(View.VISIBLE);

                    // Same popup setup as the branch above, so a click in either state opens the
                    // popup.
                    View contentView = LayoutInflater.from(NewGoodsActivity.this).inflate(R.layout.popwindow, null);
                    PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(-1));
                    //设置弹窗外可点击
                    popupWindow.setOutsideTouchable(true);
                    //设置弹窗的位置（锚点控件的正下方）
                    popupWindow.showAsDropDown(anchorLayout);

                    // The listener is added after showAsDropDown. A user dismissal can only happen
                    // after this handler returns, so the listener is already set by then.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Same restore as in the other branch: classText with the down arrow,
                            // header and up arrow hidden.
                            classText.setVisibility(View.VISIBLE);
                            classHeaderText.setVisibility(View.GONE);
                            classDownArrow.setVisibility(View.VISIBLE);
                            classUpArrow.setVisibility(View.GONE);
                            classDivider.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        // classHeaderText handler. Both branches flip classSortState and end with the class column
        // idle: classText shown with the down arrow and the class divider, and time and price
        // reset. Then the popup opens. The bar therefore looks the same while the popup shows as
        // after it closes.
        classHeaderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The class label lines at the start of this branch are undone near its end.
                // classHeaderText ends gone and classText visible, so this header is not visible
                // again until the classText handler shows it.
                if (classSortState == 0) {
                    classSortState = 1;
                    classText.setVisibility(View.GONE);
                    classHeaderText.setVisibility(View.VISIBLE);
                    classDownArrow.setVisibility(View.VISIBLE);
                    classUpArrow.setVisibility(View.GONE);
                    classDivider.setVisibility(View.VISIBLE);
                    timeDivider.setVisibility(View.GONE);
                    // Only the class divider is left visible.
                    priceDivider.setVisibility(View.GONE);
                    timeHeaderText.setVisibility(View.GONE);
                    timeSortAltText.setVisibility(View.VISIBLE);
                    priceSortAltText.setVisibility(View.VISIBLE);
                    priceHeaderText.setVisibility(View.GONE);
                    timeUpArrow.setVisibility(View.GONE);
                    timeHighlightUpArrow.setVisibility(View.VISIBLE);
                    timeDownArrow.setVisibility(View.VISIBLE);
                    timeHighlightDownArrow.setVisibility(View.GONE);
                    priceUpArrow.setVisibility(View.GONE);
                    priceHighlightUpArrow.setVisibility(View.VISIBLE);
                    priceDownArrow.setVisibility(View.VISIBLE);
                    priceHighlightDownArrow.setVisibility(View.GONE);
                    classUpArrow.setVisibility(View.GONE);
                    classDownArrow.setVisibility(View.VISIBLE);

                    // These last calls decide the final class look, overriding the header-visible
                    // setting made at the start of the branch.
                    classText.setVisibility(View.VISIBLE);
                    classHeaderText.setVisibility(View.GONE);
                    classDivider.setVisibility(View.VISIBLE);
                    // The popup is built the same way as in the classText handler and dropped
                    // below anchorLayout.
                    View contentView = LayoutInflater.from(NewGoodsActivity.this).inflate(R.layout.popwindow, null);
                    PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(-1));
                    //设置弹窗外可点击
                    popupWindow.setOutsideTouchable(true);
                    //设置弹窗的位置（锚点控件的正下方）
                    popupWindow.showAsDropDown(anchorLayout);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The dismiss listener sets the class views to the values this branch
                            // already gave them, so closing the popup leaves the bar unchanged.
                            classText.setVisibility(View.VISIBLE);
                            classHeaderText.setVisibility(View.GONE);
                            classDownArrow.setVisibility(View.VISIBLE);
                            classUpArrow.setVisibility(View.GONE);
                            classDivider.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // Same end state and popup as the branch above. Only classSortState differs,
                    // now 0, and the classText handler tests that value on its next click.
                    classSortState = 0;
                    classText.setVisibility(View.VISIBLE);
                    classHeaderText.setVisibility(View.GONE);
                    classDownArrow.setVisibility(View.VISIBLE);
                    classUpArrow.setVisibility(View.GONE);
                    classDivider.setVisibility(View.VISIBLE);
                    timeDivider.setVisibility(View.GONE);
                    priceDivider.setVisibility(View.GONE);
                    timeHeaderText.setVisibility(View.GONE);
                    timeSortAltText.setVisibility(View.VISIBLE);
                    priceSortAltText.setVisibility(View.VISIBLE);
                    priceHeaderText.setVisibility(View.GONE);
                    timeUpArrow.setVisibility(View.GONE);
                    timeHighlightUpArrow.setVisibility(View.VISIBLE);
                    timeDownArrow.setVisibility(View.VISIBLE);
                    timeHighlightDownArrow.setVisibility(View.GONE);
                    priceUpArrow.setVisibility(View.GONE);
                    priceHighlightUpArrow.setVisibility(View.VISIBLE);
                    priceDownArrow.setVisibility(View.VISIBLE);
                    priceHighlightDownArrow.setVisibility(View.GONE);
                    classUpArrow.setVisibility(View.GONE);
                    classDownArrow.setVisibility(View.VISIBLE);

                    // As in the branch above, these calls leave classText visible and this header
                    // gone.
                    classText.setVisibility(View.VISIBLE);
                    classHeaderText.setVisibility(View.GONE);
                    classDivider.setVisibility(View.VISIBLE);
                    // A new popup is created again, the same way as in the other branch.
                    View contentView = LayoutInflater.from(NewGoodsActivity.this).inflate(R.layout.popwindow, null);
                    PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(-1));
                    //设置弹窗外可点击
                    popupWindow.setOutsideTouchable(true);
                    //设置弹窗的位置（锚点控件的正下方）
                    popupWindow.showAsDropDown(anchorLayout);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Dismissal repeats values this branch already set, so the bar does
                            // not change when the popup closes.
                            classText.setVisibility(View.VISIBLE);
                            classHeaderText.setVisibility(View.GONE);
                            classDownArrow.setVisibility(View.VISIBLE);
                            classUpArrow.setVisibility(View.GONE);
                            classDivider.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });

    }

}
