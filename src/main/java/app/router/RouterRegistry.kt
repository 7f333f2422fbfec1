/*
 * Holds routers in one shared instance, keyed by uniformId. Registering a duplicate id replaces
 * the earlier router, then throws when Logger.isDebug() returns true.
 */
package app.router

import com.ss.android.utils.kit.Logger

class RouterRegistry private constructor() {
    private val routers: MutableMap<String, Router> = HashMap()

    fun register(router: Router) {
        val old = routers.put(router.uniformId(), router)
        if (old != null && Logger.isDebug()) {
            throw Exception("router $old has same uniformID ${old.uniformId()}")
        }
    }

    companion object {
        val className: String = RouterRegistry::class.java.name

        val instance = RouterRegistry()
    }
}
