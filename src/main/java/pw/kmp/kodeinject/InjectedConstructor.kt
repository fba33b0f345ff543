/*
 * Builds an instance of a class by reflection, picking a constructor whose parameters the given
 * Kodein container can supply. The companion's create chooses the constructor, then inject
 * resolves each parameter and calls it, so canProvide and provideParameter must agree on which
 * types count as available.
 */
package pw.kmp.kodeinject

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.TT
import com.github.salomonbrys.kodein.description
import pw.kmp.kodeinject.annotations.OrNull
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.KParameter
import kotlin.reflect.jvm.javaType

class InjectedConstructor<out T : Any>(val constructor: KFunction<T>, val kodein: Kodein) {
    fun inject(): T = constructor.callBy(provideParameters())

    internal fun provideParameters(): Map<KParameter, Any?> = constructor.parameters.map {
        it to provideParameter(it.type.javaType as Class<*>)
    }.toMap()

    @Suppress("UNCHECKED_CAST")
    internal fun <T : Any> provideParameter(type: Class<T>): T? = when (type) {
        Kodein::class.java -> kodein as T
        else -> kodein.ProviderOrNull(TT(type))?.invoke()
    }

    companion object {
        /**
         * Takes the first constructor, in reflection's order, whose every parameter passes
         * canProvide; if none does, the exception lists the container's registered bindings.
         */
        fun <T : Any> create(type: KClass<T>, kodein: Kodein) = type.constructors.filter { ctor ->
            ctor.parameters.all { canProvide(it, kodein) }
        }.firstOrNull()?.let { InjectedConstructor(it, kodein) } ?: throw IllegalArgumentException("No constructors of ${type.simpleName} "
                + "match available bindings.\n"
                + "Registered in Kodein:\n"
                + kodein.container.bindings.description)

        internal fun canProvide(param: KParameter, kodein: Kodein): Boolean {
            val javaType = param.type.javaType
            // Parameterized types such as List<String> do not map to a plain Class and are
            // rejected.
            if (javaType !is Class<*>) {
                return false
            }
            return kodein.ProviderOrNull(TT(javaType)) != null || javaType == Kodein::class.java || param.annotations.any { it is OrNull }
        }
    }
}
