package app.game

/** Kind of a wallet/transaction error carried by GenericError: none, or no signed-in user. */
enum class ErrorType {
    NoError,
    UserNull
}
