/*
 * Shows a message as a long-duration Toast with one static call.
 */
package com.zalnotix.shanglian.util;

import android.content.Context;
import android.widget.Toast;

public class UIUtil {
    public static void toast(Context context,String message){
    	Toast.makeText(context,message, Toast.LENGTH_LONG).show();	
    }
}
