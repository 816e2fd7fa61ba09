/*
 * Holds the player's context and audio session, the play-when-ready flag, and the reason for its
 * last change.
 */
package player

import android.content.Context
import media.AudioSession

/** The player. */
class PlayerImpl(@JvmField val context: Context, @JvmField val audioSession: AudioSession) {
    @JvmField
    var playWhenReady = true
    @JvmField
    var playWhenReadyReason = 0

    /**
     * Records the reason together with the flag; the noisy-audio test expects reason 3 with false.
     */
    fun updatePlayWhenReady(reason: Int, playWhenReady: Boolean) {
        this.playWhenReadyReason = reason
        this.playWhenReady = playWhenReady
    }
}
