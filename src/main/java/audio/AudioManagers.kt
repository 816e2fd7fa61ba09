/*
 * Looks up the platform audio service from a context and casts it to AudioManager.
 */
package audio

import android.content.Context
import android.media.AudioManager

/** Gives the system's AudioManager. */
object AudioManagers {
    @JvmStatic
    fun getAudioManager(context: Context): AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
