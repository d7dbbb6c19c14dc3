package com.rentevel.studentayandesazan.util

import android.content.Context
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import java.io.File

/**
 * Media played from the network is kept on disk: reads go through a cache of at most maxCacheSize
 * bytes (least recently used files leave first), written in pieces of at most maxFileSize bytes.
 * The context is used only when a source is made, so it may still be null when this is built.
 */
class CacheDataSourceFactory(
    private val context: Context?,
    private val maxCacheSize: Long,
    private val maxFileSize: Long
) : DataSource.Factory {

    override fun createDataSource(): DataSource {
        val appContext = context!!.applicationContext
        val upstream = DefaultDataSourceFactory(
            appContext,
            Util.getUserAgent(appContext, appContext.packageName)
        )
        val cache = getCache(appContext, maxCacheSize)
        return CacheDataSource(
            cache,
            upstream.createDataSource(),
            FileDataSource(),
            CacheDataSink(cache, maxFileSize),
            CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR,
            null
        )
    }

    companion object {
        // One folder may be held by one SimpleCache only, so every factory shares this one.
        private var cache: SimpleCache? = null

        @Synchronized
        private fun getCache(context: Context, maxCacheSize: Long): SimpleCache {
            return cache ?: SimpleCache(
                File(context.cacheDir, "media"),
                LeastRecentlyUsedCacheEvictor(maxCacheSize),
                ExoDatabaseProvider(context)
            ).also { cache = it }
        }
    }
}
