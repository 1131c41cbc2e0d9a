package org.dorravio.library.core

import android.content.Context
import android.text.TextUtils
import org.dorravio.library.storage.SyncTimes

/**
 * Persists sync times through SyncTimes, keyed by getCacheKey().
 */
abstract class AbstractSyncModule(@JvmField val context: Context) {
    @JvmField
    var started: Boolean = false
    private var moduleName: String? = null

    abstract val syncInterval: Long
    abstract fun shouldSync(): Boolean
    abstract fun getCacheKey(): String?

    protected abstract fun onStart(payload: Payload)

    open fun getModuleName(): String? = moduleName

    /**
     * A null or empty cache key makes this a no-op, so nothing is written.
     */
    fun updateTimestamp() {
        val key = getCacheKey()
        if (TextUtils.isEmpty(key)) {
            return
        }
        SyncTimes.setSyncTime(context, key, System.currentTimeMillis())
    }

    fun start(payload: Payload) {
        // Set before onStart runs, so it stays true even if onStart throws.
        started = true
        onStart(payload)
    }

    open fun reset() {
        SyncTimes.setSyncTime(context, getCacheKey(), 0)
    }

    class Payload(@JvmField val payload: SyncRequest)

}
