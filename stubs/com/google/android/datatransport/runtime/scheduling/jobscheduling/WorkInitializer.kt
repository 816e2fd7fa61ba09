// Stand-in for the data transport's upload scheduler; its servers are not reached here.
package com.google.android.datatransport.runtime.scheduling.jobscheduling

/** Counts the calls. */
class WorkInitializer {
    @JvmField
    var calls = 0

    companion object {
        @JvmStatic
        fun b(initializer: WorkInitializer) {
            initializer.calls++
        }
    }
}
