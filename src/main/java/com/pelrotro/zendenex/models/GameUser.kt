package com.pelrotro.zendenex.models

/** A player of a multiplayer game, under the name the play screens use. */
typealias GameUser = app.game.GameUser
