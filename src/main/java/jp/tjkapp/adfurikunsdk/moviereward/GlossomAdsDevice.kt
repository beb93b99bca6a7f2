/*
 * Gathers device, app, network and locale details for ad requests and keeps a few of them in
 * shared preferences. Most members are stateless lookups that take a nullable Context and return
 * "" or 0 when the context, a resource or a system service is missing or throws. Two flows carry
 * state across calls. The advertising ID is fetched on a background AsyncTask and stored
 * Base64-encoded with its limit flag and fetch time; getPreferencesAdvertisingId and the throttle
 * in getAdvertisingInfo read it back. The user agent is handed out from preferences first, then
 * refreshed on the main thread. The country table is built once and kept.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.AsyncTask
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Base64
import android.webkit.WebSettings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.xshield.dc
import kotlin.jvm.JvmStatic
import java.util.Date

/**
 * State lives in plain object fields, so the country table and the update interval are shared by
 * every caller in the process.
 */
object GlossomAdsDevice {
    /**
     * Stays null until getCountryIsoMap first runs; after that the same map is reused by every
     * getISO3 call.
     */
    private var countryIsoMap: HashMap<String, String>? = null

    /**
     * Looks up a string resource by name in this app's own package and returns its text, or ""
     * when there is no context, no such resource, or the lookup fails.
     */
    @JvmStatic
    fun getAppName(context: Context?): String {
        if (context != null) {
            val resources = context.resources
            // getIdentifier returns 0 when no resource matches, and the elvis operators turn a
            // null resources object into 0 as well, so 0 is the single "not found" signal.
            val identifier = resources?.getIdentifier(dc.`Ǔ͍̑͑`(-462925896), dc.`ʏǯǏ`(1423523412), context.packageName ?: "") ?: 0
            if (identifier != 0) {
                // getString can still throw NotFoundException for an identifier that exists but
                // cannot be resolved for the current configuration; the catch swallows it and
                // control falls through to "".
                try {
                    val appName = context.resources?.getString(identifier)
                    if (appName != null) {
                        return appName
                    }
                } catch (e: Resources.NotFoundException) {
                }
            }
        }
        return ""
    }

    @JvmStatic
    val osName: String
        get() = "Android"

    /**
     * Build.VERSION.RELEASE is the user-visible release string, such as "13", not the integer API
     * level.
     */
    @JvmStatic
    val osVersion: String
        get() = Build.VERSION.RELEASE

    @JvmStatic
    val makerName: String
        get() = Build.MANUFACTURER

    @JvmStatic
    val modelName: String
        get() = Build.MODEL

    /**
     * Returns 5 for large or extra-large screens, 4 for every smaller size, and 0 when there is no
     * context or configuration to inspect.
     */
    @JvmStatic
    fun getDeviceType(context: Context?): Int {
        if (context != null) {
            val configuration = context.resources?.configuration
            if (configuration != null) {
                // The mask keeps only the size bits of screenLayout, so the comparison ignores
                // other layout flags. A phone reporting SIZE_NORMAL (2) is below SIZE_LARGE (3)
                // and yields 4; a tablet reporting SIZE_XLARGE (4) passes the check and yields 5.
                val isLarge = (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                return if (isLarge) 5 else 4
            }
        }
        return 0
    }

    /**
     * Returns 2 for Wi-Fi, 3 for cellular and 0 for anything else, including no context, no active
     * network or a transport such as Ethernet.
     */
    @JvmStatic
    fun getConnectionType(context: Context?): Int {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return if (manager != null) {
            try {
                // When there is no active network, capabilities comes back null, the let block is
                // skipped and the method falls through to 0.
                val activeNetwork = manager.activeNetwork
                val capabilities = manager.getNetworkCapabilities(activeNetwork)
                capabilities?.let {
                    // Wi-Fi is tested before cellular, so a network that reports both transports
                    // yields 2. The returns inside the inline let leave the whole method, not just
                    // the lambda.
                    if (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return 2
                    }
                    if (it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return 3
                    }
                }
            } catch (e: Exception) {
                // Fall back to the deprecated network info when the capabilities cannot be read
                @Suppress("DEPRECATION")
                try {
                    // This legacy path runs only when the capabilities calls threw. Here mobile is
                    // checked before Wi-Fi, so the priority is the reverse of the primary path.
                    val info = manager.activeNetworkInfo
                    info?.let {
                        val type = it.type
                        if (type == ConnectivityManager.TYPE_MOBILE) {
                            return 3
                        }
                        if (type == ConnectivityManager.TYPE_WIFI) {
                            return 2
                        }
                    }
                } catch (ex: Exception) {
                }
            }
            // Reached when no transport matched or both lookups failed.
            0
        } else {
            0
        }
    }

    /**
     * Returns the language code of the configuration's primary locale, such as "ja" or "en", read
     * through the deprecated Configuration.locale field; "" when there is no context,
     * configuration or locale.
     */
    @JvmStatic
    fun getLocalLanguage(context: Context?): String {
        context?.let {
            val configuration = it.resources?.configuration
            configuration?.let { config ->
                val locale = config.locale
                locale?.let { loc ->
                    val language = loc.language
                    if (language != null) {
                        return language
                    }
                }
            }
        }
        return ""
    }

    /**
     * Gives exactly the same result as getISO3, so any change to the country lookup shows up here
     * too.
     */
    @JvmStatic
    fun getCountryName(context: Context?): String {
        return getISO3(context)
    }

    @JvmStatic
    fun getCarrierName(context: Context?): String {
        context?.let {
            try {
                val manager = it.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                return manager.simOperator ?: ""
            } catch (e: Exception) {
            }
        }
        return ""
    }

    /**
     * Returns the versionName declared for this app's own package, or "" on any failure.
     */
    @JvmStatic
    fun getAppVersionName(context: Context?): String {
        context?.let {
            try {
                val manager = it.packageManager
                if (manager != null) {
                    val packageName = it.packageName ?: ""
                    // getPackageInfo throws NameNotFoundException for an unknown package, which
                    // includes the "" fallback name; the broad catch below turns that into "".
                    val info = manager.getPackageInfo(packageName, 0)
                    info?.let { pi ->
                        val versionName = pi.versionName
                        // versionName is null when the manifest declares none, and that case also
                        // ends in "".
                        if (versionName != null) {
                            return versionName
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        return ""
    }

    fun getPackageName(context: Context?): String {
        return context?.packageName ?: ""
    }

    /**
     * Called exactly once per getAdvertisingInfo call. It comes from onPostExecute on the main
     * thread when a fresh fetch runs, or synchronously on the caller's thread when cached values
     * are used.
     */
    interface AdvertisingInfoCallback {
        fun finishAdvertisingInfo(advertisingId: String?, limitAdTracking: Boolean)
    }

    /**
     * nowTime is the timestamp taken when getAdvertisingInfo started, not when the fetch finished.
     * Saving it means the refresh interval is measured from the start of the request.
     */
    private class GetAdvertisingIdTask(
        var nowTime: Long,
        var callback: AdvertisingInfoCallback?
    ) : AsyncTask<Void, Void, Void>() {
        /**
         * Set in doInBackground and read in onPostExecute. AsyncTask makes background writes
         * visible to onPostExecute. If the fetch fails the fields keep null and false, and those
         * values reach the callback.
         */
        var mAdvertisingId: String? = null
        var mLimitAdTracking: Boolean = false

        /**
         * AdvertisingIdClient.getAdvertisingIdInfo blocks on a service connection and refuses to
         * run on the main thread, which is why the fetch sits in the background step.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            val TAG = dc.`_͔ƌ͑ƒ`(-1835248373)
            val context = AdfurikunSdk.appContext
            // With no application context nothing is fetched, and the callback later receives null
            // and false.
            if (context != null) {
                try {
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                    adInfo?.let {
                        mAdvertisingId = it.id
                        mLimitAdTracking = it.isLimitAdTrackingEnabled
                    }
                } catch (e: Exception) {
                    // Ordinary failures, such as Play services being missing, out of date or
                    // unreachable, are logged and leave the fields untouched.
                    LogUtil.e(TAG, dc.`ˏ̓ɑ̒`(-2085641186))
                } catch (e: NoClassDefFoundError) {
                    LogUtil.e(TAG, dc.`Ǔ͍̑͑`(-464527592))
                }
            }
            return null
        }

        /**
         * Runs on the main thread after doInBackground, so the preference writes and the callback
         * happen there.
         */
        override fun onPostExecute(result: Void?) {
            mAdvertisingId?.let {
                // A null or blank ID skips every write, including the timestamp. The stored update
                // time then stays old or absent, and the next getAdvertisingInfo call fetches
                // again instead of waiting out the interval.
                if (it.isNotBlank()) {
                    val key = dc.`ʏǯǏ`(1423288780)
                    // Kotlin's toByteArray uses UTF-8, and NO_WRAP keeps the result on one line
                    // with no trailing newline. A 36-character ID becomes 36 bytes, which is 12
                    // three-byte groups and therefore 48 Base64 characters.
                    val encodeId = Base64.encodeToString(it.toByteArray(), Base64.NO_WRAP)
                    GlossomAdsPreferencesUtil.setString(AdfurikunSdk.appContext, dc.`ʏǯǏ`(1425995756), key, encodeId)
                    GlossomAdsPreferencesUtil.setBoolean(AdfurikunSdk.appContext, dc.`ʏǯǏ`(1425995756), dc.`ȎɌɌȓ`(-732698289), mLimitAdTracking)
                    // Stores the request timestamp that getAdvertisingInfo later subtracts from
                    // the current time to decide whether a new fetch is due.
                    GlossomAdsPreferencesUtil.setLong(AdfurikunSdk.appContext, dc.`ʏǯǏ`(1425995756), dc.`_͔ƌ͑ƒ`(-1835529541), nowTime)
                }
            }
            // The callback fires even after a failed or blank fetch, so callers always get an
            // answer, possibly a null ID.
            callback?.finishAdvertisingInfo(mAdvertisingId, mLimitAdTracking)
        }
    }

    /**
     * Reads back the encoded ID that onPostExecute stores, using the same file and key
     * expressions, and decodes it. Returns "" when the preferences are unavailable, nothing is
     * stored, or decoding yields null.
     */
    @JvmStatic
    fun getPreferencesAdvertisingId(context: Context?): String {
        val preferences = GlossomAdsPreferencesUtil.getSharedPreferences(context, dc.`ʏǯǏ`(1425995756))
        preferences?.let {
            // The "" default plus the elvis operator turns both a missing key and a stored null
            // into "" before decoding.
            val id = it.getString(dc.`ʏǯǏ`(1423288780), "") ?: ""
            val decodeId = GlossomAdsUtils.decode64(id)
            if (decodeId != null) {
                return decodeId
            }
        }
        return ""
    }

    /**
     * Takes the country code of the configuration's locale and swaps it for the table's value when
     * that value is non-blank; otherwise the code itself is returned. With no context the result
     * is "".
     */
    @JvmStatic
    fun getISO3(context: Context?): String {
        var iso = ""
        context?.let {
            // Unlike the other helpers, resources and configuration are dereferenced without safe
            // calls. A locale with no country gives "", which is then used as the lookup key.
            it.resources.configuration.locale?.let { locale ->
                locale.country?.let { country ->
                    iso = country
                }
            }
            // 国コード一致リスト
            val mappedIso = getCountryIsoMap()?.get(iso)
            // isNullOrBlank treats a missing key and a blank mapped value alike, and both fall
            // through to returning the raw locale code.
            if (!mappedIso.isNullOrBlank()) {
                return mappedIso
            }
        }
        return iso
    }

    /**
     * Fills the table on the first call only; later calls return the same instance, so the entries
     * below are created once per process.
     */
    private fun getCountryIsoMap(): HashMap<String,String>? {
        if (countryIsoMap == null) {
            countryIsoMap = HashMap<String, String>()
            // Each put adds one key-to-value pair. HashMap keeps only the last value for a
            // repeated key, so an entry further down would override an earlier one with an equal
            // key.
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718792686), dc.`Ǔ_̑ɒ`(-1329312739))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454832593), dc.`ˏ̓ɑ̒`(-2085639938))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464530808), dc.`_͔ƌ͑ƒ`(-1835530829))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835531157), dc.`ʏǯǏ`(1425995860))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464530632), dc.`ʏǯǏ`(1425995932))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464530464), dc.`ȎɌɌȓ`(-732698865))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329312371), dc.`Ǔ_̑ɒ`(-1329312147))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464531440), dc.`_͔ƌ͑ƒ`(-1835530453))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464531240), dc.`Ǔ͍̑͑`(-464531208))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464531328), dc.`ˏ̓ɑ̒`(-2085639490))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464531128), dc.`ʏǯǏ`(1425996332))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454832673), dc.`_͔ƌ͑ƒ`(-1835530549))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464530952), dc.`ˏ̓ɑ̒`(-2085639290))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732699345), dc.`ȎɌɌȓ`(-732699953))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732699929), dc.`ȎɌɌȓ`(-732700025))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835531829), dc.`_͔ƌ͑ƒ`(-1835531797))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425997276), dc.`ˏ̓ɑ̒`(-2085639002))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835532197), dc.`_͔ƌ͑ƒ`(-1835532165))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454833177), dc.`Ǔ͍̑͑`(-464529624))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464529424), dc.`ˏ̓ɑ̒`(-2085638770))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718793294), dc.`Ǔ_̑ɒ`(-1329313155))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454834033), dc.`Ǔ͍̑͑`(-464530432))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329313267), dc.`Ǔ_̑ɒ`(-1329313043))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085638514), dc.`ʏǯǏ`(1425997812))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425997340), dc.`Ɏȏ̑̌`(-1718793870))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732700273), dc.`ˏ̓ɑ̒`(-2085638338))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454833881), dc.`ȎɌɌȓ`(-732700313))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329312875), dc.`Ǔ͍̑͑`(-464532912))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454830441), dc.`ʌǒȏ_`(454830345))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454830385), dc.`_͔ƌ͑ƒ`(-1835524645))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329310515), dc.`ˏ̓ɑ̒`(-2085637994))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329310347), dc.`Ǔ͍̑͑`(-464532624))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-731532841), dc.`Ǔ_̑ɒ`(-1329310403))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425989732), dc.`Ǔ͍̑͑`(-464532544))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732692633), dc.`Ǔ_̑ɒ`(-1329310291))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718791078), dc.`ˏ̓ɑ̒`(-2085637522))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464533480), dc.`ʏǯǏ`(1425990524))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329309979), dc.`ˏ̓ɑ̒`(-2085637378))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454831001), dc.`Ɏȏ̑̌`(-1718791006))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425990196), dc.`Ǔ_̑ɒ`(-1329309899))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732693065), dc.`_͔ƌ͑ƒ`(-1835524413))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425990308), dc.`ʏǯǏ`(1425990340))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464533080), dc.`Ɏȏ̑̌`(-1718791614))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835525877), dc.`ˏ̓ɑ̒`(-2085637074))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454831561), dc.`ȎɌɌȓ`(-732693897))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732694001), dc.`Ǔ_̑ɒ`(-1329311611))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835526061), dc.`_͔ƌ͑ƒ`(-1835526029))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732693569), dc.`Ǔ_̑ɒ`(-1329311243))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835525917), dc.`ʏǯǏ`(1425990876))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329311355), dc.`Ǔ͍̑͑`(-464532416))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718792094), dc.`ʏǯǏ`(1425991500))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718791974), dc.`_͔ƌ͑ƒ`(-1835525141))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718792046), dc.`ȎɌɌȓ`(-732694473))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718791862), dc.`ʌǒȏ_`(454831729))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835525613), dc.`Ǔ_̑ɒ`(-1329310963))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718791686), dc.`ȎɌɌȓ`(-732694241))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425991420), dc.`ʏǯǏ`(1425991964))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732694801), dc.`Ǔ͍̑͑`(-464535040))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085636042), dc.`Ɏȏ̑̌`(-1718788414))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464534896), dc.`Ɏȏ̑̌`(-1718788422))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329308291), dc.`ʌǒȏ_`(454828137))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732694641), dc.`ʌǒȏ_`(454828081))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464534584), dc.`ʏǯǏ`(1425991852))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425991924), dc.`Ɏȏ̑̌`(-1718789030))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425992508), dc.`ʌǒȏ_`(454828809))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835526341), dc.`_͔ƌ͑ƒ`(-1835526181))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425992620), dc.`Ǔ͍̑͑`(-464535416))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732695073), dc.`ʌǒȏ_`(454828641))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425992284), dc.`_͔ƌ͑ƒ`(-1835526621))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732695217), dc.`ʌǒȏ_`(454828785))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329307731), dc.`Ǔ_̑ɒ`(-1329307763))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732695809), dc.`_͔ƌ͑ƒ`(-1835527925))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835527901), dc.`Ǔ͍̑͑`(-464533800))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718789398), dc.`ʏǯǏ`(1425993156))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085634890), dc.`Ɏȏ̑̌`(-1718789310))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732695649), dc.`_͔ƌ͑ƒ`(-1835528149))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085634618), dc.`Ǔ͍̑͑`(-464533512))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718789238), dc.`ˏ̓ɑ̒`(-2085634626))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718790078), dc.`ˏ̓ɑ̒`(-2085634442))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425993588), dc.`ˏ̓ɑ̒`(-2085634354))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835527197), dc.`Ǔ_̑ɒ`(-1329308995))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329309051), dc.`ʌǒȏ_`(454829649))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425993260), dc.`ˏ̓ɑ̒`(-2085634282))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454829761), dc.`ˏ̓ɑ̒`(-2085634066))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329308739), dc.`ȎɌɌȓ`(-732696265))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454875473), dc.`ˏ̓ɑ̒`(-2085666690))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454875417), dc.`_͔ƌ͑ƒ`(-1835471565))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425936820), dc.`ʌǒȏ_`(454875521))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425936892), dc.`ˏ̓ɑ̒`(-2085666490))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329289915), dc.`ˏ̓ɑ̒`(-2085666530))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454875193), dc.`Ɏȏ̑̌`(-1718769726))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732754145), dc.`Ǔ͍̑͑`(-464569424))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718770606), dc.`_͔ƌ͑ƒ`(-1835471005))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085666274), dc.`Ǔ_̑ɒ`(-1329289723))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454876121), dc.`Ɏȏ̑̌`(-1718770462))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464570192), dc.`Ǔ͍̑͑`(-464570032))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464569992), dc.`Ǔ͍̑͑`(-464570088))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425936996), dc.`Ɏȏ̑̌`(-1718770230))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1326043811), dc.`ʏǯǏ`(1425937068))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454875809), dc.`ʌǒȏ_`(454876481))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2088441058), dc.`ʏǯǏ`(1425937724))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732755313), dc.`_͔ƌ͑ƒ`(-1835472581))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718771006), dc.`Ǔ͍̑͑`(-464568600))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329291115), dc.`ȎɌɌȓ`(-732754977))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464568456), dc.`ʌǒȏ_`(454876169))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732755025), dc.`ȎɌɌȓ`(-732755121))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454876409), dc.`Ǔ͍̑͑`(-464568440))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732755745), dc.`ʌǒȏ_`(454877025))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464569320), dc.`Ǔ͍̑͑`(-464569288))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835471909), dc.`_͔ƌ͑ƒ`(-1835471877))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329290579), dc.`Ǔ_̑ɒ`(-1329290611))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329290411), dc.`ȎɌɌȓ`(-732755553))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732755529), dc.`Ǔ͍̑͑`(-464568872))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718771222), dc.`ʌǒȏ_`(454876817))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085664842), dc.`ˏ̓ɑ̒`(-2085664682))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718768102), dc.`ȎɌɌȓ`(-732756289))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085664570), dc.`Ɏȏ̑̌`(-1718767886))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464571776), dc.`Ǔ͍̑͑`(-464571744))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454873177), dc.`ȎɌɌȓ`(-732755993))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718767814), dc.`Ǔ͍̑͑`(-464571440))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425938620), dc.`_͔ƌ͑ƒ`(-1835473789))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835473733), dc.`_͔ƌ͑ƒ`(-1835473061))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329287603), dc.`ʌǒȏ_`(454873881))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732756897), dc.`ȎɌɌȓ`(-732756865))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835473021), dc.`Ǔ_̑ɒ`(-1329287523))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732756529), dc.`ȎɌɌȓ`(-732756497))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085663978), dc.`Ǔ_̑ɒ`(-1329287411))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085663762), dc.`ˏ̓ɑ̒`(-2085663858))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454873769), dc.`ˏ̓ɑ̒`(-2085663674))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718769046), dc.`ʌǒȏ_`(454874385))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085663690), dc.`Ǔ_̑ɒ`(-1329288979))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732757473), dc.`Ǔ͍̑͑`(-464570704))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464570536), dc.`Ǔ͍̑͑`(-464570504))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454874129), dc.`ˏ̓ɑ̒`(-2085663426))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085663274), dc.`_͔ƌ͑ƒ`(-1835474701))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464570448), dc.`ˏ̓ɑ̒`(-2085663154))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732757769), dc.`ȎɌɌȓ`(-732757865))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454874929), dc.`ʌǒȏ_`(454875089))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454875129), dc.`Ǔ͍̑͑`(-464571256))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835474357), dc.`Ǔ_̑ɒ`(-1329288363))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2087977418), dc.`ȎɌɌȓ`(-732757609))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085662914), dc.`ȎɌɌȓ`(-732757681))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464570904), dc.`Ɏȏ̑̌`(-1718769278))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732750113), dc.`_͔ƌ͑ƒ`(-1835467413))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085662714), dc.`ˏ̓ɑ̒`(-2085662682))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718765878), dc.`Ǔ͍̑͑`(-464573728))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732750329), dc.`ʌǒȏ_`(454871481))
            countryIsoMap?.put(dc.`ʏǯǏ`(1422462588), dc.`ȎɌɌȓ`(-732749825))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835467773), dc.`Ǔ_̑ɒ`(-1329285859))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464573504), dc.`ˏ̓ɑ̒`(-2085662210))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454871193), dc.`ʏǯǏ`(1425932524))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718766470), dc.`Ǔ_̑ɒ`(-1329285579))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732750665), dc.`Ɏȏ̑̌`(-1718766382))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454872049), dc.`Ǔ_̑ɒ`(-1329285467))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454871993), dc.`ʌǒȏ_`(454871641))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085661938), dc.`ȎɌɌȓ`(-732750401))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732575121), dc.`ʌǒȏ_`(454871753))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835467013), dc.`ʏǯǏ`(1425932996))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835467085), dc.`Ɏȏ̑̌`(-1718767038))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085661682), dc.`Ǔ͍̑͑`(-464572880))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718766894), dc.`Ǔ_̑ɒ`(-1329286947))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464572800), dc.`ȎɌɌȓ`(-732751313))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329286803), dc.`ʏǯǏ`(1425933356))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425933428), dc.`ʌǒȏ_`(454872257))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425933500), dc.`ˏ̓ɑ̒`(-2085661306))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329286779), dc.`ʏǯǏ`(1425934084))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425934124), dc.`Ɏȏ̑̌`(-1718767614))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835467829), dc.`ʏǯǏ`(1425934260))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835467901), dc.`ȎɌɌȓ`(-732751817))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425933828), dc.`Ɏȏ̑̌`(-1718767254))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085660906), dc.`_͔ƌ͑ƒ`(-1835468237))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329286187), dc.`_͔ƌ͑ƒ`(-1835468149))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329286243), dc.`Ɏȏ̑̌`(-1718763950))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454869361), dc.`Ɏȏ̑̌`(-1718764022))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425934700), dc.`Ɏȏ̑̌`(-1718763838))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464575856), dc.`Ǔ͍̑͑`(-464575824))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085660346), dc.`ʏǯǏ`(1425934396))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425934404), dc.`_͔ƌ͑ƒ`(-1835469765))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329283603), dc.`ˏ̓ɑ̒`(-2085660170))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464575568), dc.`Ǔ_̑ɒ`(-1329283467))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329283491), dc.`ȎɌɌȓ`(-732752745))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718764502), dc.`ȎɌɌȓ`(-732752817))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718764318), dc.`Ɏȏ̑̌`(-1718764414))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718764198), dc.`Ǔ_̑ɒ`(-1329283243))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085659898), dc.`ȎɌɌȓ`(-732752457))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835469093), dc.`_͔ƌ͑ƒ`(-1835469061))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464576120), dc.`ˏ̓ɑ̒`(-2085659722))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718764934), dc.`Ǔ͍̑͑`(-464574960))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718765006), dc.`ˏ̓ɑ̒`(-2085659450))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329284923), dc.`Ɏȏ̑̌`(-1718764918))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454870457), dc.`Ǔ_̑ɒ`(-1329284755))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732752993), dc.`_͔ƌ͑ƒ`(-1835470805))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718764590), dc.`Ǔ͍̑͑`(-464574472))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454870161), dc.`Ɏȏ̑̌`(-1718764630))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835469997), dc.`Ǔ_̑ɒ`(-1329284531))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718765510), dc.`Ǔ_̑ɒ`(-1329284363))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464575240), dc.`ȎɌɌȓ`(-732753897))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454870961), dc.`ˏ̓ɑ̒`(-2085658786))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464575128), dc.`Ɏȏ̑̌`(-1718765310))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718765094), dc.`_͔ƌ͑ƒ`(-1835470101))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732753641), dc.`Ǔ͍̑͑`(-464575048))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464577984), dc.`_͔ƌ͑ƒ`(-1835479685))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425944908), dc.`ʏǯǏ`(1425944940))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835479573), dc.`Ǔ_̑ɒ`(-1329298251))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085658458), dc.`ʏǯǏ`(1425944604))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718778006), dc.`_͔ƌ͑ƒ`(-1835480037))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718778078), dc.`ʏǯǏ`(1425944716))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718777958), dc.`Ǔ͍̑͑`(-464577616))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464578472), dc.`ʌǒȏ_`(454884201))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732746609), dc.`Ǔ_̑ɒ`(-1329297915))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464578360), dc.`_͔ƌ͑ƒ`(-1835479053))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718778694), dc.`Ɏȏ̑̌`(-1718778534))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732746249), dc.`ˏ̓ɑ̒`(-2085657850))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1833151725), dc.`Ǔ_̑ɒ`(-1329297659))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835479341), dc.`ˏ̓ɑ̒`(-2085657610))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718778438), dc.`_͔ƌ͑ƒ`(-1835480757))
            countryIsoMap?.put(dc.`Ǔ͍̑͑`(-464576904), dc.`ʏǯǏ`(1425945948))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718779350), dc.`_͔ƌ͑ƒ`(-1835480613))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718779166), dc.`_͔ƌ͑ƒ`(-1835480685))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835481013), dc.`ˏ̓ɑ̒`(-2085657234))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835481085), dc.`ʌǒȏ_`(454884393))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085657122), dc.`ˏ̓ɑ̒`(-2085657090))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085657194), dc.`Ǔ͍̑͑`(-464576600))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732747521), dc.`Ɏȏ̑̌`(-1718779878))
            countryIsoMap?.put(dc.`ȎɌɌȓ`(-732747593), dc.`ȎɌɌȓ`(-732747689))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085656834), dc.`ȎɌɌȓ`(-732747761))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835480141), dc.`Ɏȏ̑̌`(-1718779582))
            countryIsoMap?.put(dc.`ˏ̓ɑ̒`(-2085656818), dc.`Ɏȏ̑̌`(-1718779590))
            countryIsoMap?.put(dc.`_͔ƌ͑ƒ`(-1835480381), dc.`Ǔ͍̑͑`(-464577032))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425946308), dc.`_͔ƌ͑ƒ`(-1835480389))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329296275), dc.`ʏǯǏ`(1425946924))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718776262), dc.`ʏǯǏ`(1425947028))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425947068), dc.`ȎɌɌȓ`(-732748265))
            countryIsoMap?.put(dc.`Ǔ_̑ɒ`(-1329296251), dc.`_͔ƌ͑ƒ`(-1835482021))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454881401), dc.`_͔ƌ͑ƒ`(-1835482093))
            countryIsoMap?.put(dc.`ʏǯǏ`(1425946772), dc.`_͔ƌ͑ƒ`(-1835481877))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454881417), dc.`_͔ƌ͑ƒ`(-1835481949))
            countryIsoMap?.put(dc.`Ɏȏ̑̌`(-1718776758), dc.`Ɏȏ̑̌`(-1718776726))
            countryIsoMap?.put(dc.`ʌǒȏ_`(454882073), dc.`ʌǒȏ_`(454882105))
        }

        // Non-null from here on, because the branch above assigns the map before any put runs.
        return countryIsoMap
    }

    /**
     * May call onResult twice: at once with the cached user agent when one is stored and
     * non-blank, and again from the main thread with a freshly read value. Does nothing at all
     * when context is null.
     */
    @JvmStatic
    fun loadUserAgent(context: Context?, onResult: ((String) -> Unit)? = null) {
        var ua: String = ""
        context?.let { ctx ->
            ua = GlossomAdsPreferencesUtil.getString(ctx, dc.`ʏǯǏ`(1425995756), dc.`Ǔ͍̑͑`(-465000416), "")
            // A blank cache skips the early delivery, so a first-ever call hears back only after
            // the main-thread refresh.
            if (ua.isNotBlank()) {
                onResult?.invoke(ua)
            }
            // WebSettings.getDefaultUserAgent is called from a posted main-thread task. If the
            // handler is null nothing is posted, and only the cached value, if any, is ever
            // delivered.
            AdfurikunSdk.getMainThreadHandler()?.post {
                try {
                    // If this throws, ua still holds the cached value read above. The cache is
                    // then rewritten with that same value and delivered again, or with "" when
                    // nothing was cached.
                    ua = WebSettings.getDefaultUserAgent(ctx) ?: ""
                } catch (e: Exception) {
                }
                // Written under the same file and key read at the start, so the next call's early
                // delivery uses this value.
                GlossomAdsPreferencesUtil.setString(ctx, dc.`ʏǯǏ`(1425995756), dc.`Ǔ͍̑͑`(-465000416), ua)
                onResult?.invoke(ua)
            }
        }
    }

    // IDFA更新間隔(msec)
    private var updateIntervalMs = 60000 // おおよそ1分間
    /**
     * Literal preference key read by getAdvertisingInfo when it answers from stored values.
     */
    private const val PREF_IDFA_LIMIT = "idfa_limit"


    /**
     * Overwrites the shared update interval on every call, then either starts a background fetch
     * or answers at once from preferences, depending on how long ago the last successful fetch was
     * started.
     */
    fun getAdvertisingInfo(updateInterval: Int, callback: AdvertisingInfoCallback?) {
        updateIntervalMs = updateInterval

        val preferences = GlossomAdsPreferencesUtil.getSharedPreferences(AdfurikunSdk.appContext, "GlossomAdsLibrary")
        // Wall-clock milliseconds since the epoch, the same unit as the stored update time and the
        // interval.
        val nowTime = Date().time

        // 最終更新時間
        val updatedTime = preferences?.getLong(dc.`_͔ƌ͑ƒ`(-1835529541), -1) ?: -1L
        // With an interval of 60000 and a stored time of 1,000,000, a call at 1,059,999 sees a gap
        // of 59,999 and uses the cached path; a call at 1,060,000 sees 60,000 and fetches. An
        // interval of zero or less always fetches. A clock moved backwards gives a negative gap,
        // so the cached path is used until time catches up.
        if (updatedTime == -1L || updateIntervalMs <= nowTime - updatedTime) {
            // 最終更新時間が保存されていない場合
            // または前回の更新から一定時間以上経過していた場合
            GetAdvertisingIdTask(nowTime, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            // 定期更新中の場合は、保持しているIDFAと各現状情報からコールバック関数を呼び出す
            val limitAd = preferences?.getBoolean(PREF_IDFA_LIMIT, false) ?: false
            var adId: String? = ""
            if (limitAd) {
                adId = ""
            } else {
                adId = preferences?.getString(dc.`ʏǯǏ`(1423288780), "") ?: ""
                if (adId.isNotBlank()) {
                    adId = GlossomAdsUtils.decode64(adId)
                }
            }
            // On this path the callback runs synchronously on the caller's thread, before
            // getAdvertisingInfo returns.
            callback?.finishAdvertisingInfo(adId, limitAd)
        }
    }
}
