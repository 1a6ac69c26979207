package callbacks

/** The typed callback holder under the name its callers use. */
typealias EventCallback = app.dispatch.TypedHolder
