package com.zaltaria.flightbible.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout

import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.activity.LoginActivity
import com.zaltaria.flightbible.manager.UserManager

import kotlinx.android.synthetic.main.fragment_tab_bar_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class MainFragment : Fragment() {

    private val fragments = HashMap<Int, Fragment>()

    /**
     * -1 until the first showTab; the menu and result callbacks check for it.
     */
    private var currentTab = -1

    private var checkedButton: RadioButton? = null

    private val tabClickListener = View.OnClickListener { v ->
        if (checkedButton?.id == v.id) {
            // Re-clicking the checked tab returns here, so no transaction is built and the title
            // and menu are not refreshed again.
            return@OnClickListener
        }
        if (v.id == R.id.mine_button) {
            val context: Activity = activity
            if (!UserManager.instance.isLoggedIn()) {
                // Login is started but the listener does not return, so the mine tab is still
                // checked and shown behind the login screen.
                context.startActivity<LoginActivity>()
            }
        }

        // Uncheck the old check button
        checkedButton?.isChecked = false

        // Check the new check button
        val newCheckButton = v as RadioButton
        checkedButton = newCheckButton

        // Show the tab
        when (newCheckButton.id) {
            R.id.sign_up_button -> showTab(0)
            R.id.exam_button -> showTab(1)
            R.id.discover_button -> showTab(2)
            R.id.mine_button -> showTab(3)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 开启 options menu
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater!!.inflate(R.layout.fragment_tab_bar_new, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(main_tool_bar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)

        val headerLayoutParams = main_tool_bar.layoutParams as RelativeLayout.LayoutParams
        val context: Activity = activity
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        var height = 0
        if (resourceId > 0) {
            height = context.resources.getDimensionPixelSize(resourceId)
        }
        // Falls back to 25dp when the platform has no status_bar_height dimen or it resolves to 0
        // px, so the toolbar margin never ends up as zero.
        height = if (height <= 0) context.dip(25) else height

        headerLayoutParams.setMargins(0, height, 0, 0)

        main_tool_bar.layoutParams = headerLayoutParams

        // Target 4 falls into the else branch, so this selects the first tab.
        main_left_icon.setOnClickListener { clickTab(4) }

        sign_up_button.setOnClickListener(tabClickListener)
        exam_button.setOnClickListener(tabClickListener)
        discover_button.setOnClickListener(tabClickListener)
        mine_button.setOnClickListener(tabClickListener)
        // Goes through the click listener, which also sets checkedButton and currentTab for the
        // first time.
        clickTab(0)

        // 开启接收事件的功能
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Any target outside 0..3 selects the first tab.
     */
    fun clickTab(target: Int) {
        val checkButton = when (target) {
            0 -> sign_up_button
            1 -> exam_button
            2 -> discover_button
            3 -> mine_button
            else -> sign_up_button
        }
        checkButton.performClick()
    }

    private fun showTab(position: Int) {
        main_nav_title.text = getTitleForTab(position)

        val fragment = getOrCreateFragment(position)
        val transaction = childFragmentManager.beginTransaction()

        // On the first call currentTab is -1, so nothing is hidden.
        fragments[currentTab]?.run {
            transaction.hide(this)
        }
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.container, fragment, fragment.javaClass.name)
        }
        // Allows the switch to commit even after the state has been saved; the hide/show may then
        // be lost on restore instead of throwing.
        transaction.commitAllowingStateLoss()

        currentTab = position

        // invoke fragment's onCreateOptionsMenu
        activity.invalidateOptionsMenu()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Any?) {
        if (event is String) {
            if (event == "action.new.msg" || event == "action.new.tour" ||
                    event == "action.new.coin"||event=="action.has.update"||
                    event == "action.new.talk") {
                // Any one of the four flags shows the dot on the mine tab; it is hidden only when
                // all are false.
                tab_mine_new.visibility = if (FBApplication.instance!!.isChatReady || FBApplication.instance!!.isStorageMounted || FBApplication.instance!!.isInitialized || FBApplication.instance!!.hasUnreadMessages) View.VISIBLE else View.GONE
            } else if(event=="action.goto.fly"){
                clickTab(0)
            }else if(event=="action.goto.exame"){
                clickTab(1)
            }
        }
    }


    private fun getTitleForTab(position: Int): String? {
        var string: String? = null
        when (position) {
            0 -> string = getString(R.string.bao_ming_fei)
            1 -> string = getString(R.string.kao_fei_zhao)
            2 -> string = getString(R.string.discover)
            3 -> string = getString(R.string.wo_de)
            else -> {
            }
        }
        return string
    }

    private fun getOrCreateFragment(position: Int): Fragment {
        var fragment: Fragment? = fragments[position]
        if (fragment == null) {
            when (position) {
                0 -> fragment = HomeFragment()
                1 -> fragment = ExamFragment()
                3 -> fragment = MineFragmentNew()
                2 -> fragment = DiscoverFragment()
                else -> {
                }
            }
            // A position outside 0..3 leaves fragment null and this throws; callers pass only
            // 0..3.
            fragments[position] = fragment!!
        }
        return fragment
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        if (currentTab == -1) {
            // fragment not shown yet
            super.onCreateOptionsMenu(menu, inflater)
        } else {
            // The menu belongs to the shown child fragment, not to this one.
            fragments[currentTab]?.onCreateOptionsMenu(menu, inflater)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        if (currentTab == -1) {
            // fragment not shown yet
            super.onPrepareOptionsMenu(menu)
        } else {
            fragments[currentTab]?.onPrepareOptionsMenu(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val currentFragment = if (currentTab == -1) null else fragments[currentTab]
        return currentFragment?.onOptionsItemSelected(item) ?: super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (currentTab != -1) {
            fragments[currentTab]?.onActivityResult(requestCode, resultCode, data)
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards to every child fragment, hidden ones included, not just the current tab.
        childFragmentManager.fragments?.forEach { fragment ->
            fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // Called directly, not posted through EventBus, so the dot is recomputed on every resume
        // even if an event was missed while paused.
        onMessageEvent("action.new.msg")
    }

    override fun onDestroy() {
        super.onDestroy()
        // delete event 事件接收功能
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    public override fun onDestroyView() {
        super.onDestroyView()

    }
}
