/*
 * Collects a flight-training sign-up form for the logged-in user, checks it, submits it through
 * SignUpRequest and then opens a payment screen. onCreate refuses entry when the stored real name
 * is empty or the stored ID number fails IDCardUtil.validate; otherwise it fills name, ID and
 * birthday from the user record and wires up the pickers and the commit button. Single-choice
 * options are held in choiceGroups, and onClick marks each option with a view tag of 1 (selected)
 * or 0. commitForm reads those tags and the field texts in a fixed order, shows the first problem
 * as a toast, and calls submitSignUp only when every check passes. The request listener closes the
 * progress HUD, and a RESULT_OK from the payment screen closes this screen as well.
 */
package com.zaltaria.flightbible.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bigkoo.pickerview.TimePickerView
import com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.RequestListener
import com.zaltaria.flightbible.network.api.BaseApiRequest
import com.zaltaria.flightbible.network.api.SignUpRequest
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.IDCardUtil
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.view.BottomDialog
import com.zaltaria.flightbible.view.RTextView
import org.jetbrains.anko.startActivityForResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FlySignUpActivity : BaseActivity() {

    /**
     * Each inner list is one single-choice group, and onClick selects only within the group that
     * holds the tapped view. Until onCreate removes it, index 0 is the sex group.
     */
    private val choiceGroups = ArrayList<List<RTextView>>()
    /**
     * Loaded in onCreate after setContentView, so onClick must not run before then or this
     * lateinit property is still unset.
     */
    private lateinit var unselectedDrawable: Drawable
    private lateinit var selectedDrawable: Drawable
    /**
     * The education dialog returns an index into this list, so the order here is both the display
     * order and the lookup order.
     */
    val educationLevels = listOf("初中", "高中", "大专", "本科", "硕士", "博士")

    /**
     * Turns the picked graduation date into year and month only. For example, a date in June 2015
     * becomes "2015年06月".
     */
    private val dateFormat = SimpleDateFormat("yyyy年MM月", Locale.CHINA)

    /**
     * Built once when the activity is constructed and reused on every submit; submitSignUp sets
     * all fields on it before execute.
     */
    private val signUpApi = SignUpRequest(this, object : RequestListener {
        override fun onSuccess(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            // Request code 1 is the one onActivityResult checks before closing this screen.
            this@FlySignUpActivity.startActivityForResult<FlySignUpPayActivity>(1)
        }

        override fun onFailure(requestManager: BaseApiRequest<*>) {
            AppHelper.progressHud?.dismiss2()
            // A single Toast is shared through AppHelper: it is created on first use and only
            // re-texted afterwards, so repeated messages replace each other instead of queueing.
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "信息提交失败，请稍后重试", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("信息提交失败，请稍后重试")
            }
            AppHelper.toast?.show()
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fly_sign_up)
        window.setBackgroundDrawable(null)
        // Entry guard. Any non-empty result from validate is treated as an error, so a user with
        // no name or a rejected ID never sees the form.
        if (UserManager.instance.user()?.realName.isNullOrEmpty()
                || IDCardUtil.validate(UserManager.instance.user()?.identityNumber).isNotEmpty()){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "实名认证信息有误，请重新认证或联系客服修改", Toast
                        .LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("实名认证信息有误，请重新认证或联系客服修改")
            }
            AppHelper.toast?.show()
            // Returning right after finish keeps the rest of onCreate from running, including the
            // birthday parsing, which slices the ID by fixed positions.
            this.finish()
            return
        }
        findViewById<ImageView>(R.id.fly_signup_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        findViewById<TextView>(R.id.fly_signup_name).text = UserManager.instance.user()?.realName
        findViewById<TextView>(R.id.fly_signup_id).text = UserManager.instance.user()?.identityNumber
        // The birthday shown here is derived from the stored ID number, not picked by the user.
        // commitForm still checks it for blankness.
        findViewById<TextView>(R.id.fly_signup_birthday).text = getBirthdayFromId(UserManager.instance.user()?.identityNumber
                ?: "")
        findViewById<TextView>(R.id.fly_signup_diploma).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                BottomDialog(this@FlySignUpActivity)
                        .setTitle("选择学历")
                        .setItems(educationLevels)
                        .setItemListener(object : BottomDialog.ItemSelectListener {
                            override fun onItemSelected(index: Int) {
                                // The dialog hands back the tapped position, which indexes
                                // straight into educationLevels.
                                findViewById<TextView>(R.id.fly_signup_diploma).text = educationLevels[index]
                            }
                        })
                        .show()
            }
        })
        findViewById<TextView>(R.id.fly_signup_graduate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The InputMethodManager is fetched once from the application context and cached
                // on AppHelper for later calls.
                if (AppHelper.inputMethodManager == null) {
                    AppHelper.inputMethodManager = FBApplication.instance!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                }
                // The soft keyboard is hidden first so it does not stay over the picker that opens
                // next.
                AppHelper.inputMethodManager?.hideSoftInputFromWindow(v!!.windowToken, 0)
                TimePickerView.Builder(this@FlySignUpActivity, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        findViewById<TextView>(R.id.fly_signup_graduate).text = formatDate(date!!)
                    }
                })
                        .setType(booleanArrayOf(true, true, false, false, false, false))
                        .build().show()
            }
        })
        findViewById<Button>(R.id.fly_signup_commit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                commitForm()
            }
        })
        // The sex group is added first on purpose, because removeAt(0) below relies on it being at
        // index 0.
        choiceGroups.add(listOf(findViewById<RTextView>(R.id.fly_signup_sex_m), findViewById<RTextView>(R.id.fly_signup_sex_f)))
        choiceGroups.add(listOf(findViewById<RTextView>(R.id.fly_signup_cb_y), findViewById<RTextView>(R.id.fly_signup_cb_n)))
        choiceGroups.add(listOf(findViewById<RTextView>(R.id.fly_signup_ill_y), findViewById<RTextView>(R.id.fly_signup_ill_n)))
        choiceGroups.add(listOf(findViewById<RTextView>(R.id.fly_signup_si_1), findViewById<RTextView>(R.id.fly_signup_si_2), findViewById<RTextView>(R.id.fly_signup_si_3)))
        choiceGroups.add(listOf(findViewById<RTextView>(R.id.fly_signup_gi_1), findViewById<RTextView>(R.id.fly_signup_gi_2), findViewById<RTextView>(R.id.fly_signup_gi_3)))
        // A group with one item: tapping always selects it with tag 1, and onClick cannot clear it
        // again.
        choiceGroups.add(listOf(findViewById<RTextView>(R.id.fly_signup_agree)))
        // Both drawables are loaded before the preselection below, since onClick reads them.
        unselectedDrawable = ContextCompat.getDrawable(this, R.drawable.pay_select)!!
        selectedDrawable = ContextCompat.getDrawable(this, R.drawable.pay_selected)!!
        try {
            // If the ID is too short for getGenderCode's fixed positions, substring throws. The
            // catch then skips both the preselection and the removal, so the user picks sex by
            // hand.
            if (getGenderCode(UserManager.instance.user()?.identityNumber?:"") == "1"){
                findViewById<RTextView>(R.id.fly_signup_sex_m).performClick()
            }else{
                findViewById<RTextView>(R.id.fly_signup_sex_f).performClick()
            }
            // Once sex is preselected, the group is removed, so onClick no longer finds either sex
            // view and later taps change nothing.
            choiceGroups.removeAt(0) // 性别由身份证号决定，不再允许切换
        }catch (e:Exception){

        }
    }

    /**
     * Checks are done top to bottom in screen order, and the first failure shows its toast and
     * returns. submitSignUp runs only after all of them pass.
     */
    private fun commitForm(){
        if (findViewById<TextView>(R.id.fly_signup_name).text.isNullOrBlank()){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请输入真实姓名", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请输入真实姓名")
            }
            AppHelper.toast?.show()
            return
        }
        // An option counts as chosen only when its tag equals 1. A view that was never tapped has
        // a null tag and fails this check.
        if (findViewById<RTextView>(R.id.fly_signup_sex_m).tag != 1 && findViewById<RTextView>(R.id
                        .fly_signup_sex_f).tag != 1){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请选择性别", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请选择性别")
            }
            AppHelper.toast?.show()
            return
        }
        // The ID is validated again from the displayed field, not from the user record.
        if (IDCardUtil.validate(findViewById<TextView>(R.id.fly_signup_id).text.toString()).isNotEmpty()){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "身份证号码有误", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("身份证号码有误")
            }
            AppHelper.toast?.show()
            return
        }
        if (findViewById<TextView>(R.id.fly_signup_birthday).text.isNullOrBlank()){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请选择出生日期", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请选择出生日期")
            }
            AppHelper.toast?.show()
            return
        }
        if (findViewById<TextView>(R.id.fly_signup_diploma).text.isNullOrBlank()){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请选择学历", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请选择学历")
            }
            AppHelper.toast?.show()
            return
        }
        if (findViewById<EditText>(R.id.fly_signup_major).text.isNullOrBlank()){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请输入专业", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请输入专业")
            }
            AppHelper.toast?.show()
            return
        }
        if (findViewById<TextView>(R.id.fly_signup_graduate).text.isNullOrBlank()){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请选择毕业时间", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请选择毕业时间")
            }
            AppHelper.toast?.show()
            return
        }
        // The value must be exactly 11 characters and parse as a Long above 13000000000. For
        // example, "13812345678" passes, while "12345678901" (too small) and "1381234567a" (parse
        // throws, caught as false) both fail.
        if ((findViewById<EditText>(R.id.fly_signup_tel).text.toString().let { s ->
                    try {
                        s.length == 11 && s.toLong() > 13000000000
                    }catch (e:Exception){
                        false
                    }
                }).not()){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "手机号输入有误", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("手机号输入有误")
            }
            AppHelper.toast?.show()
            return
        }
        // Height, weight and both vision fields are only checked for being non-blank; their
        // numbers are not parsed or range-checked here.
        if (findViewById<EditText>(R.id.fly_signup_height).text.isNullOrBlank()){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请输入身高", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请输入身高")
            }
            AppHelper.toast?.show()
            return
        }
        if (findViewById<EditText>(R.id.fly_signup_weight).text.isNullOrBlank()){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请输入体重", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请输入体重")
            }
            AppHelper.toast?.show()
            return
        }
        if (findViewById<EditText>(R.id.fly_signup_sight_l).text.isNullOrBlank()){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请输入左眼视力", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请输入左眼视力")
            }
            AppHelper.toast?.show()
            return
        }
        if (findViewById<EditText>(R.id.fly_signup_sight_r).text.isNullOrBlank()){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请输入右眼视力", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请输入右眼视力")
            }
            AppHelper.toast?.show()
            return
        }
        if (findViewById<RTextView>(R.id.fly_signup_cb_y).tag != 1 && findViewById<RTextView>(R.id.fly_signup_cb_n)
                        .tag != 1){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请选择是否色盲", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请选择是否色盲")
            }
            AppHelper.toast?.show()
            return
        }
        if (findViewById<RTextView>(R.id.fly_signup_ill_y).tag != 1 && findViewById<RTextView>(R.id.fly_signup_ill_n)
                        .tag != 1){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请选择是否有重大疾病史", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请选择是否有重大疾病史")
            }
            AppHelper.toast?.show()
            return
        }
        // A three-option group passes if any one of its options carries tag 1.
        if (findViewById<RTextView>(R.id.fly_signup_si_1).tag != 1 && findViewById<RTextView>(R.id.fly_signup_si_2).tag != 1
                && findViewById<RTextView>(R.id.fly_signup_si_3).tag != 1){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请选择学习意向", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请选择学习意向")
            }
            AppHelper.toast?.show()
            return
        }
        if (findViewById<RTextView>(R.id.fly_signup_gi_1).tag != 1 && findViewById<RTextView>(R.id.fly_signup_gi_2).tag != 1
                && findViewById<RTextView>(R.id.fly_signup_gi_3).tag != 1){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请选择毕业意向", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请选择毕业意向")
            }
            AppHelper.toast?.show()
            return
        }
        // The agreement view must have been tapped at least once, since onClick is the only place
        // shown that sets its tag to 1.
        if (findViewById<RTextView>(R.id.fly_signup_agree).tag != 1){
            if (AppHelper.toast == null) {
                AppHelper.toast = Toast.makeText(FBApplication.instance!!, "请阅读信息填写声明并点选同意", Toast.LENGTH_SHORT)
            } else {
                AppHelper.toast?.setText("请阅读信息填写声明并点选同意")
            }
            AppHelper.toast?.show()
            return
        }
        submitSignUp()
    }

    private fun submitSignUp(){
        // Any HUD still open from an earlier submit is dismissed before a new cancelable one is
        // shown. The listener dismisses it again on success or failure.
        var hint: String = getString(R.string.loading)
        AppHelper.progressHud?.dismiss2()
        AppHelper.progressHud = ProgressHudBuilder.create(this)
                .setMessage(hint)
                .setCancelable(true)
                .show2()
        val t1 = findViewById<TextView>(R.id.fly_signup_name)
        // Sex is sent as "1" when the male option carries tag 1, and "0" otherwise.
        val t2 = findViewById<RTextView>(R.id.fly_signup_sex_m)
        val t3 = findViewById<TextView>(R.id.fly_signup_id)
        val t4 = findViewById<TextView>(R.id.fly_signup_birthday)
        val t5 = findViewById<TextView>(R.id.fly_signup_diploma)
        val t6 = findViewById<EditText>(R.id.fly_signup_major)
        val t7 = findViewById<TextView>(R.id.fly_signup_graduate)
        val t8 = findViewById<EditText>(R.id.fly_signup_tel)
        val t9 = findViewById<EditText>(R.id.fly_signup_height)
        val t10 = findViewById<EditText>(R.id.fly_signup_weight)
        val t11 = findViewById<EditText>(R.id.fly_signup_sight_l)
        val t12 = findViewById<EditText>(R.id.fly_signup_sight_r)
        val t13 = findViewById<RTextView>(R.id.fly_signup_cb_y)
        val t14 = findViewById<RTextView>(R.id.fly_signup_ill_y)
        // The final else catches the third option. commitForm has already made sure one of the
        // three is tagged, so this fallback means option 3 was chosen.
        val t15 = if (findViewById<RTextView>(R.id.fly_signup_si_1).tag == 1){
            "私照"
        }else if(findViewById<RTextView>(R.id.fly_signup_si_2).tag == 1){
            "仪表"
        }else{
            "商照"
        }
        // This uses the same first-match mapping as t15, for the graduation-intent group.
        val t16 = if (findViewById<RTextView>(R.id.fly_signup_gi_1).tag == 1){
            "私用飞行"
        }else if (findViewById<RTextView>(R.id.fly_signup_gi_2).tag == 1){
            "航线运输飞行"
        }else{
            "通用航空商业飞行"
        }
        // Every value is sent as a string. The yes/no groups are reduced to "1" or "0" by whether
        // their "yes" view carries tag 1.
        signUpApi
                .setName(t1.text.toString())
                .setSex(if (t2.tag == 1) "1" else "0")
                .setIdNumber(t3.text.toString())
                .setBirthday(t4.text.toString())
                .setEducation(t5.text.toString())
                .setProfession(t6.text.toString())
                .setGraduateTime(t7.text.toString())
                .setContactWay(t8.text.toString())
                .setHeight(t9.text.toString())
                .setWeight(t10.text.toString())
                .setLeftVision(t11.text.toString())
                .setRightVision(t12.text.toString())
                .setColorBlindness(if (t13.tag == 1) "1" else "0")
                .setIllness(if (t14.tag == 1) "1" else "0")
                .setWillLearn(t15)
                .setWillGo(t16)
                .execute()
    }

    // 单选组：选中被点击的一项，同组其余项取消选中
    fun onClick(v: View){
        // Called with the tapped option. The view must be an RTextView, because setIconDrawable is
        // needed below.
        v as RTextView
        // Only the first group containing the view is updated, and break stops the search. In that
        // group the tapped item gets the selected icon and tag 1, and every other item gets the
        // unselected icon and tag 0.
        for(group in choiceGroups){
            if (group.contains(v)){
                for(item in group){
                    if (item == v){
                        item.setIconDrawable(selectedDrawable)
                        item.setTag(1)
                    }else{
                        item.setIconDrawable(unselectedDrawable)
                        item.setTag(0)
                    }
                }
                break
            }
        }
    }

    /**
     * For a 15-character number, the last character (index 14) is read; for any other length,
     * index 16 is read. An odd digit gives "1" and an even digit gives "2", so a 7 gives "1". A
     * non-digit is logged and treated as 0, which gives "2". A number shorter than 17 characters
     * and not 15 long makes substring throw to the caller.
     */
    private fun getGenderCode(idCardNumber: String): String {
        val genderCode = if (idCardNumber.length == 15) {
            idCardNumber.substring(14, 15)
        } else {
            idCardNumber.substring(16, 17)
        }
        return (try {
            genderCode.toInt()
        } catch (e: Exception) {
            Logger.i("String.to_Int..." + e.message)
            0
        }).let { i ->
            if (i % 2 == 0) "2" else "1"
        }
    }

    /**
     * For an 18-character ID, characters 6 to 13 are the date. For a 15-character ID, characters 6
     * to 11 get "19" put in front. So a date part of "900512" or "19900512" both become
     * "1990年05月12日".
     */
    private fun getBirthdayFromId(id: String): String{
        val birthday = if (id.length==15) "19"+id.substring(6,12) else id.substring(6,14)
        return "${birthday.substring(0,4)}年${birthday.substring(4,6)}月${birthday.substring(6,8)}日"

    }
    private fun formatDate(date: Date): String {
        return dateFormat.format(date)
    }



    /**
     * When the payment screen started in onSuccess reports RESULT_OK, this form closes too. Any
     * other result leaves the user on the filled-in form.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            onBackPressed()
        }
    }
}
