package app.router

/**
 * A route handler kept by RouterRegistry under its unique id.
 */
interface Router {
    fun uniformId(): String
}
