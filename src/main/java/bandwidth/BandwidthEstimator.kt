/*
 * Holds the running state of a bandwidth estimate: network type, country, current estimate, open
 * stream count, and the current sample's start time and byte counts. It also keeps a percentile
 * store, the starting bitrate per network type, and a listener that receives each finished sample.
 */
package bandwidth

import android.content.Context

/** Estimates the bandwidth of streams. */
class BandwidthEstimator(
    @JvmField val context: Context?,
    private val initialBitrates: Map<Int, Long>,
    @JvmField val resetOnNetworkTypeChange: Boolean,
    private val listener: (elapsedMs: Int, bytesTransferred: Long, bitrateEstimate: Long) -> Unit,
) {
    /** The sliding percentile of samples. */
    class Percentile {
        @JvmField val samples = ArrayList<Long>()
        @JvmField var sortOrder = -1
        @JvmField var nextIndex = 0
        @JvmField var totalWeight = 0
    }

    @JvmField var networkType = 0
    @JvmField var countryCode: String? = null
    @JvmField var bitrateEstimate = 0L
    @JvmField var streamCount = 0
    @JvmField var sampleStartTimeMs = 0L
    @JvmField var sampleBytesTransferred = 0L
    @JvmField var totalBytesTransferred = 0L
    @JvmField var totalElapsedTimeMs = 0L
    @JvmField val percentile = Percentile()

    /**
     * Types missing from the map start at 1,000,000. With the map {2 to 500}, type 2 gives 500 and
     * type 3 gives 1,000,000.
     */
    fun initialBitrate(networkType: Int): Long = initialBitrates[networkType] ?: 1_000_000L

    /**
     * Passes the sample unchanged to the listener given at construction.
     */
    fun notifySample(elapsedMs: Int, bytesTransferred: Long, bitrateEstimate: Long) =
        listener(elapsedMs, bytesTransferred, bitrateEstimate)
}
