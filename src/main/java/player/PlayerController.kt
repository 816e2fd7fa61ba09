package player

import analytics.AnalyticsCollector

/** Controls a player. */
class PlayerController(@JvmField val player: PlayerImpl, @JvmField val analytics: AnalyticsCollector)
