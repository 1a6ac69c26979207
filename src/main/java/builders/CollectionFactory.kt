// Gson's default collection constructors (ConstructorConstructor's anonymous classes), as
// ClientListener.findConstructor (which follows Gson's ConstructorConstructor.get) returns them.
package builders

import com.google.gson.internal.ObjectConstructor
import java.util.concurrent.ConcurrentHashMap

/** 24 LinkedHashSet, 25 ArrayList, 26 ConcurrentHashMap, 27 LinkedHashMap. */
class CollectionFactory(@JvmField val kind: Int) : ObjectConstructor<Any>
{
    override fun construct(): Any
    {
        return when (kind)
        {
            24 -> LinkedHashSet<Any?>()
            25 -> ArrayList<Any?>()
            26 -> ConcurrentHashMap<Any, Any>()
            else -> LinkedHashMap<Any?, Any?>()
        }
    }
}
