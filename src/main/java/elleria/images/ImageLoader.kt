/*
 * Wraps a single Picasso instance for loading remote images and building size strings scaled to
 * screen density. init must run once, before any other call that uses Picasso.get(), because it
 * installs the configured instance as the Picasso singleton. It also keeps the memory cache in the
 * picasso field so that clearCache can empty it. Callers build an ImageOptions with the factory
 * methods, and applyOptions turns it into RequestCreator calls for loadIntoView, loadImage or
 * loadBitmap. The size getters keep their computed "WxH" strings in sizeCache, grouped by a
 * numeric id.
 */
package elleria.images

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.collection.SimpleArrayMap
import androidx.recyclerview.widget.RecyclerView
import at.tvmedia.R
import com.squareup.picasso.Cache
import com.squareup.picasso.Callback
import com.squareup.picasso.LruCache
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target
import java.io.IOException
import jp.wasabeef.picasso.transformations.BlurTransformation
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import okhttp3.OkHttpClient
import org.koin.android.ext.android.get
import elleria.App
import elleria.AppBootstrap
import elleria.library.CropAlphaTransformer
import tv.zenbetix.library.utils.ResourceUtils

object ImageLoader {

    /**
     * Holds the LruCache given to Picasso as its memory cache, despite the name; it stays null
     * until init runs, and clearCache then does nothing.
     */
    private var picasso: Cache? = null
    /**
     * 0 means not yet computed; initDensity sets it once to the display density rounded up, e.g.
     * 2.625 becomes 3, and never changes it afterwards.
     */
    private var density: Int = 0
    /**
     * Picasso holds Targets only weakly, so loadImage keeps the latest Target for each url here,
     * and every pending Target in heldTargets, until it reports success or failure.
     */
    val pendingTargets = HashMap<String, Target>()
    private val heldTargets = HashSet<Target>()

    /**
     * The url entry is removed only if it still points to this target, so an older load that
     * finishes late does not drop a newer target registered for the same url.
     */
    private fun releaseTarget(url: String, target: Target) {
        heldTargets.remove(target)
        if (pendingTargets[url] === target) pendingTargets.remove(url)
    }
    /**
     * The outer key picks a family of sizes (0 for program images, 1 for the channel logo thumb,
     * 100 for the new program images), and the inner map goes from size name to a "WxH" string.
     */
    private val sizeCache = SimpleArrayMap<Int, SimpleArrayMap<String,String>>()

    /**
     * Both methods are no-ops by default, so callers override only what they need; view is null
     * when the result comes from loadImage.
     */
    open class ImageCallback {
        open fun onSuccess(view: ImageView?, bitmap: Bitmap?) {}
        open fun onFailure() {}
    }

    /**
     * Its fields are vals with fixed initializers, so every instance passes false, false and -1 to
     * CropAlphaTransformer.
     */
    class CropOptions {
        val fitCenter = false
        val centerCrop = false
        val gravityMode = -1
    }

    /**
     * A width or height of -1 means no resize, and a null field leaves Picasso's default behaviour
     * in place.
     */
    class ImageOptions {
        var width = -1
        var height = -1
        /**
         * Only this class can set it; while it is null, applyOptions crops around Gravity.CENTER.
         */
        var gravity: Int? = null
            private set
        var errorDrawable: Drawable? = null
        var placeholder: Drawable? = null
        var circle: Boolean? = null
        var cornerRadius: Int? = null

        var blurRadius: Int? = null
        var blurSampling: Int? = null

        var cropOptions: CropOptions? = null

        var fade: Boolean? = null
        var tag: String? = null
    }

    @JvmStatic
    fun init(app: Application) {
        // The LruCache is built from the application context, so its size comes from Picasso's
        // default for the device.
        picasso = LruCache(app)

        // Picasso.setSingletonInstance throws if a singleton already exists, so this must run once
        // and before any Picasso.get(). RGB_565 uses half the memory of ARGB_8888 but keeps no
        // alpha channel.
        Picasso.Builder(app.applicationContext)
                .downloader(OkHttp3Downloader((app as App).get<OkHttpClient>()))
                .indicatorsEnabled(AppBootstrap.isDebug())
                .defaultBitmapConfig(Bitmap.Config.RGB_565)
                .memoryCache(picasso!!)
                .loggingEnabled(AppBootstrap.isDebug())
                .build()
                .also { Picasso.setSingletonInstance(it) }
    }


    /**
     * Mutates and returns the same creator. Transformations run in the order they are added here:
     * corners, blur, crop and then circle.
     */
    private fun applyOptions(context: Context, creator: RequestCreator, options: ImageOptions): RequestCreator {
        // Apply size
        if (options.width >= 0 || options.height >= 0) {
            // If only one dimension is set, the other becomes 0 and is written back into options.
            // For example, width 200 and height -1 give resize(200, 0).
            if(options.width < 0) options.width=0
            if(options.height < 0) options.height=0

            creator.resize(options.width, options.height)
            creator.centerCrop(options.gravity ?: Gravity.CENTER)
        }

        // Apply fade
        options.fade?.let { if (!it) creator.noFade() }

        // Apply Placeholder
        options.placeholder?.let { creator.placeholder(it) }

        // Apply error placeholder
        options.errorDrawable?.let { creator.error(it) }

        // Apply round corner
        options.cornerRadius?.let {
            // The radius is in pixels, with a margin of 0 on all corners.
            creator.transform(RoundedCornersTransformation(it, 0, RoundedCornersTransformation.CornerType.ALL))
        }

        // Apply blur
        options.blurRadius?.let {
            // When no sampling is set, 1 is used.
            creator.transform(BlurTransformation(context, it, options.blurSampling ?: 1))
        }

        // Apply crop
        options.cropOptions?.let {
            creator.transform(CropAlphaTransformer(it.gravityMode, it.centerCrop, it.fitCenter))
        }


        // Apply Tag
        options.tag?.let {
            creator.tag(it)
        }

        // Apply circle
        options.circle?.let { if(it) creator.transform(jp.wasabeef.picasso.transformations.CropCircleTransformation()) }


        return creator
    }

    /**
     * Convenience method to load an image into an ImageView
     */
    fun loadIntoView(imageView: ImageView, url: String, options: ImageOptions?, callback: ImageCallback?) {
        // Records on the view which url it was last asked to show, before the request starts.
        imageView.setTag(R.id.TAG_IMG_URL, url)
        Picasso.get().load(url).let { creator ->
            if (options != null) {
                applyOptions(imageView.context, creator, options)
            }

            creator.into(imageView,
                    object : Callback {
                        override fun onSuccess() {
                            if (callback != null) {
                                // A bitmap is passed only when the view's drawable is a
                                // BitmapDrawable; otherwise the callback gets null.
                                callback.onSuccess(imageView, if (imageView.drawable is BitmapDrawable) (imageView.drawable as BitmapDrawable).bitmap else null)
                            }
                        }

                        override fun onError(e: Exception) {
                            callback?.onFailure()
                        }
                    })
        }
    }

    @JvmStatic
    fun optionsWithDimen(resources : Resources, @DimenRes dimenRes : Int) : ImageOptions {
        return ImageOptions().apply {
            if(dimenRes!=0){
                resources.getDimensionPixelSize(dimenRes).let { width = it; height = it }
            }
            cropOptions = CropOptions()
        }
    }

    @JvmStatic
    fun newOptions(): ImageOptions {
        val r = ImageOptions()
        return r
    }

    /**
     * Resource ids of 0 are ignored for width and height, leaving -1, and cornerRadiusRes is used
     * only when it is above 0. A widthRes alone later resizes to (width, 0).
     */
    fun createOptions(context: Context, @DrawableRes placeholderRes: Int? = null,
                   @DrawableRes errorRes :Int? = null,
                   @DimenRes cornerRadiusRes: Int? = 0 , @DimenRes widthRes : Int=0,
                         @DimenRes heightRes : Int=0,
                   circle: Boolean? = null, cropOptions: CropOptions? = null,
                   fade: Boolean? = null): ImageOptions {
        val r = ImageOptions()
        if (placeholderRes != null) {
            r.placeholder = AppCompatResources.getDrawable(context, placeholderRes)
        }
        if(errorRes != null) {
            r.errorDrawable = AppCompatResources.getDrawable(context, errorRes)
        }
        if (cornerRadiusRes != null && cornerRadiusRes > 0) {
            r.cornerRadius = ResourceUtils.dimenToPixels(context.resources, cornerRadiusRes)
        }
        if (circle != null) {
            r.circle = circle
        }
        if (cropOptions != null) {
            r.cropOptions = cropOptions
        }
        if (fade != null) {
            r.fade = fade
        }

        if(widthRes != 0){
            r.width = context.resources.getDimensionPixelSize(widthRes)
        }
        if(heightRes != 0){
            r.height = context.resources.getDimensionPixelSize(heightRes)
        }

        return r
    }

    @JvmStatic
    fun createOptionsForSize(context: Context, @DrawableRes placeholderRes: Int, @DimenRes cornerRadiusRes: Int) : ImageOptions {
       // Passes only the placeholder and the corner radius; every other option keeps the default
       // from createOptions.
       return createOptions(context, placeholderRes, cornerRadiusRes = cornerRadiusRes)
    }

    fun initDensity(resources : Resources) : Int{
        if (density == 0) {
            density = Math.ceil(resources.displayMetrics.density.toDouble()).toInt()
        }
        return density
    }

    @JvmStatic
    fun getThumbSize(resources : Resources) : String{
        initDensity(resources)
        val sizeCache = getSizeCache(1)
        var s = sizeCache[ "thumb"]
        if(s == null) {
            resources.getInteger(R.integer.base_channel_logo_size).let{
                s = "${density * it}x${density * it}"
            }
            sizeCache.put("thumb",s)
        }
        return s!!
    }

    /**
     * Creates the inner map for an id on its first request, so later calls with that id share it.
     */
    @Synchronized fun getSizeCache(id: Int) : SimpleArrayMap<String,String>{
        var cache = sizeCache.get(id)
        if(cache==null){
            cache = SimpleArrayMap<String, String>()
            sizeCache.put(id, cache!!)
        }
        return cache!!
    }

    @JvmStatic
    fun getProgramImageSize(resources: Resources, imageSize: String): String {
        initDensity(resources)
        val sizeCache = getSizeCache(0)
        var s = sizeCache[imageSize]
        if(s == null) {
            when (imageSize) {
                "thumb" -> s = "${density * resources.getInteger(R.integer.base_program_image_thumb_width)}x${density * resources.getInteger(R.integer.base_program_image_thumb_height)}"
                "medium" -> s = "${density * resources.getInteger(R.integer.base_program_image_medium_width)}x${density * resources.getInteger(R.integer.base_program_image_medium_height)}"
                "large" -> s = "${density * resources.getInteger(R.integer.base_program_image_large_width)}x${density * resources.getInteger(R.integer.base_program_image_large_height)}"
            }
            sizeCache.put(imageSize, s)
        }
        return s?:""
    }

    @JvmStatic
    fun getNewProgramImageSize(resources: Resources, imageSize: String): String {
        initDensity(resources)
        val sizeCache = getSizeCache(100)
        var s = sizeCache[imageSize]
        if(s == null) {
            when (imageSize) {
                "thumb" -> s = "${density * resources.getInteger(R.integer.base_program_image_thumb_width_new)}x${density * resources.getInteger(R.integer.base_program_image_thumb_height_new)}"
                "medium" -> s = "${density * resources.getInteger(R.integer.base_program_image_medium_width_news)}x${density * resources.getInteger(R.integer.base_program_image_medium_height_new)}"
                "large" -> s = "${density * resources.getInteger(R.integer.base_program_image_large_width_new)}x${density * resources.getInteger(R.integer.base_program_image_large_height_new)}"
            }
            sizeCache.put(imageSize, s)
        }
        return s?:""
    }

    fun cancelRequest(imageView: ImageView) {
        Picasso.get().cancelRequest(imageView)
    }


    @JvmStatic
    fun loadImage(context: Context, url: String, options: ImageOptions?, callback: ImageCallback?) {
        val target = object : Target{
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                callback?.onSuccess(null, bitmap)
                releaseTarget(url, this)
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                callback?.onFailure()
                releaseTarget(url, this)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                heldTargets.add(this)
                pendingTargets.put(url, this)
            }
        }

        Picasso.get()
                .load(url)
                .let {
                    if(options!=null) applyOptions(context, it, options)

                    it.into(target)
                }
    }

    @JvmStatic
    fun loadBitmap( context: Context, url: String? , options: ImageOptions? = null): Bitmap? {
        try {
            return if (url == null || url.isBlank()) null else Picasso.get()
                    .load(url)
                    .let {
                        if(options!=null) applyOptions(context, it, options)
                        it.get()
                    }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun clearCache() {
        if (picasso != null) {
            picasso!!.clear()
        }
    }

    @JvmStatic
    fun cancelTag(tag: String) {
        Picasso.get().cancelTag(tag)
    }

    /**
     * Each call adds one more listener. Tagged requests pause while the list is dragging or
     * settling and resume when it becomes idle.
     */
    fun addPauseOnScroll(recyclerView: androidx.recyclerview.widget.RecyclerView, tag: String) {
        recyclerView.addOnScrollListener(object:  androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> Picasso.get().resumeTag(tag)
                    RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> Picasso.get().pauseTag(tag)
                }
            }
        })
    }
}
