package app.listeners

/** A guest's drawn-numbers listener (ConfigHolder kind 5) under the name the guest coroutine uses. */
typealias GuestValueListener = app.gamedata.ConfigHolder
