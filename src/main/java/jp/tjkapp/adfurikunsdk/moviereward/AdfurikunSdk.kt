/*
 * The ad SDK's entry point, as far as its helpers need it: it keeps the application context that
 * the SDK is started with.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context

object AdfurikunSdk {
    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun getAppContext(): Context? = appContext
}
