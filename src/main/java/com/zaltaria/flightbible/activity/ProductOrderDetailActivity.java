/*
 * Loads one product order from the server and renders its details, using the order id passed in
 * the intent extra "order_id". viewDidLoad shows a loading HUD and calls loadOrderDetail, whose
 * OrderDetailApi listener fills the views according to the order status and wires the refund,
 * confirm-receipt and cancel-refund buttons. Confirm-receipt and cancel-refund send an
 * OrderDealApi request; a reply with error code 200 reloads the detail, any other reply shows the
 * server message in a toast. Returning from the refund screen also reloads. The progress HUD and
 * toast are shared through AppHelper, so each step dismisses or reuses whatever is stored there.
 */
package com.zaltaria.flightbible.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.OssUploader;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.OrderDealApi;
import com.zaltaria.flightbible.network.api.OrderDetailApi;
import com.zaltaria.flightbible.network.model.IResponseModel;
import com.zaltaria.flightbible.network.model.OrderDetailModle;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.FeedPictureView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Both request objects are built in the constructor with listeners that refer back to this
 * activity, so they exist before viewDidLoad runs and are reused for every reload and action.
 */
public final class ProductOrderDetailActivity extends BackNavigationActivity {
    /**
     * Set in viewDidLoad from the intent; it stays null if the extra is absent and is sent as-is
     * by loadOrderDetail and by both order actions.
     */
    private String orderId;
    /**
     * Fetches the order detail; its listener does all rendering of the screen.
     */
    private final OrderDetailApi orderDetailRequest;
    /**
     * Sends the "receive" and "cancelrefund" actions for the current order.
     */
    private final OrderDealApi orderActionRequest;
    /**
     * Raw map from boxed view id to view, created on first lookup.
     */
    private HashMap viewCache;

    /**
     * Companion has only a private constructor and no members, so this instance carries no state.
     */
    public static final ProductOrderDetailActivity.Companion companion = new ProductOrderDetailActivity.Companion();

    @Override
    public View findCachedView(int id) {
        // The cache is created lazily, so it is null until the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A miss falls back to findViewById and stores the result; if the id is not in the layout,
        // null is stored and every later call repeats the lookup, because a stored null counts as
        // a miss.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_order_detail;
    }

    @Override
    public void viewDidLoad(View v) {
        // Must run before loadOrderDetail, which sends this id.
        this.orderId = this.getIntent().getStringExtra("order_id");
        String loadingStr = this.getString(R.string.loading);
        // Any HUD still stored in AppHelper is dismissed first so it is not left on screen when
        // replaced by the new one.
        ProgressHudBuilder progressHud = AppHelper.getProgressHud();
        if (progressHud != null) {
            progressHud.dismiss2();
        }

        // The HUD is cancelable and is dismissed by either listener of the detail request once it
        // finishes.
        AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(loadingStr).setCancelable(true).show2());
        this.loadOrderDetail();
    }

    @Override
    public View getHeaderView() {
        // No header view is supplied.
        return null;
    }

    @Override
    public String getTitle2() {
        // Fixed Chinese title meaning "order details".
        return "订单详情";
    }

    public final void loadOrderDetail() {
        // The user is read twice, once for each id; both reads are null-checked, so with no
        // logged-in user the request goes out with null user and session ids.
        User user = UserManager.companion.getInstance().getUser();
        String userId = user != null ? user.getUserId() : null;
        User sessionUser = UserManager.companion.getInstance().getUser();
        String sessionId = sessionUser != null ? sessionUser.getSessionId() : null;
        // The call returns at once; the outcome arrives in the listener set up in the constructor.
        this.orderDetailRequest.setOrderParams(this.orderId, userId, sessionId).execute();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the shared HUD from outliving the activity.
        ProgressHudBuilder progressHud = AppHelper.getProgressHud();
        if (progressHud != null) {
            progressHud.dismiss2();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request code and result, including a cancelled return from
        // RefundActivity (request code 22); no new HUD is shown for this reload.
        this.loadOrderDetail();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Every view change happens in the detail listener, so the screen reflects the latest reply;
     * visibility set for an earlier status is not reverted, so views shown before stay shown
     * unless the new status changes them.
     */
    public ProductOrderDetailActivity() {
        this.orderDetailRequest = new OrderDetailApi(this, new RequestListener() {
            @Override
            public void onSuccess(BaseApiRequest<?> requestManager) {
                // The HUD is dismissed before the reply is checked, so it also closes for an empty
                // reply.
                ProgressHudBuilder progressHud = AppHelper.getProgressHud();
                if (progressHud != null) {
                    progressHud.dismiss2();
                }

                OrderDetailModle model = ((OrderDetailApi) requestManager).getResponseModel();
                // A null model or null data both leave response null and take the failure path.
                final OrderDetailModle.DataBean response = model != null ? model.getData() : null;

                // The refund button gets its listener for every status; it passes the whole
                // DataBean under key "modle" to RefundActivity with request code 22, whose return
                // triggers onActivityResult and a reload.
                if (response != null) {
                    ((Button) ProductOrderDetailActivity.this.findCachedView(R.id.btn_refund)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("modle", (Serializable) response);
                            Intent intent = new Intent(ProductOrderDetailActivity.this, RefundActivity.class);
                            intent.putExtras(bundle);
                            ProductOrderDetailActivity.this.startActivityForResult(intent, 22);
                        }
                    });
                    // Zero means no icon is attached to the status text.
                    int icon = 0;
                    String string = null;
                    // The order status decides the label, the icon and which actions are shown.
                    switch (response.getStatus()) {
                        // Status 1: paid, awaiting shipment.
                        case 1:
                            string = "买家已付款 待发货";
                            icon = R.drawable.trading_whait;
                            break;
                        // Status 2: awaiting receipt; courier name and tracking number are shown
                        // along with the bottom button row and the confirm-receipt button.
                        case 2: {
                            string = "待收货";
                            TextView expressInfo = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.express_info);
                            expressInfo.setText("配送方式：" + response.getExpressInfo());
                            TextView expressNo = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.express_no);
                            expressNo.setText("快递单号：" + response.getExpressNo());
                            expressInfo.setVisibility(View.VISIBLE);
                            expressNo.setVisibility(View.VISIBLE);
                            LinearLayout bottomButtons = (LinearLayout) ProductOrderDetailActivity.this.findCachedView(R.id.bottom_btn);
                            bottomButtons.setVisibility(View.VISIBLE);
                            Button affirmButton = (Button) ProductOrderDetailActivity.this.findCachedView(R.id.btn_affirm);
                            affirmButton.setVisibility(View.VISIBLE);
                            ((Button) ProductOrderDetailActivity.this.findCachedView(R.id.btn_affirm)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    // Confirming shows a HUD; it is closed by the action listener
                                    // on an error reply, or by the detail listener after a
                                    // successful action reloads the order.
                                    Activity activity = ProductOrderDetailActivity.this;
                                    String loadingStr = activity.getString(R.string.loading);
                                    ProgressHudBuilder currentHud = AppHelper.getProgressHud();
                                    if (currentHud != null) {
                                        currentHud.dismiss2();
                                    }

                                    AppHelper.setProgressHud(ProgressHudBuilder.create(activity).setMessage(loadingStr).setCancelable(true).show2());
                                    ProductOrderDetailActivity.this.orderActionRequest
                                            .setTypeAndOrder("receive", ProductOrderDetailActivity.this.orderId).execute();
                                }
                            });
                            // Status 2 uses the same waiting icon as status 1.
                            icon = R.drawable.trading_whait;
                            break;
                        }
                        // Status 3: refund in progress; the refund panel replaces the normal panel
                        // only when refund info is present, but the cancel-refund listener is
                        // attached in both cases.
                        case 3: {
                            string = "退款中";
                            if (response.getRefundInfo() != null) {
                                LinearLayout refundLayout = (LinearLayout) ProductOrderDetailActivity.this.findCachedView(R.id.ll_refund);
                                refundLayout.setVisibility(View.VISIBLE);
                                LinearLayout otherLayout = (LinearLayout) ProductOrderDetailActivity.this.findCachedView(R.id.ll_other);
                                otherLayout.setVisibility(View.GONE);
                                Button offRefundButton = (Button) ProductOrderDetailActivity.this.findCachedView(R.id.off_refund);
                                // Cancel-refund is offered and request-refund hidden, as is the
                                // end-fee and refund-status area used for closed orders.
                                offRefundButton.setVisibility(View.VISIBLE);
                                Button refundButton = (Button) ProductOrderDetailActivity.this.findCachedView(R.id.btn_refund);
                                refundButton.setVisibility(View.GONE);
                                LinearLayout endFeeLayout = (LinearLayout) ProductOrderDetailActivity.this.findCachedView(R.id.ll_end_fee);
                                endFeeLayout.setVisibility(View.GONE);
                                LinearLayout statusLayout = (LinearLayout) ProductOrderDetailActivity.this.findCachedView(R.id.ll_status);
                                statusLayout.setVisibility(View.GONE);
                                TextView isReceive = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.isReceive);
                                isReceive.setText(response.getRefundInfo().getIsReceive());
                                TextView refundType = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.refund_type);
                                refundType.setText(response.getRefundInfo().getType());
                                TextView reason = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.reason);
                                reason.setText(response.getRefundInfo().getReason());
                                TextView refundFee = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.refund_fee);
                                refundFee.setText("¥" + response.getRefundInfo().getFee());
                                TextView refundDesc = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.refund_desc);
                                refundDesc.setText("退款说明：" + response.getRefundInfo().getRefundDesc());
                                FeedPictureView pictureView = (FeedPictureView) ProductOrderDetailActivity.this.findCachedView(R.id.moment_cell_image);
                                pictureView.setUrlList(response.getRefundInfo().getImgList());
                            }

                            ((Button) ProductOrderDetailActivity.this.findCachedView(R.id.off_refund)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    // No HUD is shown for cancelling; success reloads the order,
                                    // failure shows a toast.
                                    ProductOrderDetailActivity.this.orderActionRequest
                                            .setTypeAndOrder("cancelrefund", ProductOrderDetailActivity.this.orderId).execute();
                                }
                            });
                            icon = R.drawable.trading_whait;
                            break;
                        }
                        // Status 22: received; only the confirm button is hidden, the rest of the
                        // bottom row is kept.
                        case 22: {
                            string = "已收货";
                            Button affirmButton = (Button) ProductOrderDetailActivity.this.findCachedView(R.id.btn_affirm);
                            affirmButton.setVisibility(View.GONE);
                            icon = R.drawable.trading_accomplish;
                            break;
                        }
                        // Status 33: closed; the whole bottom button row is hidden.
                        case 33: {
                            string = "交易关闭";
                            LinearLayout bottomButtons = (LinearLayout) ProductOrderDetailActivity.this.findCachedView(R.id.bottom_btn);
                            bottomButtons.setVisibility(View.GONE);
                            icon = R.drawable.trading_close;
                            // A closed order may carry the outcome of a refund request.
                            if (response.getRefundInfo() != null) {
                                LinearLayout refundLayout = (LinearLayout) ProductOrderDetailActivity.this.findCachedView(R.id.ll_refund);
                                refundLayout.setVisibility(View.VISIBLE);
                                LinearLayout otherLayout = (LinearLayout) ProductOrderDetailActivity.this.findCachedView(R.id.ll_other);
                                otherLayout.setVisibility(View.GONE);
                                TextView isReceive = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.isReceive);
                                isReceive.setText(response.getRefundInfo().getIsReceive());
                                TextView refundType = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.refund_type);
                                refundType.setText(response.getRefundInfo().getType());
                                TextView reason = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.reason);
                                reason.setText(response.getRefundInfo().getReason());
                                TextView endFee = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.end_fee);
                                // For example, a fee of 50 reads as "最终退款金额：¥50元", which is the
                                // fee text between a currency prefix and a unit suffix.
                                endFee.setText("最终退款金额：¥" + response.getRefundInfo().getFee() + "元");

                                // Refund status 1 reads agreed, 2 rejected and 3 cancelled by the
                                // user; any other value leaves refund_status with whatever text it
                                // already had.
                                switch (response.getRefundInfo().getStatus()) {
                                    case 1: {
                                        TextView refundStatus = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.refund_status);
                                        refundStatus.setText("已经同意");
                                        break;
                                    }
                                    case 2: {
                                        TextView refundStatus = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.refund_status);
                                        refundStatus.setText("已拒绝");
                                        break;
                                    }
                                    case 3: {
                                        TextView refundStatus = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.refund_status);
                                        refundStatus.setText("用户取消");
                                        break;
                                    }
                                    default:
                                        break;
                                }

                                TextView refundFee = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.refund_fee);
                                refundFee.setText("¥" + response.getRefundInfo().getFee());
                                TextView refundDesc = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.refund_desc);
                                refundDesc.setText("退款说明：" + response.getRefundInfo().getRefundDesc());
                                FeedPictureView pictureView = (FeedPictureView) ProductOrderDetailActivity.this.findCachedView(R.id.moment_cell_image);
                                pictureView.setUrlList(response.getRefundInfo().getImgList());
                            }
                            break;
                        }
                        // Status 222: trade completed; same handling as status 22.
                        case 222: {
                            string = "交易成功";
                            Button affirmButton = (Button) ProductOrderDetailActivity.this.findCachedView(R.id.btn_affirm);
                            affirmButton.setVisibility(View.GONE);
                            icon = R.drawable.trading_accomplish;
                            break;
                        }
                        // An unknown status clears the status text and attaches no icon.
                        default:
                            icon = 0;
                            string = null;
                    }

                    TextView orderState = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.order_state);
                    orderState.setText(string);
                    if (icon != 0) {
                        // setCompoundDrawables draws with the drawable's own bounds, so they are
                        // set to its minimum size first; without them the icon would not appear.
                        Drawable drawable = ProductOrderDetailActivity.this.getResources().getDrawable(icon);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) ProductOrderDetailActivity.this.findCachedView(R.id.order_state)).setCompoundDrawables(drawable, null, null, null);
                    }

                    TextView person = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.person);
                    // Assumes getUserMess is non-null; name and phone are joined by two spaces.
                    person.setText(response.getUserMess().getName() + "  " + response.getUserMess().getPhone());
                    TextView address = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.address);
                    address.setText(response.getUserMess().getAddressDetail());

                    // Only the first order item is shown; an empty list makes get(0) throw
                    // IndexOutOfBoundsException.
                    List<OrderDetailModle.DataBean.OrderMessBean> orderMess = response.getOrderMess();
                    TextView orderTitle = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.order_title);
                    orderTitle.setText(orderMess.get(0).getTitle());
                    TextView describe = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.describe);
                    describe.setText(response.getOrderMess().get(0).getDesc());
                    TextView num = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.num);
                    num.setText("×" + response.getOrderMess().get(0).getCount());

                    // At least one integer digit and exactly two decimals: 3 × 12.5 = 37.5 gives
                    // "37.50", and 0.5 gives "0.50".
                    DecimalFormat format = new DecimalFormat("######0.00");
                    TextView freight = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.freight);
                    // The view with id freight receives the goods subtotal count × price, not a
                    // shipping charge.
                    double count = response.getOrderMess().get(0).getCount();
                    double price = response.getOrderMess().get(0).getPrice();
                    freight.setText("¥" + format.format(count * price));

                    TextView priceView = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.price);
                    // The unit price is concatenated as a double, so 12.5 shows as "¥12.5" with no
                    // padding.
                    priceView.setText("¥" + response.getOrderMess().get(0).getPrice());

                    // The subtotal is formatted to two decimals, then parsed back to float: count
                    // 2 at 19.9 gives "39.80", then 39.8f.
                    count = response.getOrderMess().get(0).getCount();
                    price = response.getOrderMess().get(0).getPrice();
                    String goodsTotalText = format.format(count * price);
                    float goodsTotal = Float.parseFloat(goodsTotalText);
                    String expressPrice = response.getOrderMess().get(0).getExpressPrice();
                    // A null express price counts as zero; a non-numeric one makes parseFloat
                    // throw NumberFormatException.
                    Float expressFee = expressPrice != null ? Float.parseFloat(expressPrice) : null;
                    // With express "10" the total is 39.8 + 10 = 49.8; it is concatenated as a
                    // float, without the two-decimal format.
                    float total = goodsTotal + (expressFee != null ? expressFee : 0f);

                    TextView fcoinAmount = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.fcoin_amount);
                    fcoinAmount.setText("实付款：¥" + total);
                    TextView expressAmount = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.express_amount);
                    // The express price is shown as the raw string; a null value is concatenated
                    // as the text null.
                    expressAmount.setText("¥" + response.getOrderMess().get(0).getExpressPrice());
                    TextView serviceMobile = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.service_mobile);
                    serviceMobile.setText("联系客服：" + response.getServiceMobile());
                    TextView ctime = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.ctime);
                    ctime.setText("下单时间：" + response.getCtime());
                    TextView orderIdView = (TextView) ProductOrderDetailActivity.this.findCachedView(R.id.order_id);
                    orderIdView.setText("订单编号：" + response.getTradeNo());

                    ImageView header = (ImageView) ProductOrderDetailActivity.this.findCachedView(R.id.header);
                    String pic = response.getOrderMess().get(0).getPic();
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // Relative picture paths are resolved to full URLs.
                    String imageUrl;
                    // Paths not starting with "http" are turned into full URLs by OssUploader; a
                    // null pic gives a null URL, which the options below map to the default icon.
                    if (pic != null) {
                        imageUrl = !pic.startsWith("http") ? OssUploader.companion.getInstance().buildImageUrl(pic) : pic;
                    } else {
                        imageUrl = null;
                    }

                    // The default icon covers empty, failed and in-progress loads; the view is
                    // cleared before each load, images are cached in memory and on disk,
                    // downsampled by powers of two, decoded as RGB_565 to halve the per-pixel
                    // memory of ARGB_8888, and rotated per EXIF data.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.icon_default).showImageOnFail(R.drawable.icon_default)
                            .showImageOnLoading(R.drawable.icon_default).resetViewBeforeLoading(true).cacheOnDisk(true)
                            .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
                    imageLoader.displayImage(imageUrl, header, options);
                } else {
                    // An empty reply is handled as a failure, which only dismisses the HUD.
                    onFailure(requestManager);
                }
            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
                // Failure shows no message; the screen keeps whatever it last displayed.
                ProgressHudBuilder progressHud = AppHelper.getProgressHud();
                if (progressHud != null) {
                    progressHud.dismiss2();
                }
            }
        });
        this.orderActionRequest = new OrderDealApi(this, new RequestListener() {
            @Override
            public void onSuccess(BaseApiRequest<?> requestManager) {
                // Assumes the action reply model is non-null.
                IResponseModel response = ((OrderDealApi) requestManager).getResponseModel();

                // Code 200 reloads the order; the HUD shown by confirm-receipt stays until that
                // reload finishes.
                if (response.getErrCode() == 200) {
                    ProductOrderDetailActivity.this.loadOrderDetail();
                } else {
                    ProgressHudBuilder progressHud = AppHelper.getProgressHud();
                    if (progressHud != null) {
                        progressHud.dismiss2();
                    }

                    // The server's message is shown through the toast shared in AppHelper.
                    String message = response.getMessage();

                    // The toast is created once against the application context and afterwards
                    // only has its text replaced, so a new message replaces the old one instead of
                    // queueing behind it.
                    if (AppHelper.getToast() == null) {
                        FBApplication application = FBApplication.companion.getInstance();
                        AppHelper.setToast(Toast.makeText(application, message, Toast.LENGTH_SHORT));
                    } else {
                        Toast toast = AppHelper.getToast();
                        if (toast != null) {
                            toast.setText(message);
                        }
                    }

                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.show();
                    }
                }
            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
                ProgressHudBuilder progressHud = AppHelper.getProgressHud();
                if (progressHud != null) {
                    progressHud.dismiss2();
                }

                // Fixed Chinese message asking the user to try again later, shown when the action
                // request itself fails.
                String message = "操作失败，请稍后再试！";
                // Uses the same shared-toast reuse as the error-code branch above.
                if (AppHelper.getToast() == null) {
                    FBApplication application = FBApplication.companion.getInstance();
                    AppHelper.setToast(Toast.makeText(application, message, Toast.LENGTH_SHORT));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText(message);
                    }
                }

                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
            }
        });
    }
}
