/*
 * Collects a consignee's name, phone, street address and a province/city location, then saves them
 * as an Address. viewDidLoad takes an Address from the intent extras or makes a new one, prefills
 * the fields and wires the listeners. The first tap on the location row parses a bundled plist on
 * a background thread into two lists kept in step. It then shows a two-level picker, and the
 * chosen row writes location text and codes onto the address. The save button is enabled only when
 * all three text fields are non-empty and a location is set; tapping it checks the phone, saves
 * and asks for confirmation.
 */
package com.zaltaria.flightbible.activity

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.text.Editable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.model.IPickerViewData
import com.dd.plist.NSArray
import com.dd.plist.NSDictionary
import com.dd.plist.NSString
import com.dd.plist.PropertyListParser
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder
import com.zaltaria.flightbible.database.Address
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.utils.Logger
import com.zaltaria.flightbible.view.SimpleTextWatcher
import com.zaltaria.flightbible.view.TextFiled
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AddAddressActivity : BackNavigationActivity() {

  companion object {
  }

  /**
   * One watcher is shared by all three input fields, so any edit re-checks whether saving is
   * allowed.
   */
  private val inputWatcher = object : SimpleTextWatcher() {

    override fun afterTextChanged(editable: Editable) {
      updateSaveButton()
    }
  }

  /**
   * Parallel lists: cityNames[i] holds the city names of provinces[i], so the picker indexes both
   * with the same first option.
   */
  private val provinces = mutableListOf<ProvinceItem>()
  private val cityNames = mutableListOf<MutableList<String>>()

  /**
   * Assigned in both branches of the try in viewDidLoad, before any listener can read it.
   */
  private lateinit var address: Address

  override fun getToolbarTitle(): String {
    return getString(R.string.add_and_address)
  }

  override fun getLayoutId(): Int = R.layout.activity_add_address

  override fun getToolbarView(): View? = null

  override fun viewDidLoad(view: View) {
    try {
      // Missing extras or a non-Address value make this throw, and the catch falls back to a fresh
      // Address.
      address = intent.extras!!.getSerializable("param_address") as Address
      fillFields()
    } catch (e: Exception) {
      Logger.error(e.message)
      address = Address()
    }

    findViewById<RelativeLayout>(R.id.location_parent).setOnClickListener { v ->

      if (AppHelper.inputMethodManager == null) {
        // The manager is looked up once and cached in AppHelper; hiding the keyboard keeps it from
        // covering the picker.
        AppHelper.inputMethodManager = FBApplication.getInstance()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      }
      AppHelper.inputMethodManager?.hideSoftInputFromWindow(v.windowToken, 0)
      // Only the first tap parses the plist; later taps reuse the loaded lists.
      if (provinces.isEmpty()) {
        loadProvinces()
      } else {
        showPicker()
      }
    }

    findViewById<TextFiled>(R.id.consignee_name_input).addTextChangedListener(inputWatcher)
    findViewById<TextFiled>(R.id.consignee_address_input).addTextChangedListener(inputWatcher)
    findViewById<TextFiled>(R.id.consignee_phone_input).addTextChangedListener(inputWatcher)

    findViewById<AppCompatButton>(R.id.consignee_save).setOnClickListener {
      val phone = findViewById<TextFiled>(R.id.consignee_phone_input).text.toString()
      var isTarget: Boolean
      try {
        // Accepts only 11 characters whose value exceeds 13000000000. For example "13800138000"
        // passes, "12345678901" is too small, and "1380013800a" throws, so it counts as invalid.
        isTarget = phone.length == 11 && phone.toLong() > 13000000000L
      } catch (ignored: Exception) {
        isTarget = false
      }

      if (isTarget) {
        address.consigneeName = findViewById<TextFiled>(R.id.consignee_name_input).text.toString()
        address.consigneeAddress = findViewById<TextFiled>(R.id.consignee_address_input).text.toString()
        address.consigneePhone = findViewById<TextFiled>(R.id.consignee_phone_input).text.toString()
        // The save happens before the dialog, so cancelling the dialog does not undo it.
        address.save()
        showConfirmDialog()
      } else {
        // A single cached Toast is reused, so repeated taps replace its text instead of queueing
        // new toasts.
        if (AppHelper.toast == null) {
          AppHelper.toast = Toast.makeText(FBApplication.getInstance()!!, "请输入正确的手机号", Toast.LENGTH_SHORT)
        } else {
          AppHelper.toast?.setText("请输入正确的手机号")
        }
        AppHelper.toast?.show()
      }
    }
  }

  private fun showConfirmDialog() {
    // Only the positive choice closes the screen; the negative button just dismisses the dialog.
    MaterialDialog.Builder(this)
        .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
        .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
        .positiveText(R.string.go)
        .negativeText(R.string.cancel)
        .content("确定添加(地址添加完不可修改)?")
        .onPositive { _, _ -> finish() }
        .show()
  }

  private fun fillFields() {
    findViewById<TextFiled>(R.id.consignee_name_input).setText(address.consigneeName)
    findViewById<TextFiled>(R.id.consignee_phone_input).setText(address.consigneePhone)
    findViewById<TextFiled>(R.id.consignee_address_input).setText(address.consigneeAddress)
    findViewById<TextView>(R.id.consignee_location).setText(address.consigneeLocation)
  }

  private fun loadProvinces() {
    val msg = getString(R.string.loading)
    // Any HUD still showing is dismissed first, so only one is tracked in AppHelper.
    AppHelper.progressHud?.dismiss2()
    AppHelper.progressHud = ProgressHudBuilder.create(this).setMessage(msg).setCancelable(true).show2()
    doAsync {
      try {
        // The root must be an array of dictionaries. Any I/O or cast error reaches the catch,
        // which only hides the HUD and leaves provinces empty, so the next tap tries again.
        val root = assets.open("ProvincesCities.plist").use { PropertyListParser.parse(it) } as NSArray
        val loaded = mutableListOf<ProvinceItem>()
      (0 until root.count()).forEach {
        val dict = root.objectAtIndex(it) as NSDictionary
        val province = ProvinceItem(dict)
        loaded.add(province)
      }
        uiThread {
          AppHelper.progressHud?.dismiss2()
          // Because the HUD is cancelable, two loads can overlap; only the first result fills the
          // lists, avoiding duplicate rows.
          if (provinces.isEmpty()) {
            provinces.addAll(loaded)
            loaded.forEach { p -> cityNames.add(p.cityNames) }
          }
          showPicker()
        }
      } catch (e: Exception) {
        Logger.error("解析城市plist异常: ${e.message}")
        uiThread {
          AppHelper.progressHud?.dismiss2()
        }
      }
    }
  }

  private fun showPicker() {
    val pickerview = OptionsPickerView.Builder(this) { options1, options2, _, _ ->
      val provinceName = provinces[options1].name
      val cityName = cityNames[options1][options2]
      // If the province and city share a name it is shown once; otherwise they are joined with a
      // space, e.g. "P C".
      if (provinceName == cityName) {
        findViewById<TextView>(R.id.consignee_location).setText(provinceName)
        address.consigneeLocation = provinceName
      } else {
        findViewById<TextView>(R.id.consignee_location).setText("$provinceName $cityName")
        address.consigneeLocation = "$provinceName $cityName"
      }

      address.provinceCode = provinces[options1].code
      // cityCodes lines up by index with cityNames, as both are filled in the same loop.
      address.cityCode = provinces[options1].cityCodes[options2]
      // Choosing a location may be the last missing condition for enabling save.
      updateSaveButton()
    }.setContentTextSize(16).build()

    pickerview.setPicker(this.provinces, this.cityNames)
    pickerview.show()
  }

  private fun updateSaveButton() {
    val saveButton = findViewById<AppCompatButton>(R.id.consignee_save)
    // consigneeLocation stays null until the picker sets it or a passed-in Address already has
    // one.
    saveButton.isEnabled = isInputFilled() && address.consigneeLocation != null
  }

  private fun isInputFilled(): Boolean =
      findViewById<TextFiled>(R.id.consignee_address_input).text.isNotEmpty()
          && findViewById<TextFiled>(R.id.consignee_name_input).text.isNotEmpty()
          && findViewById<TextFiled>(R.id.consignee_phone_input).text.isNotEmpty()

  override fun finish() {
    super.finish()
    findViewById<TextFiled>(R.id.consignee_name_input).releaseFocus()
    findViewById<TextFiled>(R.id.consignee_address_input).releaseFocus()
    findViewById<TextFiled>(R.id.consignee_phone_input).releaseFocus()
  }

  /**
   * Built from a plist dictionary holding "name", "code" and a "city" array of dictionaries with
   * their own name and code. A missing key or wrong type throws during construction, which
   * loadProvinces catches.
   */
  private class ProvinceItem(data: NSDictionary) : IPickerViewData {
    internal var name = (data.objectForKey("name") as NSString).toString()
    internal var code = (data.objectForKey("code") as NSString).toString()
    val cityNames = mutableListOf<String>()
    val cityCodes = mutableListOf<String>()

    init {
      val cities = data.objectForKey("city") as NSArray
    (0 until cities.count()).forEach {
      val city = cities.objectAtIndex(it) as NSDictionary
      cityNames.add((city.objectForKey("name") as NSString).toString())
      cityCodes.add((city.objectForKey("code") as NSString).toString())
    }
    }

    /**
     * Supplies the label shown in the picker's first column.
     */
    override fun getPickerViewText(): String = name
  }
}
