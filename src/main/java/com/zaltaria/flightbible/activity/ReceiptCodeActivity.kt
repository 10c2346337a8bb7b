/*
 * Shows a receive-payment QR code for the wallet address passed in the "Wallet" extra, with the
 * user's avatar drawn in its centre as a logo. The code encodes qrCodeModel as JSON, so every
 * change to the sum or the address has to be followed by a redraw through
 * QrCodeUtils.encodeQrCodeWithLogo. viewDidLoad draws the code with no sum and wires a copy button
 * and an amount button. The amount button either starts SetSumActivity with request code 0 or,
 * when its label reads the clear text, empties the sum and redraws. onActivityResult takes the
 * returned "sum", switches the button to its clear label and redraws the code with the sum.
 */
package com.zaltaria.flightbible.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.OssUploader
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.model.QRCodeModle
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.QrCodeUtils
import org.jetbrains.anko.startActivityForResult

class ReceiptCodeActivity : BackNavigationActivity() {

    /**
     * Serialized into every QR code drawn here; sum and walletAddress are set again before each
     * redraw.
     */
    val qrCodeModel = QRCodeModle()
    /**
     * Read once from the launch intent in viewDidLoad, and null when that extra is absent.
     */
    var walletAddress: String? = null
        private set

    override fun viewDidLoad(v: View) {
        // Without a logged-in user there is no name or avatar to show, so the screen closes before
        // any view is touched.
        if (UserManager.getInstance().user == null) {
            finish()
            return
        }

        walletAddress = intent.getStringExtra("Wallet")
        // Starts with an empty sum, so the first code carries only the address.
        qrCodeModel.sum = ""
        qrCodeModel.walletAddress = walletAddress
        val tv_wallet = findViewById<View>(R.id.tv_wallet) as TextView
        tv_wallet.text = walletAddress
        val btn_copy = findViewById<View>(R.id.btn_copy) as TextView
        btn_copy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //得到剪贴板管理器
                val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Uses the plain-text setter of ClipboardManager and copies the raw address
                // string.
                cmb.text = walletAddress
                if(AppHelper.toast == null){
                    AppHelper.toast = Toast.makeText(FBApplication.app()!!, "复制成功！", Toast.LENGTH_SHORT)
                }else{
                    AppHelper.toast?.setText("复制成功！")
                }
                AppHelper.toast?.show()
            }
        })
        val tv_name = findViewById<View>(R.id.tv_name) as TextView
        tv_name.text = UserManager.getInstance().user?.getName()
        val imageLoader = ImageLoader.getInstance()
        // A relative avatar key becomes a full URL through OssUploader, a value already starting
        // with http is used as it is, and a null avatar leaves avatarUrl null.
        var avatarUrl: String? = null
        val avatar = UserManager.getInstance().user?.getAvatar()

        if (avatar != null) {
            if (!avatar.startsWith("http")) {
                avatarUrl = OssUploader.getInstance().buildImageUrl(avatar)
            } else {
                avatarUrl = avatar
            }
        }
        // The code is first drawn with head_default as the logo, then redrawn with the avatar
        // once it has loaded in the background. A failed load keeps head_default.
        var bitmap = BitmapFactory.decodeResource(resources, R.drawable.head_default)
        val iv_code = findViewById<View>(R.id.iv_code) as ImageView
        val qrcodeJson = Gson().toJson(qrCodeModel)
        // Converts 150 dp to pixels with rounding. At density 2.0 this is 150 * 2 + 0.5 = 300.5,
        // so the code is 300 px wide.
        val codeWidth = (150 * FBApplication.app()!!.resources.displayMetrics.density + 0.5f).toInt()
        iv_code.setImageBitmap(QrCodeUtils.encodeQrCodeWithLogo(qrcodeJson, codeWidth, bitmap))
        imageLoader.loadImage(avatarUrl, object : SimpleImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                if (loadedImage == null) return
                // Storing the avatar in bitmap lets a later clear-amount redraw reuse it. The
                // redraw serializes the current qrCodeModel rather than the earlier qrcodeJson, so
                // a sum set in the meantime is kept.
                bitmap = loadedImage
                iv_code.setImageBitmap(QrCodeUtils.encodeQrCodeWithLogo(Gson().toJson(qrCodeModel), codeWidth, bitmap))
            }
        })
        val btn_set_amount = findViewById<View>(R.id.btn_set_amount) as TextView
        btn_set_amount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val btn_set_amount = findViewById<View>(R.id.btn_set_amount) as TextView
                // The button label doubles as state: only the exact clear text means a sum is set,
                // and any other label opens the amount screen.
                if ("清除金额" != btn_set_amount.text.toString()) {
                    // Request code 0 is the code that onActivityResult checks for.
                    startActivityForResult<SetSumActivity>(0)
                } else {
                    val tv_sum = findViewById<View>(R.id.tv_sum) as TextView
                    tv_sum.text = ""
                    val btn_set_amount = findViewById<View>(R.id.btn_set_amount) as TextView
                    btn_set_amount.text = "设置收款金额"
                    // Clearing resets the sum to empty and redraws with bitmap, which holds the
                    // avatar if it has loaded by now and head_default otherwise.
                    qrCodeModel.sum = ""
                    qrCodeModel.walletAddress = walletAddress
                    val iv_code = findViewById<View>(R.id.iv_code) as ImageView
                    val qrcodeJson = Gson().toJson(qrCodeModel)
                    val codeWidth = (150 * FBApplication.app()!!.resources.displayMetrics.density + 0.5f).toInt()
                    iv_code.setImageBitmap(QrCodeUtils.encodeQrCodeWithLogo(qrcodeJson, codeWidth, bitmap))
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with a data intent is handled, so a return without data leaves the
        // current code as it was.
        if (requestCode == 0 && data != null) {
            // The returned sum is shown and encoded exactly as received.
            val sum = data.getStringExtra("sum")
            val btn_set_amount = findViewById<View>(R.id.btn_set_amount) as TextView
            btn_set_amount.text = "清除金额"
            val tv_sum = findViewById<View>(R.id.tv_sum) as TextView
            tv_sum.text = sum
            qrCodeModel.sum = sum
            qrCodeModel.walletAddress = walletAddress
            val imageLoader = ImageLoader.getInstance()
            var bitmap: Bitmap? = null
            val avatar = UserManager.getInstance().user?.getAvatar()
            var avatarUrl: String? = null
            if (avatar != null) {
                if (!avatar.startsWith("http")) {
                    avatarUrl = OssUploader.getInstance().buildImageUrl(avatar)
                } else {
                    avatarUrl = avatar
                }
            }
            // As in viewDidLoad, the code is drawn with head_default first and redrawn with the
            // avatar once it has loaded in the background.
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.head_default)
            Gson().toJson(qrCodeModel)
            val iv_code = findViewById<View>(R.id.iv_code) as ImageView
            val qrcodeJson = Gson().toJson(qrCodeModel)
            val codeWidth = (150 * FBApplication.app()!!.resources.displayMetrics.density + 0.5f).toInt()
            iv_code.setImageBitmap(QrCodeUtils.encodeQrCodeWithLogo(qrcodeJson, codeWidth, bitmap))
            imageLoader.loadImage(avatarUrl, object : SimpleImageLoadingListener() {
                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    if (loadedImage == null) return
                    // The avatar loaded here is used only for this redraw. It is not stored in the
                    // bitmap that the clear button in viewDidLoad captured.
                    iv_code.setImageBitmap(QrCodeUtils.encodeQrCodeWithLogo(Gson().toJson(qrCodeModel), codeWidth, loadedImage))
                }
            })
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_proceeds
    }

    override fun getHeaderView(): View? {
        return null
    }

    override fun getTitleText(): String {
        return "收款二维码"
    }
}
