/*
 * Collects the details of a meetup request and hands them to SpellPayNowActivity. The user enters
 * an expectation and remarks, picks a target gender in a radio group, and chooses an activity in
 * SpellChooseActActivity, which is started with request code 0. onActivityResult stores the
 * returned activity and shows its title and start time. The next button checks the expectation,
 * then the gender, then the activity, and toasts about the first one missing. Only when all three
 * are set does it pass them on as extras and close this screen.
 */
package com.zaltaria.flightbible.activity

import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.network.model.SpellActListInfoModel
import com.zaltaria.flightbible.toast.AppHelper
import kotlinx.android.synthetic.main.activity_launch_date.*
import org.jetbrains.anko.startActivityForResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LaunchDateActivity : BackNavigationActivity(),
    View.OnFocusChangeListener,
    RadioGroup.OnCheckedChangeListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_launch_date
    }

    override fun getActionView(): View? {
        return null
    }

    override fun getTitleText(): String {
        return "约飞"
    }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {

    }

    private var objectGender: String? = null

    /**
     * Maps each radio button to the gender code sent as the "objectGender" extra. Any other id
     * keeps the previous value.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.radio_man -> objectGender = "1"
            R.id.radio_woman -> objectGender = "2"
            R.id.radio_all -> objectGender = "3"
        }
    }

    override fun viewDidLoad(v: View) {
        rg_sex.setOnCheckedChangeListener(this)
        btn_next.setOnClickListener {
            // isNullOrBlank treats text made only of whitespace as empty.
            if (condition.text.isNullOrBlank()) {
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(
                        Toast.makeText(
                            FBApplication.app()!!,
                            "请写出你的期望！",
                            Toast.LENGTH_SHORT
                        )
                    )
                } else {
                    AppHelper.getToast()?.setText("请写出你的期望！")
                }
                AppHelper.getToast()?.show()
            } else if (objectGender == null) {
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(
                        Toast.makeText(
                            FBApplication.app()!!,
                            "请选择性别！",
                            Toast.LENGTH_SHORT
                        )
                    )
                } else {
                    AppHelper.getToast()?.setText("请选择性别！")
                }
                AppHelper.getToast()?.show()
            } else if (selectedAct == null) {
                if (AppHelper.getToast() == null) {
                    AppHelper.setToast(
                        Toast.makeText(
                            FBApplication.app()!!,
                            "请选择活动！",
                            Toast.LENGTH_SHORT
                        )
                    )
                } else {
                    AppHelper.getToast()?.setText("请选择活动！")
                }
                AppHelper.getToast()?.show()
            } else {
                startActivity(
                    Intent(this, SpellPayNowActivity::class.java).apply {
                        putExtra("ticket", selectedAct)
                        putExtra("condition", condition.text.toString())
                        putExtra("remarks", remarks.text.toString())
                        putExtra("objectGender", objectGender)
                    }
                )
                // Finishing here means backing out of the payment screen does not return to this
                // form.
                finish()
            }
        }
        tv_act_maintitle.setOnClickListener {
            startActivityForResult<SpellChooseActActivity>(0)
        }
    }

    /**
     * Readable from outside but set only by onActivityResult, which the next button's check
     * depends on.
     */
    var selectedAct: SpellActListInfoModel.DataBean? = null
        private set

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 is handled, and resultCode is not checked, so any returned Intent
        // updates the selection.
        if (requestCode == 0) {
            if (data != null) {
                val bean = data.getSerializableExtra("actModle") as SpellActListInfoModel.DataBean
                selectedAct = bean
                if (bean != null) {
                    tv_act_maintitle.text = bean.mainTitle
                    tv_stime.text = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.CHINA
                    ).format(
                        try {
                            // stime is taken as seconds and scaled to milliseconds, for example 60
                            // becomes 60000. If Date construction throws, the current time is
                            // shown instead.
                            Date(bean.stime * 1000)
                        } catch (e: Exception) {
                            Date()
                        }
                    )
                }
            }
        }
    }
}
