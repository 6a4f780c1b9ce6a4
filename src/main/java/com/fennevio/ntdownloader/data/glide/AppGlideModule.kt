/*
 * Lets Glide take a Manga directly as an image model. The factory wraps Glide's stock URL loader,
 * and the wrapper turns each Manga into its thumbnail_url before the stream is fetched.
 */
package com.fennevio.ntdownloader.data.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import com.fennevio.ntdownloader.source.model.Manga
import java.io.InputStream

@GlideModule
class AppGlideModule : com.bumptech.glide.module.AppGlideModule() {

    /** Loads a manga's cover from its thumbnail_url. */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // append adds this loader after any already registered for Manga and InputStream, so
        // earlier registrations for that pair are tried first.
        registry.append(Manga::class.java, InputStream::class.java, object : ModelLoaderFactory<Manga, InputStream> {
            override fun build(factory: MultiModelLoaderFactory) =
                    object : BaseGlideUrlLoader<Manga>(factory.build(GlideUrl::class.java, InputStream::class.java)) {
                        override fun getUrl(model: Manga, width: Int, height: Int, options: Options) = model.thumbnail_url
                        // A null or empty thumbnail_url is declined here, so no URL request is
                        // built for that Manga.
                        override fun handles(model: Manga) = !model.thumbnail_url.isNullOrEmpty()
                    }

            // Nothing to release, because the factory holds no resources of its own.
            override fun teardown() {}
        })
    }
}
