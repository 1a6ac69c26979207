// Minimal shape of Gson's failing ObjectConstructor (ConstructorConstructor's anonymous classes) that
// ClientListener.findConstructor, a copy of ConstructorConstructor.get, returns: it throws the message.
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
