// Part of the stand-in for the Firebase Realtime Database SDK (and used by the Firestore stand-in):
// converts the app's objects to plain maps/lists/Long/Double/String/Boolean and back, the way the
// SDKs' class mapper does: bean getters/setters and public fields by their bean names, @Exclude
// honoured, enums by name, nested maps and lists, classes built through their no-argument constructor.
package com.google.firebase.database.core

import com.google.firebase.database.DatabaseException
import com.google.firebase.database.Exclude
import java.lang.reflect.Field
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

object ObjectMapper {

    /** Object -> plain value (Map<String, Any?>, List<Any?>, Long, Double, String, Boolean or null). */
    @JvmStatic
    fun toPlain(value: Any?): Any? = when (value) {
        null -> null
        is String, is Boolean -> value
        is Int, is Long, is Short, is Byte -> (value as Number).toLong()
        is Float, is Double -> (value as Number).toDouble()
        is Number -> value.toDouble()
        is Char -> value.toString()
        is Enum<*> -> value.name
        is Map<*, *> -> {
            val out = LinkedHashMap<String, Any?>()
            for ((k, v) in value) {
                if (k !is String) throw DatabaseException("Maps with non-string keys are not supported")
                out[k] = toPlain(v)
            }
            out
        }
        is Collection<*> -> value.map { toPlain(it) }
        is Array<*> -> value.map { toPlain(it) }
        is java.util.Date -> throw DatabaseException("Serializing Dates is not supported")
        else -> beanToMap(value)
    }

    private fun beanToMap(bean: Any): Map<String, Any?> {
        val out = LinkedHashMap<String, Any?>()
        val excluded = HashSet<String>()
        var cls: Class<*>? = bean.javaClass
        // Excluded fields also exclude their property (Kotlin puts @get:Exclude on the getter).
        while (cls != null && cls != Any::class.java) {
            for (f in cls.declaredFields) if (f.isAnnotationPresent(Exclude::class.java)) excluded.add(f.name)
            cls = cls.superclass
        }
        for (m in bean.javaClass.methods) {
            val name = getterName(m) ?: continue
            if (m.isAnnotationPresent(Exclude::class.java)) { excluded.add(name); continue }
            if (name in excluded || out.containsKey(name)) continue
            out[name] = toPlain(m.invoke(bean))
        }
        for (f in bean.javaClass.fields) {
            if (Modifier.isStatic(f.modifiers) || Modifier.isTransient(f.modifiers)) continue
            if (f.isAnnotationPresent(Exclude::class.java) || f.name in excluded || out.containsKey(f.name)) continue
            out[f.name] = toPlain(f.get(bean))
        }
        for (name in excluded) out.remove(name)
        // A bean with no readable properties becomes an empty map here; the SDK's mapper throws a
        // DatabaseException saying there are no properties to serialize.
        return out
    }

    private fun getterName(m: Method): String? {
        if (m.parameterCount != 0 || Modifier.isStatic(m.modifiers) || m.declaringClass == Any::class.java) return null
        if (m.isBridge || m.isSynthetic) return null
        // Getters that platform interfaces add (e.g. Parcelable's hidden getStability(), invisible to
        // apps on a device) are not properties of the app's class.
        val owner = m.declaringClass.name
        if (owner.startsWith("android.") || owner.startsWith("java.") || owner.startsWith("kotlin.")) return null
        val n = m.name
        return when {
            n.startsWith("get") && n.length > 3 && n != "getClass" -> decap(n.substring(3))
            n.startsWith("is") && n.length > 2 &&
                (m.returnType == Boolean::class.javaPrimitiveType || m.returnType == java.lang.Boolean::class.java) -> decap(n.substring(2))
            else -> null
        }
    }

    private fun decap(s: String): String =
        if (s.length > 1 && s[1].isUpperCase() && s[0].isUpperCase()) s else s[0].lowercaseChar() + s.substring(1)

    /** Plain value -> instance of [type]. */
    @JvmStatic
    fun <T> fromPlain(value: Any?, cls: Class<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return convert(value, cls) as T?
    }

    @JvmStatic
    fun convert(value: Any?, type: Type): Any? {
        if (value == null) return null
        return when (type) {
            is Class<*> -> convertToClass(value, type)
            is ParameterizedType -> {
                val raw = type.rawType as Class<*>
                val args = type.actualTypeArguments
                when {
                    Map::class.java.isAssignableFrom(raw) -> toMap(value, args[1], raw)
                    Collection::class.java.isAssignableFrom(raw) -> toList(value, args[0], raw)
                    else -> convertToClass(value, raw)
                }
            }
            is WildcardType -> convert(value, type.upperBounds.firstOrNull() ?: Any::class.java)
            is TypeVariable<*> -> convert(value, type.bounds.firstOrNull() ?: Any::class.java)
            is GenericArrayType -> toList(value, type.genericComponentType, List::class.java)
            else -> value
        }
    }

    private fun convertToClass(value: Any, cls: Class<*>): Any? {
        return when {
            cls == Any::class.java -> value
            cls == String::class.java -> value as? String
                ?: throw DatabaseException("Failed to convert value of type ${value.javaClass.name} to String")
            cls == Boolean::class.javaPrimitiveType || cls == java.lang.Boolean::class.java -> value as? Boolean
                ?: throw DatabaseException("Failed to convert value of type ${value.javaClass.name} to boolean")
            // A value outside the 32-bit range gives a wrong int here and no error; the SDK throws
            // a DatabaseException for such a value.
            cls == Int::class.javaPrimitiveType || cls == java.lang.Integer::class.java -> number(value, cls).toInt()
            cls == Long::class.javaPrimitiveType || cls == java.lang.Long::class.java -> number(value, cls).toLong()
            cls == Double::class.javaPrimitiveType || cls == java.lang.Double::class.java -> number(value, cls).toDouble()
            cls == Float::class.javaPrimitiveType || cls == java.lang.Float::class.java -> number(value, cls).toFloat()
            cls == Short::class.javaPrimitiveType || cls == java.lang.Short::class.java -> number(value, cls).toShort()
            cls == Byte::class.javaPrimitiveType || cls == java.lang.Byte::class.java -> number(value, cls).toByte()
            cls.isEnum -> {
                val name = value as? String
                    ?: throw DatabaseException("Expected a String while deserializing to enum ${cls.name}")
                cls.enumConstants.firstOrNull { (it as Enum<*>).name == name }
                    ?: throw DatabaseException("Could not find enum value of ${cls.name} for value \"$name\"")
            }
            Map::class.java.isAssignableFrom(cls) -> toMap(value, Any::class.java, cls)
            Collection::class.java.isAssignableFrom(cls) -> toList(value, Any::class.java, cls)
            cls.isArray -> throw DatabaseException("Converting to Arrays is not supported, please use Lists instead")
            else -> toBean(value, cls)
        }
    }

    private fun number(value: Any, cls: Class<*>): Number = value as? Number
        ?: throw DatabaseException("Failed to convert a value of type ${value.javaClass.name} to ${cls.name}")

    private fun toMap(value: Any, valueType: Type, raw: Class<*>): Map<String, Any?> {
        val out: MutableMap<String, Any?> =
            if (raw.isAssignableFrom(HashMap::class.java) && !raw.isAssignableFrom(LinkedHashMap::class.java)) HashMap()
            else if (raw == HashMap::class.java) HashMap() else LinkedHashMap()
        // A List is also accepted and read into a map keyed by index, with null entries left out;
        // the SDK's mapper throws "Expected a Map while deserializing" for a list.
        when (value) {
            is Map<*, *> -> for ((k, v) in value) out[k.toString()] = convert(v, valueType)
            // A node whose keys are 0, 1, 2 ... reads back as a list; as a map it keeps those keys.
            is List<*> -> value.forEachIndexed { i, v -> if (v != null) out[i.toString()] = convert(v, valueType) }
            else -> throw DatabaseException("Expected a Map while deserializing, but got a ${value.javaClass}")
        }
        return out
    }

    private fun toList(value: Any, elementType: Type, raw: Class<*>): Collection<Any?> {
        // A Map is also accepted, and its values are taken in the map's order; the SDK's mapper
        // throws "Expected a List while deserializing" for a map.
        val items: List<Any?> = when (value) {
            is List<*> -> value
            is Map<*, *> -> value.values.toList()
            else -> throw DatabaseException("Expected a List while deserializing, but got a ${value.javaClass}")
        }
        val out: MutableCollection<Any?> = if (Set::class.java.isAssignableFrom(raw)) LinkedHashSet() else ArrayList()
        for (v in items) out.add(convert(v, elementType))
        return out
    }

    private fun toBean(value: Any, cls: Class<*>): Any {
        val map = value as? Map<*, *>
            ?: throw DatabaseException("Can't convert object of type ${value.javaClass.name} to type ${cls.name}")
        val ctor = try {
            cls.getDeclaredConstructor().also { it.isAccessible = true }
        } catch (e: NoSuchMethodException) {
            throw DatabaseException("Class ${cls.name} does not define a no-argument constructor.")
        }
        val bean = ctor.newInstance()
        for ((k, v) in map) {
            val name = k.toString()
            val setter = findSetter(cls, name)
            if (setter != null) {
                setter.isAccessible = true
                setter.invoke(bean, convert(v, setter.genericParameterTypes[0]).let { nullSafe(it, setter.parameterTypes[0]) })
                continue
            }
            val field = findField(cls, name)
            if (field != null) {
                field.isAccessible = true
                field.set(bean, nullSafe(convert(v, field.genericType), field.type))
                continue
            }
            android.util.Log.w("ClassMapper", "No setter/field for $name found on class ${cls.name}")
        }
        return bean
    }

    private fun nullSafe(v: Any?, type: Class<*>): Any? {
        if (v != null || !type.isPrimitive) return v
        return when (type) {
            Boolean::class.javaPrimitiveType -> false
            Int::class.javaPrimitiveType -> 0
            Long::class.javaPrimitiveType -> 0L
            Double::class.javaPrimitiveType -> 0.0
            Float::class.javaPrimitiveType -> 0f
            Short::class.javaPrimitiveType -> 0.toShort()
            Byte::class.javaPrimitiveType -> 0.toByte()
            else -> null
        }
    }

    private fun findSetter(cls: Class<*>, name: String): Method? {
        val candidates = cls.methods.filter {
            it.name.startsWith("set") && it.name.length > 3 && it.parameterCount == 1 &&
                !Modifier.isStatic(it.modifiers) && !it.isAnnotationPresent(Exclude::class.java)
        }
        return candidates.firstOrNull { decap(it.name.substring(3)) == name }
            ?: candidates.firstOrNull { it.name.substring(3).equals(name, ignoreCase = true) }
    }

    private fun findField(cls: Class<*>, name: String): Field? {
        var c: Class<*>? = cls
        while (c != null && c != Any::class.java) {
            val f = c.declaredFields.firstOrNull {
                (it.name == name || it.name.equals(name, ignoreCase = true)) && Modifier.isPublic(it.modifiers) &&
                    !Modifier.isStatic(it.modifiers) &&
                    !it.isAnnotationPresent(Exclude::class.java)
            }
            if (f != null) return f
            c = c.superclass
        }
        return null
    }
}
