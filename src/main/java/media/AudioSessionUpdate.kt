package media

/** A session update that chooses its work by code. */
class AudioSessionUpdate(@JvmField val session: AudioSession, @JvmField val sessionId: Int, @JvmField val code: Int) :
    Runnable {
    override fun run() {
        when (code) {
            // Any other code does nothing.
            0 -> session.listener(sessionId)
        }
    }
}
