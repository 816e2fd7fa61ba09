package bandwidth

/** Hears network type changes (task 13). */
class NetworkTypeListener(@JvmField val estimator: BandwidthEstimator)
