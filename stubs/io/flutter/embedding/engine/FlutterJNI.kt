// Stand-in for the Flutter engine's JNI bridge; no engine runs here.
package io.flutter.embedding.engine

/** Records the font prefetch. */
class FlutterJNI {
    @JvmField
    var fontManagerPrefetched = false

    /**
     * In this stub this only sets a flag, unlike FlutterJNI, which calls into native engine code.
     */
    fun prefetchDefaultFontManager() {
        fontManagerPrefetched = true
    }
}
