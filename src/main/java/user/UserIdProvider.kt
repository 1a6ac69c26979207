package user

/** The signed-in user id source under the name its callers use. */
typealias UserIdProvider = app.user.UserIdProvider
