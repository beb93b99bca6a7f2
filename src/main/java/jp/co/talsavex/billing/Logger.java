/*
 * Debug log of the billing plugin: writes a line only while isValidLogger is set.
 */
package jp.co.talsavex.billing;

import android.util.Log;

public class Logger
{
    public static boolean isValidLogger;

    public static void printLn(String message)
    {
        if (isValidLogger)
        {
            Log.d("GoogleBilling", message);
        }
    }
}
