/*
 * Stateless helpers shared by the ad SDK. Most of them turn null, blank or failing input into an
 * empty string, null, false or a default object instead of throwing, so callers must read those
 * values as "nothing". The stream, text, JSON, network, hashing, bitmap and screen helpers do not
 * call each other. The only shared piece is the private hex encoder, which both SHA methods use.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Base64
import android.util.DisplayMetrics

import com.xshield.dc

import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.PrintWriter
import java.io.Reader
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import kotlin.jvm.JvmStatic

import org.json.JSONObject

object GlossomAdsUtils {
    /**
     * FileOutputStreamをクローズします.（Nullチェックも）
     */
    @JvmStatic
    fun close(fo: FileOutputStream?) {
        // Exceptions from close are printed and swallowed, so calling this from a finally block
        // never throws over an exception already in flight; the same holds for the other close
        // overloads.
        try {
            fo?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * InputStreamをクローズします.（Nullチェックも）
     */
    @JvmStatic
    fun close(inputStream: InputStream?) {
        try {
            inputStream?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * OutputStreamをクローズします.（Nullチェックも）
     */
    @JvmStatic
    fun close(o: OutputStream?) {
        try {
            o?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Readerをクローズします.（Nullチェックも）
     */
    @JvmStatic
    fun close(o: Reader?) {
        try {
            o?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 連続したバイナリデータを16進数の文字列に変換します
     *
     * @param bytes バイナリデータ
     * @return 文字列
     */
    private fun toHexString(bytes: ByteArray): String {
        // Each byte becomes two lowercase hex characters, high nibble first. Masking with 0x0F
        // drops the sign bits that toInt adds; for example byte -1 gives 15 and 15, which gives
        // "ff", and byte 10 gives "0a". Output length is always twice the input length.
        val sb = StringBuilder()
        for (b in bytes) {
            sb.append(((b.toInt() ushr 4 and 0x0F).let { if (0 <= it && it < 10) it + '0'.code else it + 'a'.code - 10 }).toChar())
            sb.append(((b.toInt() and 0x0F).let { if (0 <= it && it < 10) it + '0'.code else it + 'a'.code - 10 }).toChar())
        }
        return sb.toString()
    }

    /**
     * URLデコードします.
     * @param str 元データ(URLエンコードされている)
     * @return デコードデータ
     */
    @JvmStatic
    fun decode(str: String?): String {
        // Null, empty or whitespace-only input returns "" without calling the decoder; only an
        // unsupported-encoding failure is mapped to "" here.
        return if (str.isNullOrBlank()) "" else try {
            URLDecoder.decode(str, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            ""
        }
    }

    /**
     * Base64でデコードします.
     * @param str 元データ(Base64エンコードされている)
     * @return デコードデータ
     */
    @JvmStatic
    fun decode64(str: String?): String {
        return if (str.isNullOrBlank()) "" else try {
            // NO_WRAP decodes input without line breaks. The bytes become a String in the platform
            // default charset, and any exception, such as invalid Base64 characters, gives "".
            val bArray = Base64.decode(str, Base64.NO_WRAP)
            String(bArray)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * URLエンコードします.
     * @param str 元データ（UTF-8）
     * @return エンコードデータ(UTF-8)
     */
    @JvmStatic
    fun encode(str: String?): String {
        // Whitespace-only input returns "" rather than being encoded; otherwise "a b" becomes
        // "a+b".
        return if (str.isNullOrBlank()) "" else try {
            URLEncoder.encode(str, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            ""
        }
    }

    /**
     * JSONデータを取得する.
     *
     * @return 取得したJSON
     */
    @JvmStatic
    fun getJsonString(params: HashMap<String, String>?): String {
        // A null or empty map gives "". Keys follow HashMap iteration order, so the field order in
        // the JSON text is not fixed; {k=v} gives {"k":"v"}.
        return if (params.isNullOrEmpty()) "" else try {
            val jsonObject = JSONObject()
            for (key in params.keys) {
                jsonObject.put(key, params[key])
            }
           jsonObject.toString()
        } catch (e: Exception) {
            LogUtil.e(dc.`_͔ƌ͑ƒ`(-1835248373), dc.`ʏǯǏ`(1425948188) + e.message)
            ""
        }
    }

    @JvmStatic
    fun isConnected(context: Context?): Boolean {
        // A null context always reports not connected.
        return if (context != null) {
            val cm = context.getSystemService(dc.`ˏ̓ɑ̒`(-2088591258)) as ConnectivityManager
            // From API 29 the active network's capabilities must report Wi-Fi, cellular, VPN or
            // Ethernet transport; internet validation is not checked. Older versions fall back to
            // NetworkInfo.isConnected, and a missing active network gives false in both branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
                (capabilities != null
                        && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)))
            } else {
                cm.activeNetworkInfo?.isConnected ?: false
            }
        } else {
            false
        }
    }

    @JvmStatic
    fun printStackTrace(exception: Exception): String {
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        // The trace goes into the StringWriter, and the flush makes sure buffered text reaches it
        // before the string is read.
        exception.printStackTrace(printWriter)
        printWriter.flush()
        val res = stringWriter.toString()
        printWriter.close()
        return res
    }

    /**
     * dpをpxに変更します.
     * @return 変換されたピクセル値
     */
    fun convertDpToPixel(context: Context, dp: Int): Float {
        // The value is the density multiplier and is not rounded: 10 dp at density 2.0 gives
        // 20.0f.
        val scale = context.resources.displayMetrics.density
        return dp * scale
    }

    /**
     * 文字列からSHA-1ハッシュを作成します.
     */
    fun convertToSHA1(src: String): String {
        var result = ""

        // Byteに変換
        val bSrc: ByteArray

        // ハッシュ計算
        val converted: ByteArray
        try {
            bSrc = src.toByteArray(Charset.forName("UTF-8"))

            // SHA-1 gives a 20-byte digest, returned as 40 hex characters; if the algorithm is
            // unavailable, "" is returned.
            val digest = MessageDigest.getInstance("SHA-1")
            digest.update(bSrc, 0, bSrc.size)
            converted = digest.digest()

            result = toHexString(converted)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 文字列からSHA-256ハッシュを作成します.
     */
    fun convertToSHA256(src: String): String {
        var result = ""

        // Byteに変換
        val bSrc: ByteArray

        // ハッシュ計算
        val converted: ByteArray
        try {
            bSrc = src.toByteArray(Charset.forName("UTF-8"))
            // SHA-256 gives a 32-byte digest, returned as 64 hex characters; "" is returned when
            // hashing cannot run.
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(bSrc, 0, bSrc.size)
            converted = digest.digest()
            result = toHexString(converted)

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * BASE64でエンコードされた文字列をデコードし画像データを作成して返却します.
     */
    fun decodeBase64(base64star: String?): Bitmap? {
        return if (base64star.isNullOrBlank()) null else {
            // Blank input returns null. The bitmap is requested as mutable so callers can draw on
            // it, and decodeByteArray returns null when the bytes are not a decodable image.
            val img: ByteArray = Base64.decode(base64star, Base64.DEFAULT)
            val options = BitmapFactory.Options()
            options.inMutable = true
            BitmapFactory.decodeByteArray(img, 0, img.size, options)
        }
    }

    fun getEventFileCount(startName: String): Int {
        // Returns how many entries FileUtil.findMatchingFiles reports for the application context,
        // the given name and a fixed second argument.
        return FileUtil.findMatchingFiles(
            AdfurikunSdk.getAppContext(), startName,
            dc.`ˏ̓ɑ̒`(-2085655730)
        ).size
    }

    /**
     * Get screen size
     */
    fun getScreenSize(context: Context?): DisplayMetrics {
        // Returns the context's live display metrics. With a null context, or if reading them
        // throws, it returns a new DisplayMetrics whose size fields are unset (zero).
        val dm = DisplayMetrics()
        context?.run {
            try {
                return resources.displayMetrics
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return dm
    }
    /**
     * isEmpty Collection check
     */
    fun isEmptyCollection(coll: Collection<*>?): Boolean {
        return coll == null || coll.isEmpty()
    }
}
