// Stand-in for a Flutter engine platform class.
package io.flutter.plugin.platform

/** Keeps the flag it was given. */
class q {
    @JvmField
    var flag: Boolean? = null

    fun f(flag: Boolean) {
        this.flag = flag
    }
}
