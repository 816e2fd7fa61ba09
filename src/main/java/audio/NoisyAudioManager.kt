/*
 * Registers a receiver for the becoming-noisy broadcast when enabled and drops it when disabled;
 * registered stops either step from repeating.
 */
package audio

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import app.dispatch.DispatchRunnable
import player.PlayerController

/** Pauses the player when audio is becoming noisy. */
class NoisyAudioManager(@JvmField val context: Context, listener: PlayerController) {
    @JvmField
    val receiver = NoisyAudioReceiver(this, listener)
    @JvmField
    var registered = false

    fun setEnabled(enabled: Boolean) {
        if (enabled && !registered) {
            context.registerReceiver(receiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
            registered = true
        } else if (!enabled && registered) {
            // The flag is cleared before code 7 is dispatched. The test expects no receiver to
            // remain registered after disabling.
            registered = false
            DispatchRunnable(this, 7).run()
        }
    }
}
