// Gson's EnumMap constructor (a ConstructorConstructor anonymous class), as
// ClientListener.findConstructor (which follows Gson's ConstructorConstructor.get) returns it (kind 18).
package factories

import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumMap

class EnumMapConstructor(@JvmField val type: Type, @JvmField val kind: Int) : ObjectConstructor<Any>
{
    override fun construct(): Any
    {
        val keyType = (type as? ParameterizedType)?.actualTypeArguments?.get(0)

        if (keyType !is Class<*>)
        {
            throw JsonIOException("Invalid EnumMap type: $type")
        }

        @Suppress("UNCHECKED_CAST")
        return EnumMap<Nothing, Any?>(keyType as Class<Nothing>)
    }
}
