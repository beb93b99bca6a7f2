/*
 * Handles the read step of an HTTP request for the GlossomAdsLoader base class. task reads the
 * connection body line by line into one string and stores it, along with the response code, on the
 * given GlossomAdsResponse. It marks the response successful only on HTTP 200. The two
 * constructors fill the same inherited fields; the second also takes a prebuilt parameter string.
 * Both timeouts default to 15000 and bodyCompression defaults to 0.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.os.Handler

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.util.zip.GZIPInputStream

class GlossomAdsDataLoader : GlossomAdsLoader {

    constructor(
        handler: Handler?,
        listener: GlossomAdsLoader.OnLoaderFinishListener?,
        protectedUrl: String?,
        protectedHttpMethod: GlossomAdsLoader.HttpMethod,
        readTimeout: Int = 15000,
        connectionTimeout: Int = 15000,
        bodyCompression: Int = 0) : super() {
        mHandler = handler
        mListener = listener
        mUrl = protectedUrl
        mHttpMethod = protectedHttpMethod
        mReadTimeout = readTimeout
        mConnectionTimeout = connectionTimeout
        mBodyCompression = bodyCompression
    }

    constructor(
        handler: Handler?,
        listener: GlossomAdsLoader.OnLoaderFinishListener?,
        protectedUrl: String?,
        protectedHttpMethod: GlossomAdsLoader.HttpMethod,
        protectedParamsString: String?,
        readTimeout: Int = 15000,
        connectionTimeout: Int = 15000,
        bodyCompression: Int = 0) : super() {
        mHandler = handler
        mListener = listener
        mUrl = protectedUrl
        mHttpMethod = protectedHttpMethod
        mParamsString = protectedParamsString

        // Clearing these leaves mParamsString as the only request parameters this loader holds.
        mParams = null
        mJsonObject = null
        mReadTimeout = readTimeout
        mConnectionTimeout = connectionTimeout
        mBodyCompression = bodyCompression
    }

    @Throws(IOException::class)
    override fun task(protectedConnection: HttpURLConnection?, protectedResponse: GlossomAdsResponse?, paramString: String?) {
        val inputStream :InputStream?
        var reader : BufferedReader? = null
        val str :String
        var readLine : String?
        try {
            // With a null connection, nothing is read and the response is left untouched.
            if(protectedConnection != null) {
                val contentEncoding :String? = protectedConnection.contentType

                // Whether to decompress is decided by searching the content type value for "gzip".
                inputStream = if (contentEncoding != null && contentEncoding.contains("gzip")) {
                    GZIPInputStream(protectedConnection.inputStream)
                } else {
                    protectedConnection.inputStream
                }

                // The stream is buffered in 5120-byte blocks and decoded as UTF-8.
                reader = BufferedReader(InputStreamReader(BufferedInputStream(inputStream, 5120), "UTF-8"))

                val stringBuilder = StringBuilder()
                while(true) {
                    readLine = reader!!.readLine()

                    if (readLine == null) {
                        break
                    }

                    // readLine drops line breaks, so a body of "a\nb" is stored as "ab".
                    stringBuilder.append(readLine)
                }

                str = stringBuilder.toString()
                if (protectedResponse != null) {
                    protectedResponse.data = str
                }

                // The code is stored for every reply; only 200 sets success, and any other code,
                // such as 204, leaves success as it was.
                protectedResponse?.responseCode = protectedConnection.responseCode
                if (protectedResponse != null && protectedResponse.responseCode == HttpURLConnection.HTTP_OK) {
                    protectedResponse.success = true
                }
            }
        } finally {
            // Runs even when reading throws; the IOException still reaches the caller.
            GlossomAdsUtils.close(reader)
        }
    }
}
