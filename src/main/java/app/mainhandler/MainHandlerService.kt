package app.mainhandler

/**
 * The main-thread service that lockfree.ServiceRegistry lists.
 */
class MainHandlerService
