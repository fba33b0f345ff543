/*
 * Kodein binding that creates a fresh instance on each request by injecting a matching
 * constructor, labelled "injected" in binding descriptions.
 */
package pw.kmp.kodeinject

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.TypeToken
import com.github.salomonbrys.kodein.bindings.NoArgBinding
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import kotlin.reflect.KClass

open class InjectionProvider<T : Any>(val type: KClass<T>, override val createdType: TypeToken<T>) : NoArgBinding<T> {
    /**
     * Constructor choice is redone on every call, so an unmet dependency throws
     * IllegalArgumentException when the binding is retrieved.
     */
    override fun getInstance(kodein: NoArgBindingKodein, key: Kodein.Key<Unit, T>): T = InjectedConstructor
            .create(type, kodein)
            .inject()

    override fun factoryName(): String = "injected"

    override val description: String
        get() = "${factoryName()}<${createdType.simpleDispString()}>()"

    override val fullDescription: String
        get() = "${factoryName()}<${createdType.fullDispString()}>()"
}
