package pw.kmp.kodeinject

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.generic

/**
 * Instruments this Kodein module to provide Inject-bindings
 */
inline fun <reified T : Any> Kodein.Builder.injected() = InjectionProvider(T::class, generic<T>())

/**
 * Instruments this Kodein module to provide singleton Inject-bindings
 */
inline fun <reified T : Any> Kodein.Builder.injectedSingleton() = SingletonInjectionProvider(T::class, generic<T>())
