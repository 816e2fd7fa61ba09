/*
 * Reacts only to the becoming-noisy broadcast, by posting a code-8 dispatch to the main looper;
 * the test expects this to leave playWhenReady false with reason 3.
 */
package audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import app.dispatch.DispatchRunnable
import player.PlayerController

/** Hears that audio is becoming noisy. */
class NoisyAudioReceiver(@JvmField val manager: NoisyAudioManager, @JvmField val listener: PlayerController) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
            // The work runs later on the main looper, so it needs an idle pass. If the manager is
            // disabled before then, playback is left untouched, as the test shows.
            Handler(Looper.getMainLooper()).post(DispatchRunnable(this, 8))
        }
    }
}
