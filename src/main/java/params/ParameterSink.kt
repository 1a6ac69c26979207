// Minimal shape of the Facebook SDK's GraphRequest.KeyValueSerializer that QueryBuilder's copied code implements.
package params

interface ParameterSink
{
    fun addParameter(key: String, value: String)
}
