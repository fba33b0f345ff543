/*
 * Injected binding that builds its instance once and then reuses it.
 */
package pw.kmp.kodeinject

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.TypeToken
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import kotlin.reflect.KClass

class SingletonInjectionProvider<T : Any>(type: KClass<T>, createdType: TypeToken<T>) : InjectionProvider<T>(type, createdType) {
    var instance: T? = null

    override fun getInstance(kodein: NoArgBindingKodein, key: Kodein.Key<Unit, T>): T {
        // The first call constructs through the parent and stores the result; later calls return
        // it without consulting kodein or key.
        if (instance != null) {
            return instance!!
        }
        instance = super.getInstance(kodein, key)
        return instance!!
    }

    override fun factoryName(): String = "injectedSingleton"
}
