// Stand-in for the Flutter engine's loader.
package io.flutter.embedding.engine.loader

import io.flutter.embedding.engine.FlutterJNI

/** Holds the engine's JNI bridge. */
class FlutterLoader(@JvmField val flutterJni: FlutterJNI)
