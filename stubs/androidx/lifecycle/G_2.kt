// Stand-in for androidx.lifecycle's process lifecycle owner.
package androidx.lifecycle

/** k started and l resumed activities; m pause sent, n stop sent. */
class G_2 {
    /** Keeps the last event. */
    class Registry {
        @JvmField
        var last: m_2? = null

        fun e(event: m_2) {
            last = event
        }
    }

    @JvmField var k = 0
    @JvmField var l = 0
    @JvmField var m = false
    @JvmField var n = false
    @JvmField val p = Registry()
}
