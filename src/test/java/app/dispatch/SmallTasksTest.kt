/*
 * Holds the shared dispatch and idle helpers and checks many small dispatch codes. Each check
 * reads the state change on the target: counters, flags, view invalidation, toasts, lifecycle
 * events, queues and activity recreation.
 */
package app.dispatch

import activity.ActivityTask
import activity.DeferredRunnable
import android.app.Activity
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.ProcessLifecycleOwner
import channel.ChainedTask
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.firebase.installations.FirebaseInstallations
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.embedding.engine.loader.FlutterLoader
import io.flutter.plugin.platform.q
import java.io.ByteArrayInputStream
import monitor.MonitorState
import monitor.PlaybackMonitor
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import queue.TaskQueue
import sync.ReleaseCounter
import tasks.QueuedTask
import toast.ToastHolder
import view.PendingCounter
import view.ViewHost
import view.ViewRefresher
import worker.ScheduledWorker

/**
 * Builds a DispatchRunnable for a target and code and runs it on the calling thread, so direct
 * effects are visible on return.
 */
fun dispatch(target: Any?, code: Int) = DispatchRunnable(target, code).run()

/**
 * Runs every message already due on the main looper; work posted by a dispatch needs this before
 * checks.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

@RunWith(RobolectricTestRunner::class)
class SmallTasksTest {
    // setup drives the activity through create, start and resume.
    private val activity = Robolectric.buildActivity(Activity::class.java).setup()
    private var runs = 0

    @Test
    fun tasksReachTheirTargets() {
        // Codes 1, 12 and 28 each run their runnable once, so runs reaches 3. Code 2 drops the
        // pending count from 2 to 1.
        dispatch(ViewHost { runs++ }, 1)
        // runOnUiThread runs the action at once, because the test runs on the main thread.
        dispatch(ActivityTask(activity.get()) { runs++ }, 12)
        dispatch(ScheduledWorker { runs++ }, 28)
        val counter = PendingCounter(2)
        dispatch(counter, 2)
        assertEquals(listOf(3, 1), listOf(runs, counter.pending))
        val view = View(activity.get())
        // Code 3 invalidates the view.
        dispatch(ViewRefresher(view), 3)
        assertTrue(shadowOf(view).wasInvalidated())
        // A null toast is skipped, so only the real one counts as shown.
        dispatch(ToastHolder(null), 5)
        dispatch(ToastHolder(Toast.makeText(activity.get(), "shown", Toast.LENGTH_SHORT)), 5)
        assertEquals(1, ShadowToast.shownToastCount())
        val last = ChainedTask(null)
        // Code 21 completes the next task in the chain.
        dispatch(ChainedTask(last), 21)
        assertTrue(last.completed)
    }

    @Test
    fun outsideCodeSeesItsCalls() {
        // Codes 0, 9, 10 and 18 call outside classes; the assertion reads each one's field for the
        // expected effect.
        val jni = FlutterJNI().also { dispatch(FontPrefetchTask(FlutterLoader(it)), 0) }
        val work = WorkInitializer().also { dispatch(it, 9) }
        val installations = FirebaseInstallations().also { dispatch(it, 10) }
        val platform = q().also { dispatch(it, 18) }
        assertEquals(listOf(true, 1, 1, false), listOf(jni.fontManagerPrefetched, work.calls, installations.calls, platform.flag))
        var closed = false
        // A 100,000-byte stream that records its close. Code 25 must read it to the end and close
        // it.
        val stream = object : ByteArrayInputStream(ByteArray(100_000)) {
            override fun close() = run { closed = true }
        }
        dispatch(stream, 25)
        assertTrue(closed && stream.available() == 0)
        val thread = HandlerThread("worker").apply { start() }
        // Code 27 ends the thread; join waits up to 5 seconds before the check.
        dispatch(thread, 27)
        thread.join(5000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun lifecycleSendsPauseBeforeStop() {
        // With one start counted, code 6 sends pause but not stop.
        val owner = ProcessLifecycleOwner().apply { startedCounter = 1 }
        dispatch(owner, 6)
        assertEquals(listOf(Event.ON_PAUSE, true, false), listOf(owner.registry.last, owner.pauseSent, owner.stopSent))
        // With no starts left, a second dispatch adds the stop.
        owner.startedCounter = 0
        dispatch(owner, 6)
        assertEquals(listOf(Event.ON_STOP, true), listOf(owner.registry.last, owner.stopSent))
        // A resumed count of 1 blocks both events.
        val resumed = ProcessLifecycleOwner().apply { resumedCounter = 1 }
        dispatch(resumed, 6)
        assertEquals(listOf(null, false, false), listOf(resumed.registry.last, resumed.pauseSent, resumed.stopSent))
    }

    @Test
    fun deferredRunnableRunsOnceAndStaysWhenItThrows() {
        // Code 11 runs the runnable once; the second dispatch does nothing.
        val deferred = DeferredRunnable { runs++ }
        dispatch(deferred, 11)
        dispatch(deferred, 11)
        assertEquals(1, runs)
        // When the runnable throws, it is not cleared and stays held.
        val held = DeferredRunnable { throw IllegalStateException() }
        assertThrows(IllegalStateException::class.java) { dispatch(held, 11) }
        assertNotNull(held.runnable)
    }

    @Test
    fun monitorFlagsResetAfterFiveMinutes() {
        // At 299,999 ms nothing resets. At 300,000 ms, five minutes, the reset is flagged and the
        // count returns to 0.
        val monitor = PlaybackMonitor(PlaybackMonitor.Owner(MonitorState())).apply { elapsedMs = 299_999 }
        dispatch(monitor, 20)
        assertFalse(monitor.owner.state.resetPending)
        monitor.elapsedMs = 300_000
        dispatch(monitor, 20)
        assertEquals(listOf(true, 0L), listOf(monitor.owner.state.resetPending, monitor.elapsedMs))
    }

    @Test
    fun queueRunsInOrderUntilCurrentOrFailure() {
        val order = ArrayList<Int>()
        val queue = TaskQueue()
        val failing = QueuedTask { throw IllegalStateException() }
        queue.pending.addAll(listOf(QueuedTask { order.add(1) }, QueuedTask { order.add(2) }, failing))
        // While current is set, code 22 runs nothing and all three tasks stay pending.
        queue.current = failing
        dispatch(queue, 22)
        assertEquals(3, queue.pending.size)
        queue.current = null
        // With current null, tasks run in order and are removed. The failing one throws and stays
        // at the head.
        assertThrows(IllegalStateException::class.java) { dispatch(queue, 22) }
        assertEquals(listOf(listOf(1, 2), listOf(failing)), listOf(order, queue.pending))
    }

    @Test
    fun releaseCounterCompletesAtZeroAndFailsBelow() {
        // One release brings the count to zero and completes. A second release stores an
        // IllegalStateException instead of throwing.
        val counter = ReleaseCounter(1)
        dispatch(counter, 26)
        assertTrue(counter.completed && counter.failure == null)
        dispatch(counter, 26)
        assertTrue(counter.failure is IllegalStateException)
        // An already released counter ignores the dispatch.
        val released = ReleaseCounter(1).apply { this.released = true }
        dispatch(released, 26)
        assertTrue(released.count == 1 && !released.completed)
    }

    @Test
    fun activityIsRecreatedUnlessFinishing() {
        val first = activity.get()
        // Code 99 recreates the activity once the looper idles, so the controller then holds a new
        // instance.
        dispatch(first, 99)
        idle()
        assertNotSame(first, activity.get())
        // A finishing activity is not recreated.
        val finishing = activity.get().apply { finish() }
        dispatch(finishing, 99)
        idle()
        assertSame(finishing, activity.get())
    }
}
