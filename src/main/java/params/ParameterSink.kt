// The Facebook SDK's GraphRequest.KeyValueSerializer, which QueryBuilder implements.
package params

interface ParameterSink
{
    fun addParameter(key: String, value: String)
}
