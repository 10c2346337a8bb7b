package com.zaltaria.flightbible.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.orm.SugarRecord
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.adapter.ShopCartAdapter
import com.zaltaria.flightbible.database.StoreItem
import com.zaltaria.flightbible.toast.AppHelper
import java.util.ArrayList

/**
 * 购物车: the StoreItem rows StoreDetailActivity saved (one per storeId, with count and the
 * selection flag `state`). Rows can be selected, their count changed and removed; settling hands
 * the selected items to ConfirmOrderActivity, and once it reports the order placed (result 1)
 * those items leave the cart.
 */
class ShopCartActivity : BackNavigationActivity(), ShopCartAdapter.ShopCartAdapterListener {

    companion object {
        private const val REQUEST_SETTLE = 1
        /** ConfirmOrderActivity finishes with this code once the settlement request succeeded. */
        private const val RESULT_ORDERED = 1
    }

    /** The adapter is built over this list, so it is only changed in place. */
    private val items: MutableList<StoreItem> = ArrayList()
    private var adapter: ShopCartAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_shop_cart

    override fun getTitleText(): String = getString(R.string.shop_cart)

    override fun getHeaderView(): View? = null

    override fun viewDidLoad(customView: View) {
        adapter = ShopCartAdapter(this, items)
        adapter!!.shopCartAdapterListener = this
        findViewById<ListView>(R.id.shop_cart_list)!!.adapter = adapter

        findViewById<TextView>(R.id.shop_cart_select_all)!!.setOnClickListener {
            // Selects every row, or clears them all when every row is already selected.
            val select = !allSelected()
            for (item in items) {
                item.state = select
                item.save()
            }
            refresh()
        }
        findViewById<TextView>(R.id.shop_cart_delete)!!.setOnClickListener { deleteSelected() }
        findViewById<TextView>(R.id.shop_cart_settle)!!.setOnClickListener { settle() }
        loadItems()
    }

    private fun loadItems() {
        items.clear()
        items.addAll(SugarRecord.listAll(StoreItem::class.java))
        refresh()
    }

    private fun allSelected(): Boolean = items.isNotEmpty() && items.all { it.state }

    private fun selectedItems(): ArrayList<StoreItem> = ArrayList(items.filter { it.state })

    /** Redraws the rows, the empty hint, the select-all mark and the total of the selected rows. */
    private fun refresh() {
        adapter?.notifyDataSetChanged()
        val empty = items.isEmpty()
        findViewById<ListView>(R.id.shop_cart_list)!!.visibility = if (empty) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.shop_cart_empty)!!.visibility = if (empty) View.VISIBLE else View.GONE
        val selectAll = findViewById<TextView>(R.id.shop_cart_select_all)!!
        selectAll.isSelected = allSelected()
        selectAll.setText(if (allSelected()) R.string.shop_cart_unselect_all else R.string.shop_cart_select_all)

        // price is text; a row whose price does not parse adds nothing.
        var total = 0f
        for (item in selectedItems()) {
            total += (item.price?.toFloatOrNull() ?: 0f) * item.count
        }
        findViewById<TextView>(R.id.shop_cart_total)!!.text = getString(R.string.shop_cart_total, String.format("%.2f", total))
    }

    override fun onItemClick(position: Int) {
        val item = items[position]
        item.state = !item.state
        item.save()
        refresh()
    }

    override fun onCountChange(position: Int, count: Int) {
        val item = items[position]
        item.count = count
        item.save()
        refresh()
    }

    private fun settle() {
        val selected = selectedItems()
        if (selected.isEmpty()) {
            AppHelper.showToast(getString(R.string.shop_cart_choose), android.widget.Toast.LENGTH_SHORT)
            return
        }
        val bundle = Bundle()
        bundle.putSerializable("param_data_source", selected)
        startActivityForResult(Intent(this, ConfirmOrderActivity::class.java).putExtras(bundle), REQUEST_SETTLE)
    }

    private fun deleteSelected() {
        val selected = selectedItems()
        if (selected.isEmpty()) {
            AppHelper.showToast(getString(R.string.shop_cart_choose), android.widget.Toast.LENGTH_SHORT)
            return
        }
        MaterialDialog.Builder(this)
                .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .content(getString(R.string.shop_cart_delete_confirm))
                .onPositive { _, _ ->
                    for (item in selected) {
                        item.delete()
                    }
                    loadItems()
                }
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SETTLE && resultCode == RESULT_ORDERED) {
            // The order now holds the selected items, so they leave the cart.
            for (item in selectedItems()) {
                item.delete()
            }
            loadItems()
        }
    }
}
