/*
 * Runs one of many unrelated small jobs, chosen by the integer code fixed at construction, against
 * a single untyped target object. Each branch casts the target to the type that code expects, so a
 * target of the wrong type fails with a ClassCastException. Most branches delegate to the target's
 * own method. A few hold real logic: draining collected webview instance references, sending
 * lifecycle events in order, resetting a bandwidth estimate on a network change, counting down a
 * release latch, and recreating an activity through reflection with a plain fallback.
 */
package app.dispatch

import activity.ActivityTask
import activity.DeferredRunnable

import adapters.CallbackAdapter

import analytics.AnalyticsCollector
import analytics.AnalyticsEvent

import audio.AudioManagers
import audio.NoisyAudioManager
import audio.NoisyAudioReceiver

import bandwidth.NetworkTypeListener

import channel.ChainedTask
import channel.MessageChannel

import compat.RecreateCallbacks
import compat.RecreateHelper

import connectivity.NetworkStatus

import events.EventInvoker

import media.AudioSessionUpdate
import media.EventListeners
import media.MediaLog
import media.NetworkListenerRef

import monitor.PlaybackMonitor

import network.ConnectivityWatcher

import player.PlayerController
import player.PlayerException
import player.PlayerImpl
import player.TargetMessage

import posting.PostedTask

import queue.TaskQueue

import sync.ReleaseCounter

import text.CountryCodes

import toast.ToastHolder

import view.PendingCounter
import view.ViewHost
import view.ViewRefresher

import webview.InstanceManager
import webview.InstanceManagerApi
import webview.RemovalReply

import worker.ScheduledWorker

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.HandlerThread
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.firebase.installations.FirebaseInstallations

import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.Locale

import org.apache.tika.parser.external.ExternalParser

/**
 * Instances are built with a target paired to a code. Any code outside 0 to 28 falls to the
 * activity-recreate branch, so that branch needs an Activity target.
 */
class DispatchRunnable: Runnable {
    @JvmField
    val code: Int
    @JvmField
    val target: Any?

    constructor(target: Any?, code: Int) {
        this.code = code
        this.target = target
    }

    /**
     * The code argument is ignored here; the controller is always paired with code 15, which sends
     * its analytics event.
     */
    constructor(target: PlayerController?, code: Int) : this(target as Any?, 15)
    /**
     * The player is not stored. The message becomes the target and code 16 delivers it.
     */
    constructor(player: PlayerController?, message: TargetMessage?) : this(message, 16)

    override fun run() {
        when (code) {
            0 -> (target as FontPrefetchTask).loader.flutterJni.prefetchDefaultFontManager()
            1 -> (target as ViewHost).controller.update()
            2 -> { (target as PendingCounter).pending-- }
            3 -> ViewRefresher.refresh(target as ViewRefresher)
            4 -> {
               val instanceManager = target as InstanceManager
               // Once the manager is stopped, this branch neither drains nor reschedules, so the
               // periodic cleanup ends.
               if (!instanceManager.stopped) {
                   while (true) {
                       // Drains every reference the garbage collector has enqueued. A reference
                       // with no recorded id is skipped with continue, and an empty poll ends the
                       // loop.
                       val weakReference = instanceManager.referenceQueue.poll() as WeakReference<*>?
                       if (weakReference != null) {
                           val longId = instanceManager.referenceIds.remove(
                               weakReference
                           )
                           if (longId != null) {
                               // The id is removed from both the strong and weak maps before the
                               // removal message is sent, so local state is cleared whatever the
                               // reply.
                               instanceManager.strongInstances.remove(longId)
                               instanceManager.weakInstances.remove(longId)
                               val api = instanceManager.finalizationListener.api
                               val reply = RemovalReply(longId)
                               MessageChannel(
                                   api.messenger,
                                   "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                                   InstanceManagerApi.codecProvider.get(),
                                   null
                               ).send(listOf(longId), CallbackAdapter(reply, 8))
                           } else {
                               continue
                           }
                       } else {
                           break
                       }
                   }
                   // Reposts this same cleanup after cleanupInterval, so draining repeats for as
                   // long as the manager is not stopped.
                   val handler = instanceManager.handler
                   handler.postDelayed(
                       instanceManager.cleanupRunnable,
                       instanceManager.cleanupInterval
                   )
               }
            }
            5 -> {
                (target as ToastHolder).toast?.show()
            }
            6 -> {
               val owner = target as ProcessLifecycleOwner
               val registry = owner.registry
               // ON_PAUSE is sent only when resumedCounter is zero, and ON_STOP needs startedCounter at
               // zero and the pause flag set, so a stop is never sent before a pause.
               if (owner.resumedCounter == 0) {
                   owner.pauseSent = true
                   registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
               }
               // The pause flag is set before ON_PAUSE is handled, but stopSent is set only after
               // ON_STOP is handled.
               if (owner.startedCounter == 0 && owner.pauseSent) {
                   registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                   owner.stopSent = true
               }
            }
            7 -> {
               val manager = target as NoisyAudioManager
               val context = manager.context
               val receiver = manager.receiver
               // Unregisters the manager's receiver; unregistering one that is not registered
               // throws from the platform call.
               context.unregisterReceiver(receiver)
            }
            8 -> {
               val receiver = target as NoisyAudioReceiver
               // The registered flag is checked first, so a broadcast that arrives after the
               // manager stops being registered does not change the player.
               if (receiver.manager.registered) {
                   receiver.listener.player.updatePlayWhenReady(3, false)
               }
            }
            9 -> WorkInitializer.b(target as WorkInitializer)
            10 -> FirebaseInstallations.d(target as FirebaseInstallations)
            11 -> {
               val deferred = target as DeferredRunnable
               val runnable = deferred.runnable
               // The runnable runs at most once: it is nulled after running. If run() throws, it
               // is not cleared and could run again.
               if (runnable != null) {
                   runnable.run()
                   deferred.runnable = null
               }
            }
            12 -> ActivityTask.execute(target as ActivityTask)
            13 -> {
               val holder = target as NetworkListenerRef
               val listener = holder.reference.get()
               if (listener != null) {
                   val networkType = holder.observer.getNetworkType()
                   val estimator = listener.estimator
                   synchronized(estimator) {
                       val previousType = estimator.networkType
                       // Proceeds only if the previous type is 0 or resets are allowed, and the
                       // type changed or no country is known. For example, previous 0 and new 2
                       // passes, while previous 2 and new 2 with a known country does nothing.
                       if ((previousType == 0 || estimator.resetOnNetworkTypeChange) && (previousType != networkType || estimator.countryCode == null)) {
                           estimator.networkType = networkType
                           // For types 0, 1 and 8, only the stored type changes; the estimate and
                           // counters are kept.
                           if (networkType != 1 && networkType != 0 && networkType != 8) {
                               if (estimator.countryCode == null) {
                                   val context = estimator.context
                                   val telephonyManager = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                                   val networkCountryIso = telephonyManager?.networkCountryIso
                                   // The country comes from the telephony network ISO when a
                                   // context, a TelephonyManager and a non-empty ISO all exist.
                                   // Otherwise it comes from the default locale's country.
                                   estimator.countryCode = if (context != null && telephonyManager != null && !TextUtils.isEmpty(networkCountryIso)) {
                                       CountryCodes.normalize(networkCountryIso)
                                   } else {
                                       val country = Locale.getDefault().country
                                       CountryCodes.normalize(country)
                                   }
                               }
                               // The estimate restarts from the per-type initial bitrate, and the
                               // current sample is reported before the counters are zeroed.
                               estimator.bitrateEstimate = estimator.initialBitrate(networkType)
                               val elapsedRealtime = SystemClock.elapsedRealtime()
                               // Elapsed time counts only while streams are active. For example,
                               // streamCount 2, a start of 1000 and now 4500 give 3500; with no
                               // streams it is 0. The Long difference is truncated by toInt().
                               val elapsedMs = if (estimator.streamCount > 0) {
                                   (elapsedRealtime - estimator.sampleStartTimeMs).toInt()
                               } else 0
                               estimator.notifySample(elapsedMs, estimator.sampleBytesTransferred, estimator.bitrateEstimate)
                               estimator.sampleStartTimeMs = elapsedRealtime
                               estimator.sampleBytesTransferred = 0
                               estimator.totalBytesTransferred = 0
                               estimator.totalElapsedTimeMs = 0
                               val percentile = estimator.percentile
                               // Clearing the samples and resetting sortOrder, nextIndex and
                               // totalWeight empties the percentile, so later estimates use only
                               // samples from the new network.
                               percentile.samples.clear()
                               percentile.sortOrder = -1
                               percentile.nextIndex = 0
                               percentile.totalWeight = 0
                           }
                       }
                   }
               }
            }
            14 -> {
               val playerImpl = target as PlayerImpl
               val session = playerImpl.audioSession
               val context = playerImpl.context
               val audioSessionId =
                   AudioManagers.getAudioManager(context).generateAudioSessionId()
               session.audioSessionId =
                   if (audioSessionId == AudioManager.ERROR) 0 else audioSessionId
               val sessionId = session.audioSessionId
               val update = AudioSessionUpdate(session, sessionId, 0)
               val handlerWrapper = session.handler
               // The update is posted only while the handler's looper thread is alive; otherwise
               // it is dropped.
               if (handlerWrapper.handler.looper.thread.isAlive) {
                   handlerWrapper.post(update)
               }
            }
            15 -> { val controller = target as PlayerController
               val collector = controller.analytics
               collector.sendEvent(collector.currentEventTime(), 1034, EventInvoker(15))
            }
            16 -> { val message = target as TargetMessage
               var failure: PlayerException? = null
               try {
                   synchronized(message) {  }

                   try {
                       // markProcessed(true) runs in finally, so the message is marked processed
                       // even when handleMessage throws.
                       message.target.handleMessage(message.type, message.payload)
                   } finally {
                       message.markProcessed(true)
                   }
               } catch (exception: PlayerException) {
                   failure = exception
               }

               // Only a PlayerException is logged here and rethrown wrapped in a RuntimeException;
               // other exceptions propagate unlogged.
               if (failure != null) {
                   MediaLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", failure)
                   throw RuntimeException(failure)
               }
            }
            17 -> {
                val collector = target as AnalyticsCollector
                val eventTime = collector.currentEventTime()
                collector.sendEvent(eventTime, 1028, EventInvoker(23))
                // Listeners are released after the event is sent, so they still receive it.
                collector.listeners.release()
            }
            18 -> (target as io.flutter.plugin.platform.q).f(false)
            19 -> (target as EventListeners).send(-1, AnalyticsEvent(29))
            20 -> { val playbackMonitor = target as PlaybackMonitor
                // Nothing happens until elapsedMs reaches 300000. For example, 299999 leaves the
                // state alone, while 300000 requests a reset and zeroes the counter.
                if (playbackMonitor.elapsedMs >= 300000) {
                    val state = playbackMonitor.owner.state
                    state.resetPending = true
                    playbackMonitor.elapsedMs = 0L
                }
            }
            21 -> {
                ((target as ChainedTask).next as ChainedTask).complete()
            }
            22 -> { val taskQueue = target as TaskQueue
                 val pending = taskQueue.pending
                 // Runs queued tasks in order until the queue empties or a task becomes current.
                 // Each task is removed only after it runs, so one that throws stays at the head.
                 while (pending.isNotEmpty() && taskQueue.current == null) {
                     val task = pending[0]
                     task.runnable.run()
                     pending.removeAt(0)
                } }
            23 -> (target as NetworkStatus).refresh()
            24 -> { val watcher = target as ConnectivityWatcher
                val sink = watcher.sink
                val tracker = watcher.monitor
                val connectivityManager = tracker.connectivityManager
                val activeNetwork = connectivityManager.activeNetwork
                val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
                // Reads the capabilities of the active network and delivers the resulting status
                // to the sink.
                val status = NetworkStatus.fromCapabilities(capabilities)
                sink.success(status)
            }
            25 -> ExternalParser.a(target as InputStream)
            26 -> { val counter = target as ReleaseCounter
                    synchronized(counter.lock) {
                        // Once released, further calls leave the count untouched.
                        if (!counter.released) {
                            val remaining = counter.count - 1
                            counter.count = remaining
                            // Reaching exactly zero completes the counter, while going below zero
                            // records an IllegalStateException instead. For example, count 1
                            // completes and count 0 yields the failure.
                            if (remaining <= 0) {
                                if (remaining < 0) {
                                    counter.failure = IllegalStateException()
                                } else {
                                    counter.complete()
                                }
                            }
                        }
                    }}
            27 -> (target as HandlerThread).quit()
            28 -> (target as ScheduledWorker).execute()
            else -> { val activity = target as Activity
                    // A finishing activity is never recreated.
                    if (activity.isFinishing) return
                    val handler = RecreateHelper.mainHandler
                    val method = RecreateHelper.relaunchMethod
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        activity.recreate()
                    } else {
                        // On API 26 and 27, relaunch goes through the reflective method, so that
                        // method must be present; every path below API 28 also needs a stop
                        // method.
                        val legacyRelaunch = Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1
                        if ((!legacyRelaunch || method != null) && (RecreateHelper.stopMethod != null || RecreateHelper.stopMethodLegacy != null)) {
                            try {
                                val token = RecreateHelper.tokenField[activity]
                                // a missing token or activity thread falls back to a plain recreate
                                val activityThread: Any? = if (token != null) RecreateHelper.activityThreadField[activity] else null
                                // Lifecycle callbacks are registered, and a task for them is
                                // posted around the recreation; a second task with the application
                                // is posted after it, whether or not it succeeded.
                                if (token != null && activityThread != null) {
                                    val application = activity.application
                                    val callbacks = RecreateCallbacks(activity)
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    handler.post(PostedTask(callbacks, token, 3))
                                    var recreated = true
                                    try {
                                        if (legacyRelaunch) {
                                            method!!.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                        } else {
                                            activity.recreate()
                                        }
                                    } catch (error: Throwable) {
                                        // A failed relaunch leaves recreated false, so control
                                        // falls through to the plain recreate below.
                                        recreated = false
                                    }
                                    handler.post(PostedTask(application, callbacks, 4))
                                    if (recreated) {
                                        return
                                    }
                                }
                            } catch (ignored: Throwable) {
                            }
                        }
                        // Any missing prerequisite, reflection failure or unsuccessful relaunch
                        // ends in a plain recreate.
                        activity.recreate()
                    } }
        }
    }
}
