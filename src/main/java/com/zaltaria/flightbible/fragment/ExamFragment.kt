/*
 * Drives the exam home screen: it builds four question-type options, keeps the selected type in
 * examType and in shared preferences, and wires each tile in the layout to a practice mode,
 * ranking, web page or sign-up flow. The type starts from the stored value. When none is stored,
 * onCreate asks QTSelectActivity for one, and onActivityResult applies the reply through
 * setExamType. setExamType invalidates the options menu, so onCreateOptionsMenu rebuilds the
 * toolbar action, whose title and popup list both come from options indexed by examType. Most
 * tiles first pass a login check, and several also pass the VIP gate in checkVipAccess.
 */
package com.zaltaria.flightbible.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.content.Intent

import com.afollestad.materialdialogs.MaterialDialog
import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.CertificationActivity
import com.zaltaria.flightbible.activity.DevActivity
import com.zaltaria.flightbible.activity.FlySignUpActivity
import com.zaltaria.flightbible.activity.LoginActivity
import com.zaltaria.flightbible.activity.MomentActivity
import com.zaltaria.flightbible.activity.QTSelectActivity
import com.zaltaria.flightbible.activity.QuestionsActivity
import com.zaltaria.flightbible.activity.RechargeActivity
import com.zaltaria.flightbible.activity.ScoreRankActivity
import com.zaltaria.flightbible.activity.TopicActivity
import com.zaltaria.flightbible.activity.WebViewActivity
import com.zaltaria.flightbible.database.QuestionDb
import com.zaltaria.flightbible.manager.UserManager
import com.zaltaria.flightbible.toast.AppHelper
import com.zaltaria.flightbible.view.ExamActionProvider
import com.zaltaria.flightbible.view.IZoomScrollView
import com.zaltaria.flightbible.view.JoinVIPDialog
import com.zaltaria.flightbible.view.RTextView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import me.kareluo.ui.OptionMenuView
import me.kareluo.ui.PopupMenuView
import me.kareluo.ui.OptionMenu

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Acts as the listener for its own popup menu, so onOptionMenuClick receives the type the user
 * picks from the toolbar.
 */
class ExamFragment: Fragment() , OptionMenuView.OnOptionMenuClickListener {

    companion object {

    }
    /**
     * Created in onCreateView; it is shown from the toolbar action and dims the window while open.
     */
    private var popupMenu:  PopupMenuView? = null
    /**
     * Looked up 100 ms after each menu inflation, so it stays null until the first delayed lookup
     * has run.
     */
    private var actionProvider: ExamActionProvider? = null
    /**
     * Four entries whose ids 0 to 3 equal their positions, so examType doubles as an index into
     * this list.
     */
    private var options: List<OptionMenu>? = null
    /**
     * Read once when the fragment object is built; -1 means no type has been stored yet and makes
     * onCreate open the selection screen.
     */
    private var examType = AppHelper.getPrefs()?.getInt("key_exam_type", -1) as Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        options = listOf(OptionMenu().apply {
            setId(0)
            setTitle(getString(R.string.question_type_1))
            setDrawableLeft(ContextCompat.getDrawable(context!!, R.drawable.fixed_wing_private))
        }  ,
            OptionMenu().apply {
                setId(1)
                setTitle(getString(R.string.question_type_2))
                setDrawableLeft(ContextCompat.getDrawable(context!!, R.drawable.fixed_wing_public))
            } ,
            OptionMenu().apply {
                setId(2)
                setTitle(getString(R.string.question_type_3))
                setDrawableLeft(ContextCompat.getDrawable(context!!, R.drawable.helicopter_private))
            }  ,
            OptionMenu().apply {
                setId(3)
                setTitle(getString(R.string.question_type_4))
                setDrawableLeft(ContextCompat.getDrawable(context!!, R.drawable.helicopter_public))
            } )

        // Request code 0 is matched in onActivityResult, which applies the chosen type.
        if (examType == -1) {
            activity.startActivityForResult<QTSelectActivity>(0)
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, which the lint suppression above covers; the caller attaches
        // the returned view.
        val root = inflater!!.inflate(R.layout.fragment_exam, null, false)
        bindClickListeners(root)
        // This screen relies on the parent fragment's toolbar, so it must be hosted in a fragment
        // whose view contains main_tool_bar and main_left_icon, otherwise the !! or the lookup
        // fails.
        parentFragment!!.view.findViewById<Toolbar>(R.id.main_tool_bar).visibility = View.VISIBLE
        parentFragment!!.view.findViewById<ImageView>(R.id.main_left_icon).visibility = View.GONE

        popupMenu = PopupMenuView(activity, R.layout.exam_pop_menu)
        popupMenu?.setOrientation(1)
        popupMenu?.setSites(*intArrayOf(3, 1, 0, 2))
        popupMenu?.setOnMenuClickListener(this@ExamFragment)
        // Restores full window opacity, undoing the 0.5 dim applied when the popup is opened from
        // the toolbar action.
        popupMenu?.setOnDismissListener {
            val act = activity
            act.window.attributes = act.window.attributes.apply {
                alpha = 1f
            }
        }

        val scrollView = root.findViewById<IZoomScrollView>(R.id.exam_scrollview)
        val topBanner = root.findViewById<ImageView>(R.id.exam_top_banner)
        //放大头部支持
        scrollView.setZoomView(topBanner)
        return root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Keeps the shared toolbar in step with this fragment when the parent shows or hides it.
        parentFragment!!.view.findViewById<Toolbar>(R.id.main_tool_bar).visibility = if (hidden) View.GONE else View.VISIBLE
    }

    /**
     * Day-level format used only to compare two timestamps by calendar day in the device time
     * zone.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    /**
     * Single path for changing the type, used by both the popup and the selection result;
     * invalidateOptionsMenu makes onCreateOptionsMenu run again so the toolbar title follows the
     * new value.
     */
    private fun setExamType(type: Int)  {
        examType = type
        AppHelper.getPrefsEditor()?.putInt("key_exam_type", type)
        AppHelper.getPrefsEditor()?.apply()
        activity.invalidateOptionsMenu()
    }

    private fun bindClickListeners(root: View) {
        root.findViewById<RTextView>(R.id.exam_order).setOnClickListener {
            val act = activity
            if (UserManager.getInstance().isLoggedIn()) {
                // The SQL and the list title both depend on examType, so a type change takes
                // effect on the next tap.
                val sql = QuestionDb.buildContinueSql(examType)
                QuestionDb.launchQuestions(sql, getString(R.string.order_exam), examType, act, 1)
            } else {
                act.startActivity<LoginActivity>()
                return@setOnClickListener
            }
        }
        root.findViewById<RTextView>(R.id.exam_random).setOnClickListener {
            val act = activity

            if (! UserManager.getInstance().isLoggedIn()) {
                act.startActivity<LoginActivity>()
                return@setOnClickListener
            }

            // 非会员每日免费练习次数有限
            if (UserManager.getInstance().user?.isVip() ?: 0 <= 0) {
                val last = AppHelper.getPrefs()?.getLong("last_test_time", 1L) as Long
                // When the stored stamp falls on another calendar day, the counter is reset to 0,
                // the current time is stored and practice proceeds; the default of 1L always lands
                // on a past day, so first use resets too. On the same day, a stored count of 50 or
                // more opens the VIP dialog instead: 49 passes, 50 is blocked.
                if (dateFormat.format(Date(last)) != dateFormat.format(Date(System.currentTimeMillis()))) {
                    AppHelper.getPrefsEditor()?.putLong("last_test_time", System.currentTimeMillis())
                    AppHelper.getPrefsEditor()?.apply()
                    AppHelper.getPrefsEditor()?.putInt("test_done", 0)
                    AppHelper.getPrefsEditor()?.apply()
                } else {
                    val done = AppHelper.getPrefs()?.getInt("test_done", 0) as Int
                    if (done >= 50) {
                        checkVipAccess("今日免费练习已达上限\n开通VIP会员可继续练习！")
                        return@setOnClickListener
                    }
                }
            }

            val sql = QuestionDb.buildRandomSql(examType)
            QuestionDb.launchQuestions(sql, getString(R.string.sui_ji_lian_xi), examType, act, 2)
        }

        root.findViewById<RTextView>(R.id.exam_undone).setOnClickListener {
            // checkVipAccess handles login and the VIP dialog itself; the body runs only when it
            // returns true.
            if (checkVipAccess()) {
                val sql = QuestionDb.buildWrongSql(examType)
                QuestionDb.launchQuestions(sql, getString(R.string.wei_zuo_fei_ti), examType, activity)
            }
        }

        root.findViewById<RTextView>(R.id.exam_mock).setOnClickListener {
            if (checkVipAccess()) {
                QuestionDb.startMockExam(activity, examType)
            }
        }

        root.findViewById<RTextView>(R.id.exam_hard).setOnClickListener {
            if (checkVipAccess()) {
                activity!!.startActivity<DevActivity>(DevActivity.getTitleKey() to getString(R.string.nan_ti_gong_ke))
            }
        }

        root.findViewById<RTextView>(R.id.exam_topic).setOnClickListener {
            if (checkVipAccess()) {
                activity!!.startActivity<TopicActivity>(TopicActivity.companion.paramKey to examType)
            }
        }

        root.findViewById<RTextView>(R.id.exam_learn).setOnClickListener {
            // Reuses the mock exam tile, so this tile gets the same VIP gate and starts the same
            // mock exam.
            root.findViewById<RTextView>(R.id.exam_mock).performClick()
        }

        root.findViewById<RTextView>(R.id.exam_rank).setOnClickListener {
            activity.startActivity<ScoreRankActivity>()
        }

        root.findViewById<RTextView>(R.id.exam_error).setOnClickListener {
            if (UserManager.getInstance().isLoggedIn()) {
                val sql = QuestionDb.buildUncorrectedSql(examType)
                QuestionDb.launchQuestions(sql, getString(R.string.my_error_question), examType, activity)
            } else {
                activity.startActivity<LoginActivity>()
                return@setOnClickListener
            }
        }

        root.findViewById<RTextView>(R.id.exam_fav).setOnClickListener {
            if (UserManager.getInstance().isLoggedIn()) {
                val sql = QuestionDb.buildFavoriteSql(examType)
                QuestionDb.launchQuestions(sql, getString(R.string.wo_de_shou_cang), examType, activity)
            } else {
                activity.startActivity<LoginActivity>()
                return@setOnClickListener
            }
        }

        root.findViewById<RTextView>(R.id.exam_charge).setOnClickListener {
            if (UserManager.getInstance().isLoggedIn()) {
                activity.startActivity<RechargeActivity>()
            } else {
                activity.startActivity<LoginActivity>()
                return@setOnClickListener
            }
        }

        root.findViewById<RTextView>(R.id.exam_log).setOnClickListener {
            activity.startActivity<MomentActivity>()
        }

        root.findViewById<RTextView>(R.id.exam_process).setOnClickListener {
            // The web page receives the current user's id as the sid parameter.
            activity.startActivity<WebViewActivity>("param_url" to "http://www.pilotquiz.example/hypertext/h5?source=12&whatid=0&sid=${UserManager.getInstance().user?.userId}")
        }

        root.findViewById<RTextView>(R.id.exam_know).setOnClickListener {
            activity.startActivity<WebViewActivity>("param_url" to "http://www.pilotquiz.example/hypertext/h5?source=11&whatid=0&sid=${UserManager.getInstance().user?.userId}")
        }

        root.findViewById<RTextView>(R.id.exam_sign).setOnClickListener {
            checkCertificationStatus()
        }

        root.findViewById<RTextView>(R.id.exam_qa).setOnClickListener {
            activity.startActivity<QuestionsActivity>()
        }
    }

    /**
     * Sends logged-out users to login, then routes by verifyStatus: 0 asks whether to open
     * CertificationActivity, 1 or 2 go straight to FlySignUpActivity, and any other value, null
     * included, does nothing.
     */
    private fun checkCertificationStatus() {
        val act = activity
        if (! UserManager.getInstance().isLoggedIn()) {
            act.startActivity<LoginActivity>()
            return
        }
        when (UserManager.getInstance().user?.verifyStatus)  {
            0 -> MaterialDialog.Builder(act)
                .positiveColor(ContextCompat.getColor(act!!, R.color.tab_title_selected))
                .negativeColor(ContextCompat.getColor(act!!, R.color.tab_title_selected))
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .content("飞行驾照报名需实名认证，现在去填写认证资料？")
                .onPositive(MaterialDialog.SingleButtonCallback {
                        _, _ -> activity.startActivity<CertificationActivity>("three" to false)
                })
                .show()
            1, 2 -> act.startActivity<FlySignUpActivity>()

        }

    }

    /**
     * Returns true only for a logged-in user whose isVip value is above 0. A logged-out user is
     * sent to login without any dialog. A logged-in non-VIP sees JoinVIPDialog carrying phase,
     * which defaults to a fixed notice and is replaced by the daily-limit text when called from
     * the random practice tile.
     */
    private fun checkVipAccess(phase: String? = "仅会员可以使用此功能"): Boolean {
        if (! UserManager.getInstance().isLoggedIn()) {
            activity.startActivity<LoginActivity>()
            return false
        }
        if (UserManager.getInstance().user?.isVip() ?: 0 <= 0) {
            JoinVIPDialog.Builder().setPhase(phase).setFrom("exam").build().show(fragmentManager, "")
        }
        return UserManager.getInstance().user?.isVip() ?: 0 > 0

    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.action_menu, menu)
        //判断是否初始化Menu成功
        if (menu == null || menu.size() == 0) return

        // Looks up the action provider and binds its click 100 ms after inflation, on the current
        // thread's looper; until then actionProvider keeps its earlier value or null.
        Handler().postDelayed({
            actionProvider = MenuItemCompat.getActionProvider(
                menu.findItem(R.id.action_menu_item)
            ) as ExamActionProvider?

            if (examType != -1)
            actionProvider?.setTitle(options?.get(examType)?.title)

            actionProvider?.setActionClickListener {
                // The popup lists only the types other than the current one, so with examType 1 it
                // shows ids 0, 2 and 3.
                val visitOptions = mutableListOf<OptionMenu>()
                options?.forEach {
                        if (! (it.id == examType))
                            visitOptions.add(it)
                }
                popupMenu?.setMenuItems(visitOptions)
                popupMenu?.show(it)
                // 变暗
                val act = activity
                // Dims the window while the popup is open; the dismiss listener set in
                // onCreateView restores it.
                act.window.attributes =
                    act.window.attributes.apply { alpha = 0.5f }
            }
        } , 100)

    }

    /**
     * Positions here refer to the filtered popup list, so the type comes from the item's index in
     * the full options list: with examType 1, tapping the third entry (position 2) yields id 3,
     * not 2.
     */
    override fun onOptionMenuClick(position: Int, item: OptionMenu): Boolean {
        setExamType(options!!.indexOf(item))
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            data?.let {
                // A missing extra falls back to type 0; a cancelled selection never reaches here,
                // leaving examType unchanged, still -1 if nothing was stored.
                val type = it.getIntExtra(QTSelectActivity.getResultKey(), 0)
                setExamType(type)
            }
        }
    }

}
