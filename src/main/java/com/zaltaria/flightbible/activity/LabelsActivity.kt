/*
 * Lets the user pick up to four tags from a list fetched from the server, and posts the chosen
 * list through EventBus when leaving. viewDidLoad shows a cancelable progress HUD, reads the ids
 * to preselect from the "param_tags" extra, and starts tagReqManager. On success, the full list is
 * rebuilt with one view per tag. Views carry labelId as their view tag, which ties each entry in
 * the full list to its copy in the chosen list. Preselection reuses the click handler, so it
 * follows the same four-tag cap as a user tap. The menu item and the back key both post chosenTags
 * before the screen closes.
 */
package com.zaltaria.flightbible.activity

import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.TagReqManager
import com.zaltaria.flightbible.toast.AppHelper
import kotlinx.android.synthetic.main.activity_labels.*
import org.greenrobot.eventbus.EventBus

class LabelsActivity : BackNavigationActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_labels
    }

    override fun getActionView(): View? {
        return null
    }

    override fun getTitleText(): String {
        return "添加标签"
    }

    // A view in the chosen list; clicking it removes the tag and resets its view in the full list.
    private fun createChosenTagView(tag: TagReqManager.MPRModel.TagLabel): TextView {
        val tv = TextView(this)
        tv.tag = tag.labelId
        tv.text = tag.labelValue
        tv.textSize = 12f
        tv.setTextColor(ContextCompat.getColor(this, R.color.tab_bg))
        tv.setPadding(padding, padding, padding, padding)
        tv.setBackgroundResource(R.drawable.corner_5dp_gray)
        tv.setOnClickListener {
            chosenTags.remove(tag)
            qa_ask_labels_choose.removeView(it)
            // Finds the matching full-list view by its labelId tag and restores its unselected
            // colours, so both lists stay in step.
            for (i in 0 until qa_ask_labels_all.childCount) {
                val child = qa_ask_labels_all.getChildAt(i)
                if ((child as TextView).tag == tag.labelId) {
                    child.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.tab_bg
                        )
                    )
                    child.setBackgroundResource(R.drawable.corner_5dp_gray)
                    break
                }
            }
        }
        return tv
    }

    // A view in the full list; clicking it toggles the tag in the chosen list.
    private fun createAllTagView(tag: TagReqManager.MPRModel.TagLabel): TextView {
        val tv = TextView(this)
        tv.tag = tag.labelId
        tv.text = tag.labelValue
        tv.textSize = 12f
        tv.setTextColor(ContextCompat.getColor(this, R.color.tab_bg))
        tv.setPadding(padding, padding, padding, padding)
        tv.setBackgroundResource(R.drawable.corner_5dp_gray)
        tv.setOnClickListener {
            // chosenRemoved is a field but only serves as a per-click flag, so it is cleared first
            // on every click.
            chosenRemoved = false
            // A tag counts as selected when a view with the same labelId is present in the chosen
            // list, so clicking an already chosen tag deselects it.
            for (i in 0 until qa_ask_labels_choose.childCount) {
                val child = qa_ask_labels_choose.getChildAt(i)
                if (child.tag == tag.labelId) {
                    chosenRemoved = true
                    qa_ask_labels_choose.removeView(child)
                    break
                }
            }
            if (this@LabelsActivity.chosenRemoved) {
                // The same TagLabel object is added on select and removed here, so the remove
                // finds it in chosenTags.
                chosenTags.remove(tag)
                tv.setTextColor(ContextCompat.getColor(this, R.color.tab_bg))
                tv.setBackgroundResource(R.drawable.corner_5dp_gray)
            } else {
                // The cap is checked against the chosen views, not chosenTags. With four already
                // shown, a fifth click only shows the message, and nothing changes.
                if (qa_ask_labels_choose.childCount >= 4) {
                    // One Toast held in AppHelper is reused: it is created on first use and later
                    // only gets new text, so repeated messages replace each other instead of
                    // queuing.
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(
                            Toast.makeText(
                                FBApplication.app()!!,
                                "最多添加4个标签",
                                Toast.LENGTH_SHORT
                            )
                        )
                    } else {
                        AppHelper.getToast()?.setText("最多添加4个标签")
                    }
                    AppHelper.getToast()?.show()
                    return@setOnClickListener
                } else {
                    qa_ask_labels_choose.addView(
                        createChosenTagView(tag),
                        layoutParams
                    )
                    chosenTags.add(tag)
                    tv.setTextColor(ContextCompat.getColor(this, R.color.blue3))
                    tv.setBackgroundResource(R.drawable.corner_5dp_blue)
                }
            }
        }
        return tv
    }

    private var chosenRemoved = false

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.common_text_menu, menu)
        menu?.getItem(0)?.title = "完成"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The item id is not checked, so whichever item is selected finishes the screen by the
        // same path as the back key.
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Posts the chosenTags list itself to the default bus, so subscribers receive the live
        // ArrayList.
        EventBus.getDefault().post(chosenTags)
        super.onBackPressed()
    }

    private val allTags: ArrayList<TagReqManager.MPRModel.TagLabel> = ArrayList()

    private val chosenTags: ArrayList<TagReqManager.MPRModel.TagLabel> = ArrayList()
    /**
     * Six density-independent pixels, rounded to whole pixels. At density 3.0 this gives 6*3+0.5 =
     * 18.5, which becomes 18.
     */
    private var padding: Int =
        (6 * FBApplication.app()!!.resources.displayMetrics.density + 0.5f).toInt()
    /**
     * One params instance is shared by every added tag view, and its margins are set in
     * viewDidLoad.
     */
    private val layoutParams = ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    private var initialTags: ArrayList<String> = ArrayList()

    override fun viewDidLoad(v: View) {
        val message = getString(R.string.loading)
        // Dismisses any HUD still held in AppHelper before storing this screen's HUD in its place.
        AppHelper.getProgressHud()?.dismiss2()
        AppHelper.setProgressHud(
            ProgressHudBuilder.create(this).setMessage(message)
                .setCancelable(true).show2()
        )
        // Cancelling the loading HUD closes the screen instead of leaving it empty.
        AppHelper.getProgressHud()?.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface?) {
                finish()
            }

        })
        initialTags = intent.getStringArrayListExtra("param_tags")
        tagReqManager.execute()
        layoutParams.setMargins(padding, padding, padding, padding)
    }

    /**
     * Built when the activity is constructed, and executed in viewDidLoad.
     */
    private val tagReqManager = TagReqManager(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            kotlin.run {   AppHelper.getProgressHud()?.dismiss2() }
            val data = (requestManager as TagReqManager).getResponseModel()?.data
            if (data != null) {
                // allTags and the full-list views are cleared first, so a repeated success never
                // duplicates entries.
                allTags.clear()
                allTags.addAll(data)
                qa_ask_labels_all.removeAllViews()
                for (tag in allTags) {
                    val view = createAllTagView(tag)
                    qa_ask_labels_all.addView(
                        view,
                        layoutParams
                    )
                    if (initialTags.contains(tag.labelId)) {
                        // Preselected ids go through the click handler, so they land in chosenTags
                        // and the chosen list. If more than four are passed, the extra ones only
                        // raise the limit message.
                        view.performClick()
                    }
                }
            } else {
                // A response without data is handled like a failed request.
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            kotlin.run {     AppHelper.getProgressHud()?.dismiss2()      }
            if (AppHelper.getToast() == null) {
                AppHelper.setToast(
                    Toast.makeText(
                        FBApplication.app()!!,
                        "标签获取失败，请稍后重试",
                        Toast.LENGTH_SHORT
                    )
                )
            } else {
                AppHelper.getToast()?.setText("标签获取失败，请稍后重试")
            }
            AppHelper.getToast()?.show()
        }
    })

    companion object
}
