package app.dispatch

import io.flutter.embedding.engine.loader.FlutterLoader

/** The loader's font prefetch (task 0). */
class FontPrefetchTask(@JvmField val loader: FlutterLoader)
