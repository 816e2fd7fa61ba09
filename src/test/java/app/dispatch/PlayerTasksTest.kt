/*
 * Covers player-side tasks on Robolectric's main looper: the noisy-audio pause, audio session id
 * delivery, analytics event sending and release, and target message delivery.
 */
package app.dispatch

import analytics.AnalyticsCollector
import analytics.AnalyticsEvent
import android.content.Intent
import android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import audio.NoisyAudioManager
import media.AudioSession
import media.EventListeners
import media.HandlerWrapper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import player.PlayerController
import player.PlayerException
import player.PlayerImpl
import player.TargetMessage

@RunWith(RobolectricTestRunner::class)
class PlayerTasksTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = ArrayList<Pair<Int, Int>>()
    /**
     * Each event is recorded as a pair of flag and event code.
     */
    private val listeners = EventListeners().apply { add { flag, event -> events.add(flag to event.code) } }
    private val collector = AnalyticsCollector(listeners)
    private val ids = ArrayList<Int>()
    /**
     * The session posts to the main looper, so delivered ids appear only after idle.
     */
    private val session = AudioSession(HandlerWrapper(Handler(Looper.getMainLooper()))) { ids.add(it) }
    private val player = PlayerImpl(context, session)
    private val controller = PlayerController(player, collector)

    @Test
    fun becomingNoisyStopsPlaybackOnlyWhileRegistered() {
        val manager = NoisyAudioManager(context, controller)
        manager.setEnabled(true)
        // The real broadcast reaches the registered receiver; its work is posted, hence the idle
        // before checking.
        context.sendBroadcast(Intent(ACTION_AUDIO_BECOMING_NOISY))
        idle()
        // Expects playback paused with reason 3.
        assertEquals(listOf(false, 3), listOf(player.playWhenReady, player.playWhenReadyReason))
        player.playWhenReady = true
        // Calls the receiver directly, then disables before idling. The queued work then leaves
        // playWhenReady true, and no receiver remains registered.
        manager.receiver.onReceive(context, Intent(ACTION_AUDIO_BECOMING_NOISY))
        manager.setEnabled(false)
        idle()
        assertTrue(player.playWhenReady && shadowOf(context).registeredReceivers.isEmpty())
    }

    @Test
    fun newAudioSessionIdReachesListenerUnlessThreadIsDead() {
        // Code 14 gives the player a nonzero session id and posts it to the session listener.
        dispatch(player, 14)
        idle()
        assertTrue(ids == listOf(session.audioSessionId) && ids[0] != 0)
        // The looper's thread has quit. The handler counts any message sent through
        // sendMessageAtTime.
        val thread = HandlerThread("dead").apply { start() }
        val looper = thread.looper
        thread.quit()
        thread.join()
        var posted = 0
        val dead = object : Handler(looper) {
            override fun sendMessageAtTime(msg: Message, uptimeMillis: Long) = true.also { posted++ }
        }
        dispatch(PlayerImpl(context, AudioSession(HandlerWrapper(dead)) {}), 14)
        // No message is sent to the dead thread's handler.
        assertEquals(0, posted)
    }

    @Test
    fun analyticsEventsReachListenersUntilReleased() {
        // Code 0 on the controller records a time for event id 1034.
        DispatchRunnable(controller, 0).run()
        assertNotNull(collector.eventTimes[1034])
        dispatch(listeners, 19)
        dispatch(collector, 17)
        listeners.send(1, AnalyticsEvent(1))
        // Three events arrive in order: flag 1034 with code 15, -1 with 29, and 1028 with 23. The
        // final direct send with flag 1 is absent, so the listeners were released.
        assertEquals(listOf(1034 to 15, -1 to 29, 1028 to 23), events)
    }

    @Test
    fun messageIsProcessedEvenWhenTargetFails() {
        val handled = ArrayList<Any?>()
        val message = TargetMessage({ type, payload -> handled.add(type to payload) }, 5, "payload")
        // A message passed in place of a code has its type and payload delivered to the target and
        // is marked processed and delivered.
        DispatchRunnable(controller, message).run()
        assertEquals(listOf(5 to "payload"), handled)
        assertTrue(message.processed && message.delivered)
        val failing = TargetMessage({ _, _ -> throw PlayerException("failed") }, 1, null)
        // A PlayerException from the target surfaces wrapped in a RuntimeException, yet the
        // message is still marked processed.
        val error = assertThrows(RuntimeException::class.java) { DispatchRunnable(controller, failing).run() }
        assertTrue(error.cause is PlayerException && failing.processed)
    }
}
