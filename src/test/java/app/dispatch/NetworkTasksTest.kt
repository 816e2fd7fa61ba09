/*
 * Checks the network type change task on a bandwidth estimator, with and without reset, and the
 * connectivity status refresh and report tasks. Robolectric shadows stand behind telephony and
 * connectivity.
 */
package app.dispatch

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import android.telephony.TelephonyManager
import bandwidth.BandwidthEstimator
import bandwidth.NetworkTypeListener
import connectivity.NetworkStatus
import java.lang.ref.WeakReference
import java.util.Locale
import media.NetworkListenerRef
import network.ConnectivityWatcher
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkTasksTest {
    private val context = RuntimeEnvironment.getApplication()
    private val samples = ArrayList<List<Number>>()
    /**
     * The observer reads this each time the change task runs, so assigning it switches the
     * reported network type.
     */
    private var type = 2

    /**
     * Only type 2 has a starting bitrate (500); each finished sample is recorded as [ms, bytes,
     * bitrate].
     */
    private fun estimator(reset: Boolean, withContext: Boolean) =
        BandwidthEstimator(context.takeIf { withContext }, mapOf(2 to 500L), reset) { ms, bytes, bitrate -> samples.add(listOf(ms, bytes, bitrate)) }

    /**
     * Each call wraps the estimator in a new listener whose observer reports the current value of
     * type.
     */
    private fun change(estimator: BandwidthEstimator) =
        dispatch(NetworkListenerRef(WeakReference(NetworkTypeListener(estimator))) { type }, 13)

    @Test
    fun networkChangeResetsEstimate() {
        // The country "us" is expected back upper-cased as "US".
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("us")
        val estimator = estimator(true, true).apply {
            streamCount = 1
            // A sample begun 2500 ms ago with 40 bytes and one open stream, so the change has a
            // sample to report before resetting.
            sampleStartTimeMs = SystemClock.elapsedRealtime() - 2500
            sampleBytesTransferred = 40
            percentile.samples.add(1)
        }
        change(estimator)
        with(estimator) {
            // Expects type 2, country US, an estimate of 500, a new sample starting now, zero
            // bytes and an empty percentile. Robolectric's clock doesn't move by itself, so "now"
            // matches exactly.
            assertEquals(listOf(2, "US", 500L, SystemClock.elapsedRealtime(), 0L, 0), listOf(networkType, countryCode, bitrateEstimate, sampleStartTimeMs, sampleBytesTransferred, percentile.samples.size))
        }
        // The one reported sample covers 2500 ms and 40 bytes, with bitrate 500.
        assertEquals(listOf(listOf<Number>(2500, 40L, 500L)), samples)
        // Switching to type 8 updates the type but keeps the estimate at 500 and reports no new
        // sample.
        type = 8
        change(estimator)
        assertEquals(listOf<Any>(8, 500L, 1), listOf(estimator.networkType, estimator.bitrateEstimate, samples.size))
    }

    @Test
    fun disabledResetActsOnFirstTypeOnlyAndTakesLocaleCountry() {
        // With no context and no reset, the first change still sets type and country, the country
        // coming from the default locale.
        val estimator = estimator(false, false)
        change(estimator)
        assertEquals(Locale.getDefault().country.uppercase(Locale.US), estimator.countryCode)
        type = 3
        change(estimator)
        // The later change to type 3 is ignored, and only one sample is reported across both
        // changes.
        assertEquals(listOf(2, 1), listOf(estimator.networkType, samples.size))
    }

    @Test
    fun statusFollowsActiveNetwork() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Gives the active network Wi-Fi transport with internet access.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        val status = NetworkStatus(manager)
        // Code 23 refreshes the status, so current becomes ["wifi"].
        dispatch(status, 23)
        assertEquals(listOf("wifi"), status.current)
        val heard = ArrayList<List<String>>()
        val watcher = ConnectivityWatcher(status) { heard.add(it) }
        // Each code-24 dispatch sends the status to the sink. After the active network info is
        // cleared, the second report is ["none"].
        dispatch(watcher, 24)
        shadowOf(manager).setActiveNetworkInfo(null)
        dispatch(watcher, 24)
        assertEquals(listOf(listOf("wifi"), listOf("none")), heard)
    }
}
