package tv.zenbetix.adsmanager.common.config

/**
 * The per-alias configuration as [tv.zenbetix.adsmanager.AdManager] names it: the same role as
 * [AdConfig], which the providers and [CascadeConfig] implement.
 */
typealias PlacementConfig = AdConfig
