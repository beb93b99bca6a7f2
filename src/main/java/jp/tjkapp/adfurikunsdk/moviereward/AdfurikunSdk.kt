/*
 * The ad SDK's entry point, as far as its helpers need it: it keeps the application context of the
 * activity that the SDK is started with.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context

object AdfurikunSdk {
    private var appContext: Context? = null

    @JvmStatic
    fun initLocal(activity: Activity?) {
        activity?.let { appContext = it.applicationContext }
    }

    @JvmStatic
    fun getAppContext(): Context? = appContext
}
