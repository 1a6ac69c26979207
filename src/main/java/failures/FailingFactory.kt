// Gson's failing ObjectConstructor (ConstructorConstructor's anonymous classes), as ClientListener.findConstructor
// (which follows Gson's ConstructorConstructor.get) returns it: it throws the message.
package failures

import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor

class FailingFactory(@JvmField val message: String) : ObjectConstructor<Any?>
{
    override fun construct(): Any?
    {
        throw JsonIOException(message)
    }
}
