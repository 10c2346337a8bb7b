package com.zaltaria.flightbible.toast

import com.zaltaria.flightbible.activity.FBApplication

/**
 * Bank card numbers on the bind-card page: which bank a number belongs to (by its first six
 * digits, the issuer BIN), that bank's icon, and the number written in groups of four.
 */
object BankCardUtil {

    /** Bank codes, in the order of [sBankIcons]. */
    private val bankKeys = arrayOf("ICBC", "ABC", "BOC", "CCB", "BOCOM", "CMB", "PSBC", "CMBC",
            "CIB", "CEB", "CITIC", "SPDB", "PAB", "GDB")

    /** Issuer BINs of each bank's debit cards, same order as [bankKeys]. */
    private val bankBins = arrayOf(
            arrayOf("622202", "622203", "622208", "621226", "621225", "620200", "621558", "621559",
                    "621281", "621288", "621723", "622200"),
            arrayOf("622848", "622845", "622846", "622841", "622821", "622822", "622823", "622824",
                    "622825", "622826", "622827", "622828", "621282", "621336", "623052"),
            arrayOf("621661", "621663", "621666", "621667", "621668", "621669", "456351", "601382",
                    "621256", "621212", "621283", "621725", "621330", "621331", "621332", "621333",
                    "621297", "621568", "621569", "621785", "621786", "621787", "621788", "621789",
                    "621790"),
            arrayOf("621700", "436742", "436745", "622280", "622700", "621081", "621466", "621467",
                    "621488", "621499", "621598", "621284", "621082", "623211", "623668"),
            arrayOf("622260", "622262", "622261", "621069", "620013", "621436", "621335"),
            arrayOf("622588", "622575", "622576", "622577", "622578", "622580", "621483", "621485",
                    "621486", "621286", "410062", "468203", "512425", "524011", "690755"),
            arrayOf("621098", "622150", "622151", "622181", "622188", "955100", "621095", "620062",
                    "621285", "621798", "621799", "621797", "622199", "621096", "623218", "623219"),
            arrayOf("622615", "622617", "622618", "622622", "415599", "421869", "421870", "421871",
                    "427570", "427571"),
            arrayOf("622909", "622908", "438588", "438589", "622901", "622902", "966666"),
            arrayOf("622660", "622661", "622662", "622663", "622664", "622665", "622666", "622667",
                    "622668", "622669", "622670", "622671", "622672", "622673", "622674", "620085",
                    "621489", "621492"),
            arrayOf("622690", "622691", "622692", "622696", "622698", "621773", "621767", "621768",
                    "621770", "621771", "621772", "433670", "433671", "433680"),
            arrayOf("622521", "622522", "622523", "622516", "622517", "622518", "621791", "621792",
                    "621793", "621795", "621796"),
            arrayOf("622155", "622156", "622157", "622986", "622989", "622298", "621626", "623058",
                    "602907"),
            arrayOf("622568", "621462", "685800", "620037"))

    /**
     * Icon of each bank, same order as [bankKeys]: the drawable named bank_<code in lower case>
     * (e.g. bank_icbc), 0 (no image) when the app has none.
     */
    @JvmField
    val sBankIcons: IntArray = bankKeys.map { key ->
        val app = FBApplication.getInstance()
        app?.resources?.getIdentifier("bank_" + key.toLowerCase(), "drawable", app.packageName) ?: 0
    }.toIntArray()

    /** Code of the bank that issued the card (e.g. "ICBC"), null when its BIN is not known. */
    @JvmStatic
    fun bankKey(cardNumber: String?): String? {
        val digits = cardNumber?.replace(" ", "") ?: return null
        for (i in bankKeys.indices) {
            if (bankBins[i].any { digits.startsWith(it) }) {
                return bankKeys[i]
            }
        }
        return null
    }

    /** Position of the bank in [sBankIcons], -1 for a null or unknown code. */
    @JvmStatic
    fun bankIndex(key: String?): Int = if (key == null) -1 else bankKeys.indexOf(key)

    /** The card number in groups of four digits: "6222020200001234567" -> "6222 0202 0000 1234 567". */
    @JvmStatic
    fun formatCardNumber(cardNumber: String?): String {
        val digits = cardNumber?.replace(" ", "") ?: return ""
        return digits.chunked(4).joinToString(" ")
    }
}
