/*
 * Hands one share request to the QQ SDK and closes as soon as the SDK reports back. onCreate reads
 * the share type from the launching intent. The image type shares a local file by its path. Any
 * other type expects a serialized ShareObject and shares it as a titled link with a summary and an
 * image. Both paths build a parameter Bundle and pass this activity as the IUiListener, so
 * onComplete, onCancel and onError each finish it. onActivityResult hands only request code 10103
 * back to the SDK, which then calls those listener methods.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.auth.QQSdkHolder
import com.zaltaria.flightbible.components.share.ShareObjectBuilder
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.Logger

class QQEntryActivity : Activity(), IUiListener {

    /**
     * Extra keys and share-type values that a caller must use when starting this activity; a
     * missing share type falls back to defaultShareType and takes the ShareObject path.
     */
    companion object {
        val shareObjectKey = "param_share_obj"
        val shareTypeKey = "param_share_type"
        val imagePathKey = "param_image_path"
        val defaultShareType = 0
        val imageShareType = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An empty view is set as the content, so the activity draws nothing of its own while the
        // SDK screen is in front.
        val v = View(this)
        setContentView(v)

        if (intent.getIntExtra(shareTypeKey, defaultShareType) == imageShareType) {
            val imagePath = intent.getStringExtra(imagePathKey)
            shareLocalImage(imagePath)

        } else {
            try {
                // A missing extras bundle or a value of another type throws here, and the catch
                // logs it, shows the error toast and finishes.
                val shareObject = intent.extras!!.getSerializable(shareObjectKey) as ShareObjectBuilder.ShareObject
                shareNews(shareObject)
            } catch (e: Exception) {
                Logger.error(e.message)
                // The one toast in AppHelper is reused: it is created once and only given new text
                // after that, so repeated messages replace each other instead of queueing.
                if(AppHelper.toast == null){
                    AppHelper.toast = Toast.makeText(FBApplication.app()!!, "分享QQ异常", Toast.LENGTH_SHORT)
                }else{
                    AppHelper.toast?.setText("分享QQ异常")
                }
                AppHelper.toast?.show()
                this.finish()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this)
        }
    }

    private fun shareNews(shareObject: ShareObjectBuilder.ShareObject) {
        val params = Bundle().apply {
            putInt("req_type", 1)
            putString("title", shareObject.title)
            putString("summary", shareObject.description)
            putString("targetUrl", shareObject.url)
            putString("appName", getString(R.string.app_name))
            // A null imagePath becomes "" for this test, fails it, and is passed on as
            // imageLocalUrl. A value beginning with http goes to imageUrl, and a file path such as
            // /sdcard/a.jpg goes to imageLocalUrl.
            if (shareObject.imagePath.orEmpty().startsWith("http")) {
                putString("imageUrl", shareObject.imagePath)
            } else {
                putString("imageLocalUrl", shareObject.imagePath)
            }
        }

        // When the holder has no Tencent instance, the call is skipped and no listener callback
        // arrives to finish this activity.
        QQSdkHolder.Companion.obtain(this).tencent?.shareToQQ(this, params, this)
    }

    private fun shareLocalImage(imagePath: String) {
        val params = Bundle().apply {
            putInt("req_type", 5)
            putString("appName", getString(R.string.app_name))
            putString("imageLocalUrl", imagePath)
        }

        QQSdkHolder.Companion.obtain(this).tencent?.shareToQQ(this, params, this)
    }

    override fun onComplete(response: Any?) {
        finish()
    }

    override fun onCancel() {
        finish()
    }

    override fun onError(error: UiError?) {
        finish()
    }

}
