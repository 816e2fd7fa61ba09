// Stand-in for Firebase Installations; its servers are not reached here.
package com.google.firebase.installations

/** Counts the calls. */
class FirebaseInstallations {
    @JvmField
    var calls = 0

    companion object {
        @JvmStatic
        fun d(installations: FirebaseInstallations) {
            installations.calls++
        }
    }
}
