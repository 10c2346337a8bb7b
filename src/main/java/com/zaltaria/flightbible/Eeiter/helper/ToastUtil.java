/*
 * Shows info as a short-duration toast, building a new Toast on every call.
 */
package com.zaltaria.flightbible.Eeiter.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context,String info){
        Toast toast=Toast.makeText(context,info,Toast.LENGTH_SHORT);
        toast.show();
    }

}
