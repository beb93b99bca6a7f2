/*
 * Loads one AdMob native ad, keeps it, and builds the views that show it, either as a sized
 * NativeAdView or as a carousel card. The order of calls is load(), then the AdLoader's callback
 * stores the ad and calls onLoadSuccess, then setup() builds nativeAdView from that ad, and
 * changeAdSize() can rescale it later. The stored nativeAd and nativeAdView are shared by setup,
 * changeAdSize and destroy, and all load and video events reach the caller through the single
 * AdMobHighNativeAdListener. destroy() releases both and drops every listener, so getAdListener
 * and getLoadedListener create new ones on the next load().
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.xshield.dc

import java.util.HashMap

/**
 * This class shows AdMob Native Ad.
 */
class AdMobHighNativeAd {
    /**
     * Rebuilt on every load() call; it is only kept so loadAd can be called on it and so destroy()
     * can drop it.
     */
    private var adLoader: AdLoader? = null
    /**
     * Created lazily and cached, so repeated load() calls register the same callback object.
     */
    private var loadedListener: NativeAd.OnNativeAdLoadedListener? = null
    private var adListener: AdListener? = null

    /**
     * Single receiver of every load, click, impression and video event; when it is null, events
     * are dropped without error.
     */
    private var listener: AdMobHighNativeAdListener? = null
    fun setListener(listener: AdMobHighNativeAdListener?) {
        this.listener = listener
    }

    /**
     * Set only by handleAdLoaded and cleared by destroy(); setup() and isPrepared() both depend on
     * it.
     */
    private var nativeAd: NativeAd? = null
    fun isPrepared(): Boolean {
        return (nativeAd != null)
    }

    /**
     * Built by setup() and resized by changeAdSize(); null until setup() has run with a loaded ad.
     */
    private var nativeAdView: NativeAdView? = null
    fun getNativeAdView(): View? {
        return nativeAdView
    }

    /**
     * Builds the AdListener once and caches it. Only failure, impression and open events are
     * forwarded; click, close and load events just call the base class.
     */
    private fun getAdListener(): AdListener {
        if (adListener == null) {
            adListener = object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                }

                // The LoadAdError is reduced to its numeric code for the listener.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    listener?.onLoadFail(adError.code)
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    nativeAd?.let {
                        // The impression is reported only when media content exists and says it
                        // has no video. If mediaContent is null, null == false is false, so
                        // nothing is reported; video ads report through onVideoStart/onVideoFinish
                        // instead.
                        if (it.mediaContent?.hasVideoContent() == false) {
                            listener?.onAdImpression()
                        }
                    }
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                }

                // An opened ad is what the listener sees as a click; onAdClicked itself is not
                // forwarded.
                override fun onAdOpened() {
                    super.onAdOpened()
                    listener?.onClick()
                }
            }
        }
        return adListener as AdListener
    }

    /**
     * The lambda calls handleAdLoaded with this instance, so the loaded ad is stored on this
     * object.
     */
    private fun getLoadedListener(): NativeAd.OnNativeAdLoadedListener? {
        if (loadedListener == null) {
            loadedListener = NativeAd.OnNativeAdLoadedListener { ad ->
                handleAdLoaded(this, ad)
            }
        }
        return loadedListener
    }

    /**
     * Does nothing when there is no media content, no video controller, or the controller reports
     * no video. Otherwise it replaces any earlier lifecycle callbacks, and only start and end
     * reach the listener.
     */
    private fun setupVideoCallbacks(ad: NativeAd) {
        ad.mediaContent?.videoController?.let { vc ->
            if (vc.hasVideoContent()) {
                // Assigning replaces the controller's callbacks, so calling this again for the
                // same ad, as setup() does, leaves one set of callbacks rather than two.
                vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                    override fun onVideoEnd() {
                        super.onVideoEnd()
                        listener?.onVideoFinish()
                    }

                    override fun onVideoMute(isMute: Boolean) {
                        super.onVideoMute(isMute)
                    }

                    override fun onVideoPause() {
                        super.onVideoPause()
                    }

                    override fun onVideoPlay() {
                        super.onVideoPlay()
                    }

                    override fun onVideoStart() {
                        super.onVideoStart()
                        listener?.onVideoStart()
                    }
                }
            }
        }
    }

    /**
     * Always called with this instance as ad. The second argument is the freshly loaded NativeAd;
     * its video flag defaults to false when it has no media content.
     */
    private fun handleAdLoaded(
        ad: AdMobHighNativeAd,
        e: NativeAd
    ) {
        // The ad is stored before onLoadSuccess fires, so isPrepared() is already true inside that
        // callback. An ad from an earlier load is destroyed first.
        ad.nativeAd?.destroy()
        ad.nativeAd = e
        ad.setupVideoCallbacks(e)
        listener?.let { l ->
            l.onLoadSuccess(e, e.mediaContent?.hasVideoContent() ?: false)
        }
    }

    /**
     * Loads ad.
     *
     * @param activity Activity that will show ad.
     * @param adUnitId AdMob Ad Unit ID of Native Ad format.
     * @param adMobAdChoicesPlacement Placement option of AdMob AdChoicesPlacement.
     */
    fun load(
        activity: Activity?,
        adUnitId: String?,
        adMobAdChoicesPlacement: Int,
        userConsent: Boolean?
    ) {
        // A null Activity or a null or blank unit ID ends the call silently: no request is made
        // and the listener gets no failure callback.
        if (activity == null) return
        if (adUnitId.isNullOrBlank()) return
        // A new builder and AdLoader are made on each call, while the two cached listeners are
        // reused.
        val builder = AdLoader.Builder(activity, adUnitId)
        val adMobAdChoicesPlacement =
            adMobAdChoicesPlacement
        // The placement value is passed to the SDK as given, with no check that it is a valid
        // AdChoices constant.
        val options: NativeAdOptions = NativeAdOptions.Builder()
            .setAdChoicesPlacement(adMobAdChoicesPlacement)
            .build()
        builder.withNativeAdOptions(options)
        getLoadedListener()?.let {
            builder.forNativeAd(it)
        }
        builder.withAdListener(getAdListener())
        adLoader = builder.build()
        val adRequestBuilder = AdRequest.Builder()
        // The "npa" extra is added only when consent is known: true sends "0" and false sends "1".
        // With null, the request carries no such extra.
        userConsent?.let {
            val bundle = Bundle()
            val nonPersonalizedBundle = if (it) "0" else "1"
            bundle.putString("npa", nonPersonalizedBundle)
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
        }
        // The request is asynchronous; the result arrives later through handleAdLoaded or
        // onAdFailedToLoad.
        adLoader?.loadAd(adRequestBuilder.build())
    }

    /**
     * Returns how wide the area is relative to a 16:9 shape. For example, 320x180 gives 1.778 /
     * 1.778 = 1.0, and 640x180 gives 2.0. A zero or negative side falls back to 1.
     */
    private fun aspectRatio(
        width: Int,
        height: Int
    ): Float {
        return if (width > 0 && height > 0) {
            (width.toFloat() / height.toFloat() / (16F / 9F))
        } else {
            1F
        }
    }

    /**
     * Sets up ad size.
     *
     * @param activity Activity that will show ad.
     */
    fun setup(
        activity: Activity?,
        width: Int,
        height: Int
    ) {
        // Nothing happens, and nativeAdView stays as it was, if the Activity is null or no ad has
        // loaded yet, so this must follow a successful load.
        if (activity != null) {
            nativeAd?.let { currentAd ->
                val ad = NativeAdView(activity)
                val layoutView = LayoutInflater.from(activity)
                    .inflate(R.layout.adf_admob_native_layout, null)
                ad.addView(layoutView)

                // The media area must exist in adf_admob_native_layout, or findViewById returns
                // null and the assignment to a non-null type throws.
                val mediaArea: RelativeLayout = ad.findViewById(R.id.admob_native_media_view_area)
                val mediaView = MediaView(activity).apply {
                    // This fixed ID is how the MediaView is found below. It must not clash with
                    // any ID in the inflated layout.
                    id = 101
                    val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                    setLayoutParams(layoutParams)
                }
                mediaArea.addView(mediaView)

                // The asset views are found by ID in the inflated layout. The casts below throw if
                // any of these views is missing or is not a TextView or ImageView.
                ad.mediaView = ad.findViewById(101)
                ad.headlineView = ad.findViewById(R.id.admob_native_headline)
                ad.bodyView = ad.findViewById(R.id.admob_native_body)
                ad.callToActionView = ad.findViewById(R.id.admob_native_call_to_action)
                ad.iconView = ad.findViewById(R.id.admob_native_icon)
                ad.advertiserView = ad.findViewById(R.id.admob_native_advertiser)
                // This layout shows no rating, price or store assets.
                ad.starRatingView = null
                ad.priceView = null
                ad.storeView = null

                (ad.headlineView as TextView).text = currentAd.headline ?: ""
                (ad.bodyView as TextView).text = currentAd.body ?: ""
                (ad.advertiserView as TextView).text = currentAd.advertiser ?: ""
                // The call to action and the icon are only made visible when the ad supplies them.
                // changeAdSize later uses that visibility to decide whether to size them.
                currentAd.callToAction?.let {
                    (ad.callToActionView as TextView).text = it
                    ad.callToActionView?.visibility = View.VISIBLE
                }
                // An icon without a drawable is treated the same as no icon.
                currentAd.icon?.let {
                    it.drawable?.let { drawable ->
                        (ad.iconView as ImageView).setImageDrawable(drawable)
                        ad.iconView?.visibility = View.VISIBLE
                    }
                }
                currentAd.mediaContent?.let {
                    ad.mediaView?.setMediaContent(it)
                }

                // The ad is bound only after every asset view is set and filled, so the SDK
                // registers the complete view.
                ad.setNativeAd(currentAd)
                setupVideoCallbacks(currentAd)

                // The view is stored before changeAdSize, which reads nativeAdView and would do
                // nothing if it were still unset.
                nativeAdView = ad
                changeAdSize(width, height)
            }
        }
    }

    /**
     * Changes ad size following parent size.
     *
     * @param width Parent width size of ad.
     * @param height Parent height size of ad.
     */
    fun changeAdSize(width: Int, height: Int) {
        // Does nothing before setup() has built nativeAdView. All sizes are in pixels and scale
        // with the given height.
        nativeAdView?.let {
            // The media takes 80% of the height. Of the remaining 20%, a unit scaled by
            // aspectRatio sets icon and text sizes. For example, at 320x180 the media is 144, the
            // unit is 36, the icon is 28 (28.8 truncated), the headline is 10.8 px and the detail
            // text is 7.2 px.
            val mediaViewHeight: Float = 0.8F * height.toFloat()
            val calcUnitSize: Float = 0.2F * height.toFloat() * aspectRatio(width, height)
            val iconSize: Float = calcUnitSize * 0.8f
            val headlineSize: Float = calcUnitSize * 0.3f
            val detailSize: Float = calcUnitSize * 0.2f
            val parentView: RelativeLayout = it.findViewById(R.id.admob_native_parent)
            // FrameLayout params assume that the parent of this view inside NativeAdView is a
            // FrameLayout.
            parentView.layoutParams = FrameLayout.LayoutParams(width, height)
            val mediaView = it.mediaView
            mediaView?.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mediaViewHeight.toInt())
            // Hidden icon and call-to-action views keep their layout sizes; only visible ones are
            // resized.
            if ((it.iconView as ImageView).visibility == View.VISIBLE) {
                (it.iconView as ImageView).layoutParams.width = iconSize.toInt()
                (it.iconView as ImageView).layoutParams.height = iconSize.toInt()
            }
            (it.headlineView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, headlineSize)
            (it.bodyView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize)
            (it.advertiserView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, detailSize)
            // The button height reuses the icon size, so it scales with the same unit.
            if ((it.callToActionView as TextView).visibility == View.VISIBLE) {
                (it.callToActionView as TextView).layoutParams.height = iconSize.toInt()
                (it.callToActionView as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, headlineSize)
            }
        }
    }

    /**
     * The view is destroyed before the ad it shows. Clearing the cached listeners means a later
     * load() builds new ones, and clearing listener stops all further callbacks.
     */
    fun destroy() {
        nativeAdView?.destroy()
        nativeAdView = null

        nativeAd?.destroy()
        nativeAd = null

        // The loader is only dropped; a request already in flight is not cancelled here.
        adLoader = null

        adListener = null

        loadedListener = null

        listener = null
    }

    companion object {
        /**
         * Multiplies by display density and truncates: 14 dp at density 2.0 gives 28 px. A null
         * context, or missing resources or metrics, gives 0.
         */
        private fun dpToPx(context: Context?, dp: Int): Int {
            return (dp * (context?.resources?.displayMetrics?.density ?: return 0)).toInt()
        }

        /**
         * Builds the bordered, weighted frame used as the carousel's button area. The weight sets
         * its share of the parent LinearLayout's height.
         */
        private fun createBorderedFrame(
            context: Context,
            weight: Float
        ): FrameLayout {
            val frameLayout = FrameLayout(context).apply {
                setLayoutParams(
                    LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        0,
                        weight
                    ).also { it.gravity = Gravity.CENTER })
                // Thickness of the #dddddd stroke, in pixels.
                val borderThickness = 2
                val borderGradientDrawable = GradientDrawable().also { drawable ->
                    drawable.setStroke(borderThickness, Color.parseColor("#dddddd"))
                    drawable.setColor(Color.WHITE)
                    drawable.shape = GradientDrawable.RECTANGLE
                    // Corner radii come in x,y pairs for top-left, top-right, bottom-right and
                    // bottom-left. The top corners have x 15 and y 0, and the bottom corners are
                    // 15 by 15.
                    drawable.cornerRadii = floatArrayOf(15f, 0f, 15f, 0f, 15f, 15f, 15f, 15f)
                }
                // The single layer is inset 6 px from the top, so the stroke starts 6 px below the
                // frame's top edge.
                val borderLayerDrawable = LayerDrawable(
                    arrayOf<Drawable>(
                        borderGradientDrawable
                    )
                ).also { drawable ->
                    drawable.setLayerInset(
                        0,
                        0,
                        6,
                        0,
                        0
                    )
                }
                // The background property is used from API 16 onward, and the older setter only
                // below that.
                if (Build.VERSION.SDK_INT >= 16) {
                    background = borderLayerDrawable
                } else {
                    setBackgroundDrawable(borderLayerDrawable)
                }
            }
            return frameLayout
        }
    }

    /**
     * Builds a carousel card for the given ad. It returns null when detail is not a NativeAd.
     * Otherwise it returns a two-entry map holding the outer LinearLayout and the NativeAdView
     * that wraps it. The three weights split the card's height against a weight sum of 7.3; with
     * the defaults of 0, none of the three sections gets any share.
     */
    fun createCarouselView(
        context: Context,
        detail: Any?,
        width: Int,
        height: Int,
        bodySize: Float = 0f,
        infoSize: Float = 0f,
        buttonSize: Float = 0f
    ): HashMap<String, View>? {
        val adView = NativeAdView(context)
        adView.parent?.let {
            (it as? ViewGroup)?.removeView(adView)
        }
        // The NativeAdView above is already created by the time a non-NativeAd input returns null
        // here.
        val adNative = detail as? NativeAd ?: return null
        return LinearLayout(context).apply {
            orientation = (LinearLayout.VERTICAL)
            weightSum = 7.3f
            layoutParams = LinearLayout.LayoutParams(width, height)
            removeAllViews()
        }.let { ll ->
            val layoutContent = LinearLayout(context).apply {
                // Inside the media section, a weight sum of 10 is split as 2 for the top strip, 6
                // for the media and 2 for the bottom strip.
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 0, bodySize).apply {
                    gravity = Gravity.CENTER
                }
                orientation = (LinearLayout.VERTICAL)
                weightSum = 10f
                setPadding(2, 2, 2, -2)
                removeAllViews()
            }
            // The same value is passed to Color.parseColor in every section below, so it must be a
            // color string that parseColor accepts, or parseColor throws.
            val backgroundColor = dc.`ɓǍȍƍ`(881644067)
            val linearLayoutTopLine = View(context).apply {
                setLayoutParams(
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 2f
                    )
                )
                val borderThickness = 2
                val gradientDrawableTop = GradientDrawable().also { drawable ->
                    drawable.setColor(Color.parseColor(backgroundColor))
                    drawable.shape = GradientDrawable.RECTANGLE
                    // Only the top-left y and top-right radii are nonzero, so the strip is rounded
                    // at the top and square at the bottom.
                    drawable.cornerRadii = floatArrayOf(0f, 15f, 15f, 15f, 15f, 0f, 0f, 0f)
                }
                // The layer is inset 2 px on the left and right so the strip sits inside the 2 px
                // side borders.
                val topLayerDrawable = LayerDrawable(
                    arrayOf<Drawable>(
                        gradientDrawableTop
                    )
                ).also { drawable ->
                    drawable.setLayerInset(
                        0,
                        borderThickness,
                        0,
                        borderThickness,
                        0
                    )
                }
                if (Build.VERSION.SDK_INT >= 16) {
                    background = topLayerDrawable
                } else {
                    setBackgroundDrawable(topLayerDrawable)
                }
            }
            val linearLayoutContent = LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 6f
                )
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.parseColor(backgroundColor))
                weightSum = 10f
            }
            val linearLayoutBottomLine = View(context).apply {
                setLayoutParams(
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 2f
                    )
                )
                setBackgroundColor(Color.parseColor(backgroundColor))
            }

            // The three parts are added at fixed indexes 0 to 2, and this section becomes child 0
            // of the card. Removing it first keeps an addView call from throwing if it already had
            // a parent.
            layoutContent.run {
                addView(linearLayoutTopLine, 0)
                addView(linearLayoutContent, 1)
                addView(linearLayoutBottomLine, 2)
                ll.removeView(this)
                ll.addView(this, 0)
            }

            // The MediaView fills the middle section; its content is set near the end, after every
            // view is in place.
            val mediaView = MediaView(context).apply {
                setLayoutParams(
                    LinearLayout.LayoutParams(
                        MATCH_PARENT, MATCH_PARENT
                    )
                )
            }
            linearLayoutContent.addView(mediaView)

            // Holds the headline, the ad label and the advertiser, and takes infoSize of the
            // card's height.
            val layoutDescription = RelativeLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 0, infoSize)
                setPadding(12, 5, 12, 5)
            }
            val primaryTextSize = 14
            val fontFamily = dc.`ʍ͏̎Ȓ`(636682726)
            val textHeadline = TextView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also {
                    it.addRule(RelativeLayout.CENTER_IN_PARENT)
                    it.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                }
                setTextColor(Color.BLACK)
                setLineSpacing(0.5f, 1f)
                typeface = Typeface.create(fontFamily, Typeface.BOLD)
                // These fixed IDs exist so RelativeLayout rules can point to the views; the
                // advertiser line uses the label's ID 100.
                id = 232342
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END
                setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, primaryTextSize).toFloat())
            }.also { layoutDescription.addView(it, 0) }
            val labelBorderRadius = 9
            val labelBorderThickness = 3
            val labelFontSize = 10
            val labelTextColor = dc.`ȎƑǔ͎`(-1116230511)
            // Small rounded label at the bottom left whose stroke and fill use the same color.
            val textAd = TextView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    WRAP_CONTENT, WRAP_CONTENT
                ).also {
                    it.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    it.setMargins(0, 0, labelBorderThickness, 0)
                }
                setTextColor(Color.parseColor(labelTextColor))
                text = "広告"
                id = 100
                setPadding(6, 6, 6, 6)
                val drawableBackground = GradientDrawable().also { drawable ->
                    drawable.cornerRadius = labelBorderRadius.toFloat()
                    drawable.setStroke(labelBorderThickness, Color.parseColor(backgroundColor))
                    drawable.setColor(Color.parseColor(backgroundColor))
                }
                if (Build.VERSION.SDK_INT >= 16) {
                    background =
                        drawableBackground
                } else {
                    setBackgroundDrawable(drawableBackground)
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, labelFontSize).toFloat())
            }.also { layoutDescription.addView(it, 1) }
            val textAdvertiser = TextView(context).apply {
                setLayoutParams(
                    RelativeLayout.LayoutParams(
                        MATCH_PARENT, WRAP_CONTENT
                    )
                        .also {
                            it.addRule(RelativeLayout.CENTER_IN_PARENT)
                            // The advertiser text sits to the right of the label, which only works
                            // because the label was given an ID first.
                            it.addRule(RelativeLayout.RIGHT_OF, textAd.id)
                            it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        }
                )
                setTextColor(Color.parseColor(labelTextColor))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(context, labelFontSize).toFloat())
            }.also {
                layoutDescription.addView(it, 2)
            }
            // The call-to-action frame takes buttonSize of the card's height.
            val layoutButton =
                createBorderedFrame(context, buttonSize)
            val primaryButtonSize = 13
            val textAction = TextView(context).apply {
                val layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                    gravity = Gravity.CENTER
                    topMargin = 3
                }
                setLayoutParams(layoutParams)
                setTextColor(Color.parseColor(dc.`ɓǍȍƍ`(888380331)))
                text = "詳しくはこちら"
                gravity = Gravity.CENTER
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, dpToPx(context, primaryButtonSize).toFloat()
                )
                typeface = Typeface.create(fontFamily, Typeface.NORMAL)
            }.also {
                // The removeView call keeps addView from throwing if the text view already had a
                // parent.
                layoutButton.removeView(it)
                layoutButton.addView(it)
            }
            // The final order in the card is media section, description, then button, at indexes
            // 0, 1 and 2.
            ll.addView(layoutDescription, 1)
            ll.addView(layoutButton, 2)

            (textHeadline as? TextView)?.text = adNative.headline
            (textAdvertiser as? TextView)?.text = adNative.advertiser
            adNative.mediaContent?.let { mediaView.setMediaContent(it) }
            mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
            // The label view is registered as the body asset and the whole button frame as the
            // call to action. The card is added only after setNativeAd, and then becomes the
            // NativeAdView's only child.
            adView.run {
                headlineView = textHeadline
                bodyView = textAd
                advertiserView = textAdvertiser
                callToActionView = layoutButton
                this.mediaView = mediaView
                setNativeAd(adNative)
                addView(ll)
            }
            // The map holds exactly two entries: the card layout and the NativeAdView that wraps
            // it.
            hashMapOf<String, View>().also {
                it.put(dc.`ȓɓǑ̌`(1148303476), ll)
                it.put(dc.`_̓̔ʑǔ`(-614995622), adView)
            }
        }
    }
}
