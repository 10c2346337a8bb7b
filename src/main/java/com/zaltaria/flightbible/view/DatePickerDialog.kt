/*
 * Lets the user pick a date between now and a year ahead, plus a morning or afternoon slot, and
 * passes the choice to a listener. Builder stores the range as Date values in the fragment
 * arguments and sets the listener directly on the instance. onCreateView reads that range back,
 * starts the picker on the start date and clamps it to the range. The radio group updates period,
 * and confirm reports the year, the 1-based month, the day and the period before dismissing.
 */
package com.zaltaria.flightbible.view

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.RadioGroup
import com.zaltaria.flightbible.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date picker dialog
 */
class DatePickerDialog : DialogFragment() {

    companion object {
        private var startDateKey = "param_start_date"
        private var endDateKey = "param_end_date"
    }

    interface DateSelectListener {
        fun onDateSelected(year: Int, month: Int, day: Int, period: String?)
    }

    /**
     * Builds the dialog with its listener and the selectable range: from today to a year ahead.
     */
    class Builder {
        private var listener: DateSelectListener? = null

        fun setDateChangeListener(listener: DateSelectListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): DatePickerDialog {
            val start = Date()
            // 365 days in milliseconds is 31,536,000,000, which is beyond Int range, so the
            // leading 365L keeps the product in Long.
            val end = Date(start.time + 365L * 24 * 60 * 60 * 1000)
            val dialog = DatePickerDialog()
            dialog.arguments = Bundle().apply {
                // The dates go into the arguments bundle, so they survive recreation; the listener
                // is a plain field and does not, which onCreate handles.
                putSerializable(startDateKey, start)
                putSerializable(endDateKey, end)
            }
            dialog.dateSelectListener = listener
            return dialog
        }
    }

    /**
     * The setter is private, so only Builder.build assigns it.
     */
    var dateSelectListener: DateSelectListener? = null
        private set

    /**
     * Holds the same label as the am button, and unknown ids fall back to it; confirm sends this
     * value if the group is never touched.
     */
    private var period = "上午"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        // Restored by the system (e.g. after a rotation) the dialog has lost its listener, so it
        // closes instead of dropping the chosen date.
        if (savedInstanceState != null && dateSelectListener == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater?.inflate(R.layout.dialog_date_picker, container)
        root?.let {
            // Requires the arguments stored by Builder.build; both casts expect the Date values
            // put there.
            val startDate = arguments.getSerializable(startDateKey) as Date
            val endDate = arguments.getSerializable(endDateKey) as Date

            val picker = root.findViewById<DatePicker>(R.id.dialog_date_picker)
            // The fields are taken out by formatting. The month drops by one because DatePicker
            // months start at 0, so March gives "03" and then 2. The change callback does nothing.
            picker.init(formatDate("yyyy").format(startDate).toInt(), formatDate("MM").format(startDate).toInt() - 1, formatDate("dd").format(startDate).toInt(), { _, _, _, _ -> })

            // This lookup and the next return the same picker, so both limits apply to it.
            val startTime = root.findViewById<DatePicker>(R.id.dialog_date_picker)
            startTime.minDate = startDate.time

            val endTime = root.findViewById<DatePicker>(R.id.dialog_date_picker)
            endTime.maxDate = endDate.time

            root.findViewById<AppCompatTextView>(R.id.dialog_date_picker_confirm).setOnClickListener {
                val select = root.findViewById<DatePicker>(R.id.dialog_date_picker)
                // The month goes back to 1-based for the listener, so picker month 2 is reported
                // as 3.
                dateSelectListener?.onDateSelected(select.year, select.month + 1, select.dayOfMonth, period)
                dismiss()
            }

            root.findViewById<RadioGroup>(R.id.time_range).setOnCheckedChangeListener { _, checkId ->
                period = when (checkId) {
                    R.id.dialog_date_range_am -> "上午"
                    R.id.dialog_date_range_pm -> "下午"
                    else -> "上午"
                }
            }
        }
        return root
    }

    /**
     * Builds a new formatter on each call; it uses the device's default time zone.
     */
    private fun formatDate(format: String): SimpleDateFormat {
        return SimpleDateFormat(format, Locale.CHINA)
    }
}
