// Gson's EnumSet, no-args-constructor and Unsafe constructors (ConstructorConstructor's anonymous classes), as
// ClientListener.findConstructor (which follows Gson's ConstructorConstructor.get) returns them.
package handlers

import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import java.lang.reflect.Constructor
import java.lang.reflect.ParameterizedType
import java.util.EnumSet

/** 19: target is the raw Class, made through Unsafe; 20: target is the EnumSet Type; 21: target is the no-args Constructor. */
class CompositeHandler(@JvmField val target: Any, @JvmField val kind: Int) : ObjectConstructor<Any?>
{
    override fun construct(): Any?
    {
        return when (kind)
        {
            19 -> UnsafeAllocator.INSTANCE.newInstance(target as Class<*>)

            20 ->
            {
                val elementType = (target as? ParameterizedType)?.actualTypeArguments?.get(0)

                if (elementType !is Class<*>)
                {
                    throw JsonIOException("Invalid EnumSet type: $target")
                }

                @Suppress("UNCHECKED_CAST")
                EnumSet.noneOf(elementType as Class<Nothing>)
            }

            else -> (target as Constructor<*>).newInstance()
        }
    }
}
