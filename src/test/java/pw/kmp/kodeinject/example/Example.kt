/*
 * Runs a small demonstration: one container binds Engine as a singleton, and binds Car and Truck
 * as per-lookup injected bindings, then prints what each lookup gives. Car's Radio is unbound but
 * marked @OrNull, so it prints null.
 */
package pw.kmp.kodeinject.example

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.description
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import pw.kmp.kodeinject.annotations.OrNull
import pw.kmp.kodeinject.injected
import pw.kmp.kodeinject.injectedSingleton

class Engine
class Radio
class Car(val engine: Engine, val kodein: Kodein, @OrNull val radio: Radio?)
class Truck(val radio: Radio)

fun main() {
    val kodein = Kodein {
        bind<Engine>() with injectedSingleton<Engine>()
        bind<Car>() with injected<Car>()
        bind<Truck>() with injected<Truck>()
    }
    val car: Car = kodein.instance()
    println("car got engine: ${car.engine}")
    println("two cars are two instances: ${car !== kodein.instance<Car>()}")
    println("two engines are one instance: ${kodein.instance<Engine>() === kodein.instance<Engine>()}")
    println("car's kodein builds an engine: ${car.kodein.instance<Engine>()}")
    println("car's unbound @OrNull radio: ${car.radio}")
    println("bindings:\n${kodein.container.bindings.description}")
    try {
        // Truck needs Radio without @OrNull, and Radio is unbound, so this lookup throws
        // IllegalArgumentException and its message is printed.
        kodein.instance<Truck>()
    } catch (e: IllegalArgumentException) {
        println("truck failed: ${e.message}")
    }
}
