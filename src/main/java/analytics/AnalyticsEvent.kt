package analytics

/** An analytics event, told apart by its code. */
open class AnalyticsEvent(@JvmField val code: Int)
