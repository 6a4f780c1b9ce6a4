/*
 * A manga entry made of its title and an optional cover URL.
 */
package com.fennevio.ntdownloader.source.model

data class Manga(var title: String, var thumbnail_url: String? = null)
