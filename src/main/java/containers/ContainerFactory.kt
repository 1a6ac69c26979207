// Gson's default sorted/queue/tree container constructors (ConstructorConstructor's anonymous classes), as
// ClientListener.findConstructor (which follows Gson's ConstructorConstructor.get) returns them.
package containers

import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import java.util.ArrayDeque
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentSkipListMap

/** 24 TreeSet, 25 ArrayDeque, 26 ConcurrentSkipListMap, 27 TreeMap, 28 LinkedTreeMap. */
class ContainerFactory(@JvmField val kind: Int) : ObjectConstructor<Any>
{
    override fun construct(): Any
    {
        return when (kind)
        {
            24 -> TreeSet<Any?>()
            25 -> ArrayDeque<Any?>()
            26 -> ConcurrentSkipListMap<Any, Any>()
            27 -> TreeMap<Any?, Any?>()
            else -> LinkedTreeMap<Any?, Any?>()
        }
    }
}
