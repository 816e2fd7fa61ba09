/*
 * Drives the cleanup pass with a messenger that records each decoded message and answers with an
 * empty list. It then checks which ids are removed, what is sent, and whether the pass is
 * rescheduled.
 */
package app.dispatch

import adapters.CallbackAdapter
import android.os.Looper
import java.lang.ref.WeakReference
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import webview.InstanceManager
import webview.InstanceManagerApi
import webview.RemovalReply

@RunWith(RobolectricTestRunner::class)
class InstanceManagerTest {
    private val codec = InstanceManagerApi.codecProvider.get()
    private val sent = ArrayList<Any?>()
    /**
     * Answering with an empty list means success, so no removal error is logged during these
     * tests.
     */
    private val manager = InstanceManager(InstanceManager.FinalizationListener(InstanceManagerApi { channel, bytes, callback ->
        sent.add(listOf(channel, codec.decode(bytes)))
        callback(codec.encode(listOf<Any>()))
    }))

    /**
     * Registers an id in all three maps the way the pass expects. The weak reference is tied to
     * referenceQueue, so enqueue marks it as collected.
     */
    private fun add(id: Long) = WeakReference(Any().also { manager.strongInstances[id] = it }, manager.referenceQueue).also {
        manager.weakInstances[id] = it
        manager.referenceIds[it] = id
    }

    /**
     * Advances the main looper by exactly one cleanup interval, so the delayed pass runs once.
     */
    private fun pass() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(manager.cleanupInterval))

    @Test
    fun cleanupRemovesCollectedInstancesAndReschedules() {
        // enqueue puts id 1 on the queue while its object is still held strongly; the pass treats
        // it as collected anyway.
        add(1).enqueue()
        add(2)
        pass()
        // Only id 2 remains, in each of the three maps.
        assertEquals(listOf(listOf(2L), setOf(2L), setOf(2L)), listOf(manager.referenceIds.values.toList(), manager.strongInstances.keys, manager.weakInstances.keys))
        val channel = "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference"
        // One removal call reaches the removeStrongReference channel, carrying id 1 wrapped in a
        // list.
        assertEquals(listOf(listOf(channel, listOf(1L))), sent)
        assertTrue(manager.handler.hasCallbacks(manager.cleanupRunnable))
    }

    @Test
    fun stoppedManagerDoesNothing() {
        add(1).enqueue()
        // Setting stopped before the first pass means it neither removes, sends, nor reposts.
        manager.stopped = true
        pass()
        assertTrue(manager.strongInstances.containsKey(1) && sent.isEmpty())
        assertFalse(manager.handler.hasCallbacks(manager.cleanupRunnable))
    }

    @Test
    fun failedRemovalIsLoggedWithId() {
        // Three items give "code: message", logged with id 7. An empty list is success and logs
        // nothing, so exactly one log line appears.
        CallbackAdapter(RemovalReply(7), 8).reply(listOf("code", "message", null))
        CallbackAdapter(RemovalReply(9), 8).reply(listOf<Any>())
        val logs = ShadowLog.getLogsForTag("InstanceManager")
        assertTrue(logs.size == 1 && "7" in logs[0].msg)
    }
}
