package media

/** A player's audio session. */
class AudioSession(@JvmField val handler: HandlerWrapper, @JvmField val listener: (Int) -> Unit) {
    /**
     * Zero until set. The tests expect a nonzero id after dispatch code 14 on the player.
     */
    @JvmField
    var audioSessionId = 0
}
