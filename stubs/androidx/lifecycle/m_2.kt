// Stand-in for androidx.lifecycle's lifecycle event.
package androidx.lifecycle

/** A lifecycle event. */
enum class m_2 { ON_PAUSE, ON_STOP }
