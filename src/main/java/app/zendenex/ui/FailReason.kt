package app.zendenex.ui

/**
 * Why creating or joining a multiplayer game failed.
 */
enum class FailReason {
    INCORRECT_CODE,
    NO_INTERNET,
    FRIEND_MUST_UPDATE,
    APP_MUST_UPDATE,
    NOT_ENOUGH_COINS,
    ON_CANCELLED
}
