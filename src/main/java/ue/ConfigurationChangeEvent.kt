package ue

/**
 * EventBus event: the home configuration changed.
 */
class ConfigurationChangeEvent
