/*
 * Gathers an enrollment form and submits it through one EnrollRequestManager, commitManager, which
 * the pickers and result callbacks fill one field at a time as the user chooses values. The date
 * comes from a DatePickerDialog. Province and city come from a two-level picker fed by a plist
 * that is parsed off the UI thread on first use. The departure location comes back from
 * LocationPickerActivity through onActivityResult, and height and weight come from fixed lists
 * built in initData. After every change, updateCommitState enables the submit button, and submit
 * checks the phone and ID formats before adding the typed fields and calling loadData.
 */
package com.zaltaria.flightbible.activity

import android.content.Intent
import android.support.v7.widget.AppCompatButton
import android.text.Editable
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.model.IPickerViewData
import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.NSString
import com.dd.plist.PropertyListParser
import com.kaopiz.kprogresshud.KProgressHUD
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.network.OnResponseListener
import com.zaltaria.flightbible.network.api.BaseRequestManager
import com.zaltaria.flightbible.network.api.EnrollRequestManager
import com.zaltaria.flightbible.network.model.IResponseModel
import com.zaltaria.flightbible.utils.LogUtil
import com.zaltaria.flightbible.view.DatePickerDialog
import com.zaltaria.flightbible.view.TextFiled
import com.zaltaria.flightbible.view.SimpleTextWatcher

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.uiThread

class SignUpFlyActivity : BackNavigationActivity() {

    companion object {
        /**
         * Only matched in onActivityResult to recognise the reply from LocationPickerActivity.
         */
        private val LOCATION_REQUEST_CODE = 0
    }

    /**
     * Created fresh on each parsePlist call and dismissed on both its success and failure paths.
     */
    var progressHUD: KProgressHUD? = null

    /**
     * First picker level, with one entry per parsed province; it stays empty until parsePlist
     * succeeds, and the city row uses that emptiness to decide whether to parse.
     */
    val optionItem1: MutableList<ProvinceBen> = mutableListOf()
    /**
     * Second picker level, where entry i is the city-name list of optionItem1[i], so a selection
     * (options1, options2) indexes both lists together.
     */
    val optionItem2: MutableList<MutableList<String>> = mutableListOf()

    /**
     * Filled once by initData before any picker can open.
     */
    private val optionHeight: MutableList<SimpleStringBen> = mutableListOf()
    private val optionWeight: MutableList<SimpleStringBen> = mutableListOf()

    /**
     * Every picker and text callback writes into this one manager, so its state builds up over the
     * screen's life until loadData sends it.
     */
    val commitManager: EnrollRequestManager = EnrollRequestManager(this, object : OnResponseListener{
        override fun onSuccess(requestManager: BaseRequestManager<*>) {
            val responseModel: IResponseModel? = requestManager.responseModel
            // A null responseModel or a false success flag both fall through to onFailure, so the
            // user sees the same failure toast either way.
            if (responseModel?.success == true) {
                Toast.makeText(FBApplication.INSTANCE, getString(R.string.sign_success), Toast.LENGTH_SHORT).show()
                this@SignUpFlyActivity.finish()
            } else {
                onFailure(requestManager)
            }
        }

        override fun onFailure(requestManager: BaseRequestManager<*>) {
            Toast.makeText(FBApplication.INSTANCE, getString(R.string.sign_failure), Toast.LENGTH_SHORT).show()
        }
    })

    /**
     * Layout inflated by the base activity, which then hands the root view to viewDidLoad.
     */
    override fun contentView(): Int {
        return R.layout.activity_sign_up_fly
    }

    override fun coustomView(): View? {
        return null
    }

    override fun title(): String {
        return getString(R.string.immediately_sign_up)
    }

    /**
     * Runs initData first so the height and weight lists exist before their rows can be tapped,
     * then wires each row.
     */
    override fun viewDidLoad(v: View) {

        initData()

        findViewById<RelativeLayout>(R.id.row_date_parent).setOnClickListener {
            dismissInput()

            DatePickerDialog.Builder().setDateChangeListener(object : DatePickerDialog.DateSelectListener {
                override fun onDateSelected(year: Int, month: Int, day: Int, range: String?) {
                    val valueView = findViewById<TextView>(R.id.row_date_value)
                    // The exact text shown in the row is then passed to setOrderTime, so the
                    // request carries the same string the user sees.
                    valueView.text = "$year-$month-$day $range"

                    commitManager.setOrderTime(valueView.text.toString())
                    updateCommitState()
                }
            }).build().show(supportFragmentManager, "")
        }

        findViewById<RelativeLayout>(R.id.row_city_parent).setOnClickListener {
            dismissInput()

            // The first tap parses the plist and opens the dialog when parsing finishes; later
            // taps reuse the cached lists. If parsing fails, the lists stay empty and the next tap
            // tries again.
            if (optionItem1.isEmpty()) {
                parsePlist()
            } else {
                showProvinceDialog()
            }
        }

        findViewById<RelativeLayout>(R.id.row_from_parent).setOnClickListener {
            dismissInput()

            startActivityForResult<LocationPickerActivity>(LOCATION_REQUEST_CODE)
        }

        findViewById<RelativeLayout>(R.id.row_height_parent).setOnClickListener {
            dismissInput()

            showHeightDialog()
        }

        findViewById<RelativeLayout>(R.id.row_weight_parent).setOnClickListener {
            dismissInput()

            showWeightDialog()
        }

        // The text rows have no picker callback, so a watcher re-runs updateCommitState on every
        // edit to keep the button state current.
        findViewById<TextFiled>(R.id.row_your_name_value)!!.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                updateCommitState()
            }
        })

        findViewById<TextFiled>(R.id.row_phone_number_value)!!.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                updateCommitState()
            }
        })

        findViewById<TextFiled>(R.id.row_identity_value)!!.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                updateCommitState()
            }
        })

        findViewById<AppCompatButton>(R.id.sign_fly_commit).setOnClickListener {

            dismissInput()

            val phone = findViewById<TextFiled>(R.id.row_phone_number_value).text.toString()
            // The phone is checked first, then the ID; the first failure shows a toast and
            // returns, so nothing is sent.
            val phonePattern = "^(0|86|17951)?(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}$"
            if (!phone.matches(Regex(phonePattern))) {
                Toast.makeText(FBApplication.INSTANCE, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val idCardNo = findViewById<TextFiled>(R.id.row_identity_value).text.toString()
            // Accepts exactly 15 digits, exactly 18 digits, or 17 digits followed by a final
            // digit, X or x.
            val idCardNoPattern = "(^\\d{15}\$)|(^\\d{18}\$)|(^\\d{17}(\\d|X|x)\$)"
            if (!idCardNo.matches(Regex(idCardNoPattern))) {
                Toast.makeText(FBApplication.INSTANCE, "请输入正确的身份证号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The !! requires a signed-in user; otherwise this throws. The name, phone and ID are
            // only copied into the manager here, at submit time, unlike the picker fields.
            commitManager.setUserId(UserManager.instance.currentUser!!.userId)
                    .setName(findViewById<TextFiled>(R.id.row_your_name_value).text.toString())
                    .setTelPhone(findViewById<TextFiled>(R.id.row_phone_number_value).text.toString())
                    .setIdentityId(findViewById<TextFiled>(R.id.row_identity_value).text.toString()).loadData()
        }

    }

    /**
     * Called before every picker, dialog or activity launch and before submit, so that none of the
     * three text fields keeps focus.
     */
    fun dismissInput() {
        findViewById<TextFiled>(R.id.row_your_name_value)!!.releaseFocus()
        findViewById<TextFiled>(R.id.row_phone_number_value)!!.releaseFocus()
        findViewById<TextFiled>(R.id.row_identity_value)!!.releaseFocus()
    }

    private fun initData() {
        // Gives 101 entries from 100cm to 200cm. The two open-ended labels added next bring the
        // total to 103, so picker index 0 is "100cm以下", index 5 is "104cm" and index 102 is
        // "200cm以上".
        for (i in 100..200) {
            optionHeight.add(SimpleStringBen(i.toString() + "cm"))
        }
        optionHeight.add(0, SimpleStringBen("100cm以下"))
        optionHeight.add(SimpleStringBen("200cm以上"))

        // Gives 61 entries from 50kg to 110kg, plus the two open-ended labels, for 63 in total;
        // index 0 is the lower label.
        for (i in 50..110) {
            optionWeight.add(SimpleStringBen(i.toString() + "kg"))
        }
        optionWeight.add(0, SimpleStringBen("50kg以下"))
        optionWeight.add(SimpleStringBen("110kg以上"))
    }

    private fun parsePlist() {
        progressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.loading))
                .setCancellable(true)
                .setAnimationSpeed(1)
                .setDimAmount(0f)
                .show()

        doAsync {
            try {
                // Any I/O error, parse error or failed cast here, including one thrown inside
                // ProvinceBen, is caught below. The catch logs it and only dismisses the spinner.
                val dictArr: NSArray = this@SignUpFlyActivity.assets.open("ProvincesCities.plist").use { PropertyListParser.parse(it) } as NSArray
                val provinces: MutableList<ProvinceBen> = mutableListOf()
                for (i: Int in 0 until dictArr.count()) {
                    val dict: NSDictionary = dictArr.objectAtIndex(i) as NSDictionary
                    val provinceBen = ProvinceBen(dict)
                    provinces.add(provinceBen)
                }

                uiThread {
                    // optionItem1 and optionItem2 are filled in step on the UI thread, so index i
                    // in both lists always refers to the same province.
                    if (optionItem1.isEmpty()) {
                        optionItem1.addAll(provinces)
                        optionItem2.addAll(provinces.map { it.cities })
                    }
                    progressHUD?.dismiss()
                    showProvinceDialog()
                }
            } catch (e: Exception) {
                LogUtil.e("解析城市plist异常: ${e.message}")
                uiThread {
                    progressHUD?.dismiss()
                }
            }
        }
    }

    fun showProvinceDialog() {
        //条件选择器
        val pvOptions = OptionsPickerView.Builder(this, object: OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                val provinceName = optionItem1[options1].provinceName
                val cityName = optionItem2[options1][options2]

                commitManager.setProvinceName(provinceName)
                        .setProvinceId(optionItem1[options1].provinceCode)
                        .setCityName(cityName)
                        .setCityId(optionItem1[options1].cityCodes[options2])
                updateCommitState()

                // A city that shares its province's name is shown once. For example, province A
                // with city A shows "A", while province A with city B shows "A B".
                if (provinceName.equals(cityName)) {
                    val valueView = findViewById<TextView>(R.id.row_city_value)
                    valueView.text = provinceName

                } else {
                    val valueView = findViewById<TextView>(R.id.row_city_value)
                    valueView.text = provinceName +" "+ cityName
                }
            }
        }).setContentTextSize(16).build()

        pvOptions.setPicker(optionItem1, optionItem2)//二级选择器
        pvOptions.show()
    }

    private fun showHeightDialog() {
        //条件选择器
        val pvOptions = OptionsPickerView.Builder(this, object: OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                val height = optionHeight[options1].text

                val valueView = findViewById<TextView>(R.id.row_height_value)
                valueView.text = height
                commitManager.setHeight(height)
                updateCommitState()
            }
        }).setContentTextSize(16).build()

        pvOptions.setPicker(optionHeight)
        pvOptions.show()
    }

    private fun showWeightDialog() {
        //条件选择器
        val pvOptions = OptionsPickerView.Builder(this, object: OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                val weight = optionWeight[options1].text

                val valueView = findViewById<TextView>(R.id.row_weight_value)
                valueView.text = weight
                commitManager.setWeight(weight)
                updateCommitState()
            }
        }).setContentTextSize(16).build()

        pvOptions.setPicker(optionWeight)
        pvOptions.show()
    }

    /**
     * The button is enabled only when both conditions hold: the manager's own isFinished check for
     * the picker-filled fields, and non-empty text in the three typed fields.
     */
    fun updateCommitState() {
        val commitButton: AppCompatButton = findViewById<AppCompatButton>(R.id.sign_fly_commit)!!
        commitButton.isEnabled = (commitManager.isFinished()) && inputFinished()
    }

    private fun inputFinished(): Boolean {
        return findViewById<TextFiled>(R.id.row_your_name_value).text.isNotEmpty()
                && findViewById<TextFiled>(R.id.row_phone_number_value).text.isNotEmpty()
                && findViewById<TextFiled>(R.id.row_identity_value).text.isNotEmpty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The row is updated only when the picker replies with its own RESULT_CODE and an intent;
        // a cancelled or empty return leaves the previous value.
        if (requestCode == LOCATION_REQUEST_CODE && resultCode == LocationPickerActivity.RESULT_CODE && null != data) {
            val valueView = findViewById<TextView>(R.id.row_from_value)
            valueView.text = data.getStringExtra(LocationPickerActivity.PARAM_PICK_RESULT)
            // The address is read back from the view, so the manager gets exactly the text shown.
            commitManager.setAddress(findViewById<TextView>(R.id.row_from_value).text.toString())
            updateCommitState()
        }
    }

    override fun finish() {
        super.finish()
        dismissInput()
    }

    /**
     * Built from one plist dictionary with "name", "code" and a "city" array of dictionaries that
     * each hold "name" and "code". A missing key or a value of another type makes a cast throw.
     */
    class ProvinceBen(data: NSDictionary) : IPickerViewData {

        var provinceName: String = ""
        var provinceCode: String = ""

        var cities: MutableList<String> = mutableListOf()
        var cityCodes: MutableList<String> = mutableListOf()

        init {
            this.provinceName = (data.objectForKey("name") as NSString).toString()
            this.provinceCode = (data.objectForKey("code") as NSString).toString()

            val cityNSArray: NSArray = data.objectForKey("city") as NSArray
            val cityNSDictArray: MutableList<NSDictionary> = mutableListOf()
            for (i: Int in 0 until cityNSArray.count()) {
                val cityDict: NSDictionary = cityNSArray.objectAtIndex(i) as NSDictionary
                cityNSDictArray.add(cityDict)
            }

            // Both lists are appended together for each city, so cities[j] and cityCodes[j] always
            // describe the same city.
            for (cityDict: NSDictionary in cityNSDictArray) {
                this.cities.add((cityDict.objectForKey("name") as NSString).toString())
                this.cityCodes.add((cityDict.objectForKey("code") as NSString).toString())
            }
        }

        /**
         * The picker shows this text for the province in its first column.
         */
        override fun getPickerViewText(): String {
            return this.provinceName
        }

    }

    /**
     * Wraps a fixed label so that the height and weight lists can be passed straight to the
     * picker.
     */
    private class SimpleStringBen(val text: String): IPickerViewData {
        override fun getPickerViewText(): String {
            return text
        }
    }

}
