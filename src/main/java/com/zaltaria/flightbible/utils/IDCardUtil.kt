/*
 * Validates a resident ID number and returns either "" or a Chinese error message for the first
 * check that fails. The checks run in the order empty, length, characters, birth date, then check
 * character. The number is trimmed and upper-cased first, so a trailing lower-case x passes as X.
 * The 15-digit form has no check character, and its six-digit birth date is read as 19yymmdd.
 */
package com.zaltaria.flightbible.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Checks a mainland China resident identity card number (18 digits with the ISO 7064 check
 * character, or the old 15-digit form).
 */
object IDCardUtil {
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CODES = "10X98765432"

    /** "" for a valid number, otherwise what is wrong with it. */
    @JvmStatic
    fun validate(idCard: String?): String {
        val id = idCard?.trim()?.toUpperCase(Locale.ROOT) ?: ""
        if (id.isEmpty()) {
            return "身份证号码不能为空"
        }
        val birth: String
        when (id.length) {
            18 -> {
                if (!id.substring(0, 17).all { it.isDigit() } || !(id[17].isDigit() || id[17] == 'X')) {
                    return "身份证号码格式有误"
                }
                birth = id.substring(6, 14)
            }
            15 -> {
                if (!id.all { it.isDigit() }) {
                    return "身份证号码格式有误"
                }
                birth = "19" + id.substring(6, 12)
            }
            else -> return "身份证号码应为15位或18位"
        }
        if (!validBirthday(birth)) {
            return "身份证号码出生日期有误"
        }
        if (id.length == 18) {
            var sum = 0
            for (i in 0 until 17) {
                // This is the weighted sum of the first 17 digits; sum % 11 picks the expected
                // check character, e.g. a remainder of 2 gives X.
                sum += (id[i] - '0') * WEIGHTS[i]
            }
            if (CHECK_CODES[sum % 11] != id[17]) {
                return "身份证号码校验位有误"
            }
        }
        return ""
    }

    private fun validBirthday(birth: String): Boolean {
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        // Non-lenient parsing rejects dates such as 19990230 instead of rolling them into March;
        // the parsed date must also lie between 1 January 1900 and now.
        format.isLenient = false
        return try {
            val date = format.parse(birth) ?: return false
            val calendar = Calendar.getInstance()
            val now = calendar.timeInMillis
            calendar.set(1900, Calendar.JANUARY, 1)
            date.time in calendar.timeInMillis..now
        } catch (e: ParseException) {
            false
        }
    }
}
