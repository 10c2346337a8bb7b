/*
 * Turns timestamps into display strings: timeElapse labels a seconds-based Long relative to now,
 * while the two dateParse functions format a millisecond Long, or a numeric String holding
 * seconds, with a caller-given SimpleDateFormat pattern under the China locale.
 */
package com.zaltaria.flightbible.category

import com.zaltaria.flightbible.R
import com.zaltaria.flightbible.activity.FBApplication
import com.zaltaria.flightbible.utils.LogUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 时间相关的扩展函数

fun Long.timeElapse(): String {
    // The receiver is in seconds, so l is its age in seconds; for example 90 falls in the second
    // branch and shows 90 / 60 = 1 minute.
    val l = Date().time / 1000 - this
    val str = when {
        // Anything under a minute old is still shown as one minute.
        l < 60 -> String.format(FBApplication.INSTANCE!!.getString(R.string.before_how_many_min), 1)
        l < 60 * 10 -> String.format(FBApplication.INSTANCE!!.getString(R.string.before_how_many_min), l / 60)
        // Between ten minutes and one day the clock time is shown instead of a count.
        l < 86400 -> SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(this * 1000))
        l < 172800 -> FBApplication.INSTANCE!!.getString(R.string.yesterday)
        l >= 172800 -> SimpleDateFormat("MM-dd", Locale.CHINA).format(Date(this * 1000))
        else -> ""
    }
    return str
}


fun Long.dateParse(format: String): String {
    val date = try {
        Date(this)
    } catch (e: Exception) {
        Date()
    }
    return (SimpleDateFormat(format, Locale.CHINA)).format(date)
}

/**
 * 秒级时间戳字符串按 format 格式化
 */
fun String.dateParse(format: String): String {
    val time = try {
        (this.toLong()) * 1000
    } catch (e: Exception) {
        LogUtil.e("String.to_long..." + e.message)
        // A non-numeric string falls back to 0, which formats as the epoch rather than failing.
        0L
    }
    val date = try {
        Date(time)
    } catch (e: Exception) {
        Date()
    }
    return (SimpleDateFormat(format, Locale.CHINA)).format(date)
}
