package app.game

/** Kind of a wallet/transaction error carried by GenericError: none, no signed-in user, or the wallet could not be read. */
enum class ErrorType {
    NoError,
    UserNull,
    FetchFailed
}
