package app.zendenex.ui

/**
 * A signed-in account ("Regular") or an anonymous one.
 */
enum class UserType {
    Regular,
    Anonymous
}
