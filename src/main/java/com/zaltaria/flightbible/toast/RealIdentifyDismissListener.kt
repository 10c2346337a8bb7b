/*
 * Closes the dialog whose button was clicked; a null dialog is ignored.
 */
package com.zaltaria.flightbible.toast

import android.content.DialogInterface

class RealIdentifyDismissListener: DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        dialogInterface?.dismiss()
    }
}
