/*
 * Collects key=value strings into a list: addParameter URL-encodes the value and appendPair does
 * not. The no-arg form owns its list and prints it, while the list form appends to a list the
 * caller supplies.
 */
package app.zendenex

import params.ParameterSink
import java.net.URLEncoder
import java.util.Locale

class QueryBuilder : ParameterSink
{
    @JvmField
    val mode: Int

    @JvmField
    val pairs: ArrayList<String>

    constructor()
    {
        this.mode = 0

        this.pairs = ArrayList()
    }

    constructor(pairs: ArrayList<String>)
    {
        this.mode = 1

        this.pairs = pairs
    }

    override fun addParameter(key: String, value: String)
    {
        // Only the value is form-encoded as UTF-8 and the key is kept as given, so
        // addParameter("q", "a b") adds q=a+b.
        val str = String.format(Locale.US, "%s=%s", key, URLEncoder.encode(value, "UTF-8"))

        pairs.add(str)
    }

    override fun toString(): String
    {
        return when (this.mode)
        {
            0 -> pairs.toString()
            else -> super.toString()
        }
    }

    fun appendPair(value: Any?, field: String)
    {
        pairs.add(
            """$field=$value"""
        )
    }
}
