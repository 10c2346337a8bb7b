/*
 * Builds the current user's coin screen: it shows the balance, opens the QR code screen or the
 * recharge screen from two buttons, and opens a record list from the options menu. The layout
 * comes from contentView, and the menu comes from my_coin_menu.
 */
package com.zaltaria.flightbible.activity

import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.manager.UserManager

import kotlinx.android.synthetic.main.activity_my_coin.*
import org.jetbrains.anko.startActivity

class MyCoinActivity : BackNavigationActivity() {

    override fun coustomView() = null

    override fun viewDidLoad(v: View) {
        val user = UserManager.getInstance().getCurrentUser()
        // If there is no current user, string interpolation prints the literal text null in place
        // of the balance.
        coin_total.text = "飞币余额：${user?.totalCurrency}（个）"

        coin_get.setOnClickListener {
            // The user is read again when the button is tapped, and the !! throws if there is no
            // user or no QR code at that moment.
            startActivity<MyCodeActivity>(
                    MyCodeActivity.PARAM_QR_CODE to UserManager.getInstance().getCurrentUser()?.qrCode!!
            )
        }

        coin_recharge.setOnClickListener {
            startActivity<RechargeActivity>()
        }
    }

    override fun contentView(): Int {
        return R.layout.activity_my_coin
    }

    override fun title() = "我的飞币"

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item?.itemId ?: 0) {
            // Only the detail action opens another screen, and every item is still passed to the
            // superclass handler afterwards.
            R.id.action_coin_detail -> startActivity<MoneyRecordActivity>()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.my_coin_menu, menu)
        // Returning true tells Android to show the inflated menu.
        return true
    }
}
