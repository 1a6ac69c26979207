// Gson's ReflectionHelper members that ClientListener.findConstructor (which follows Gson's
// ConstructorConstructor.get) calls.
package reflection

import com.google.gson.internal.TroubleshootingGuide
import com.google.gson.internal.reflect.ReflectionHelper
import java.lang.reflect.Constructor

object ReflectionSupport
{
    @JvmStatic
    fun describeConstructor(constructor: Constructor<*>): String = ReflectionHelper.constructorToString(constructor)

    /** The troubleshooting link added when the failure is Java 9's InaccessibleObjectException; else empty. */
    @JvmStatic
    fun accessHint(e: Exception): String
    {
        if (e.javaClass.name != "java.lang.reflect.InaccessibleObjectException")
        {
            return ""
        }

        val id = if (e.message?.contains("to module com.google.gson") == true) "reflection-inaccessible-to-module-gson" else "reflection-inaccessible"

        return "\nSee " + TroubleshootingGuide.createUrl(id)
    }
}
