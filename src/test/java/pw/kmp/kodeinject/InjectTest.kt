/*
 * Tests the injected and injectedSingleton bindings against small fixture classes whose
 * constructors ask for bound types, unbound types, a Kodein parameter or an @OrNull parameter.
 * Each test builds its own Kodein, resolves instances and compares identities: injected gives a
 * new object on every lookup, and injectedSingleton reuses one. Flaky keeps its counter in a
 * companion object, so the counter lives across lookups.
 */
package pw.kmp.kodeinject

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.description
import com.github.salomonbrys.kodein.fullDescription
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import pw.kmp.kodeinject.annotations.OrNull

class Engine
class Wheel
class Car(val engine: Engine, @OrNull val wheel: Wheel?)
class Garage(val kodein: Kodein)
/**
 * The primary constructor needs Wheel, which this test never binds, so Fallback can only be built
 * through the secondary constructor that takes Engine.
 */
class Fallback(val wheel: Wheel) {
    constructor(engine: Engine) : this(Wheel())
}

class Flaky {
    companion object { var calls = 0 }
    /**
     * calls++ compares the old value, so only the first construction throws: 0 throws and leaves
     * 1, and the next attempt sees 1 and succeeds.
     */
    init { if (calls++ == 0) throw IllegalStateException("first call") }
}

class InjectTest {
    @Test
    fun injectedBuildsNewInstanceWithBoundDependencies() {
        val kodein = Kodein {
            bind<Engine>() with injectedSingleton<Engine>()
            bind<Car>() with injected<Car>()
        }
        val car: Car = kodein.instance()
        assertNotSame(car, kodein.instance<Car>())
        assertSame(kodein.instance<Engine>(), car.engine)
    }

    @Test
    fun singletonIsBuiltOnceAndRetriedAfterFailure() {
        val kodein = Kodein { bind<Flaky>() with injectedSingleton<Flaky>() }
        try {
            kodein.instance<Flaky>()
            fail("the first construction throws")
        } catch (e: Exception) {
        }
        val flaky: Flaky = kodein.instance()
        assertSame(flaky, kodein.instance<Flaky>())
        // One failed attempt plus one successful build makes 2, so the second lookup did not
        // construct again.
        assertEquals(2, Flaky.calls)
    }

    @Test
    fun kodeinParameterGetsKodein() {
        val kodein = Kodein {
            bind<Engine>() with injectedSingleton<Engine>()
            bind<Garage>() with injected<Garage>()
        }
        // The Garage's Kodein parameter resolves the same Engine singleton, so it received this
        // container.
        assertSame(kodein.instance<Engine>(), kodein.instance<Garage>().kodein.instance<Engine>())
    }

    @Test
    fun orNullParameterGetsNullOnlyWhenUnbound() {
        val unbound = Kodein {
            bind<Engine>() with injected<Engine>()
            bind<Car>() with injected<Car>()
        }
        // Wheel has no binding here, so the @OrNull parameter is set to null and the lookup still
        // succeeds.
        assertNull(unbound.instance<Car>().wheel)
        val bound = Kodein {
            bind<Engine>() with injected<Engine>()
            bind<Wheel>() with injectedSingleton<Wheel>()
            bind<Car>() with injected<Car>()
        }
        assertSame(bound.instance<Wheel>(), bound.instance<Car>().wheel)
    }

    @Test
    fun firstFittingConstructorIsUsedElseLookupFails() {
        val kodein = Kodein {
            bind<Engine>() with injected<Engine>()
            bind<Fallback>() with injected<Fallback>()
        }
        kodein.instance<Fallback>()
        // Engine is unbound and Car has no other constructor, so no constructor fits.
        val empty = Kodein { bind<Car>() with injected<Car>() }
        try {
            empty.instance<Car>()
            fail("no constructor of Car fits")
        } catch (e: IllegalArgumentException) {
            assertTrue(e.message!!.startsWith("No constructors of Car match available bindings."))
            assertTrue(e.message!!.contains(empty.container.bindings.description))
        }
    }

    @Test
    fun bindingsDescribeThemselves() {
        val kodein = Kodein {
            bind<Car>() with injected<Car>()
            bind<Engine>() with injectedSingleton<Engine>()
        }
        val description = kodein.container.bindings.description
        assertTrue(description, description.contains("injected<Car>()"))
        assertTrue(description, description.contains("injectedSingleton<Engine>()"))
        val full = kodein.container.bindings.fullDescription
        // fullDescription shows the fully qualified class name where description shows the simple
        // one.
        assertTrue(full, full.contains("injected<pw.kmp.kodeinject.Car>()"))
    }
}
