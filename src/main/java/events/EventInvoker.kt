package events

import analytics.AnalyticsEvent

/** An event the collector sends. */
class EventInvoker(code: Int) : AnalyticsEvent(code)
