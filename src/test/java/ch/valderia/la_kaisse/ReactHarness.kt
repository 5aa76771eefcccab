package ch.valderia.la_kaisse

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import org.robolectric.RuntimeEnvironment
import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.mockito.MockedStatic
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Maps handed to JS. As on the bridge, a map crosses once and is consumed then. */
private val crossed = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Any, Boolean>())

/** Hands [value] to JS; a map that has already crossed throws, as the bridge's native maps do. */
private fun crossToJs(value: Any?) = synchronized(crossed) {
    if (value is WritableMap) check(crossed.add(value)) { "Map already consumed" }
}

/** A promise that records how it settled. */
class RecordingPromise : Promise {
    private val latch = CountDownLatch(1)
    @Volatile var settled = false
    @Volatile var value: Any? = null
    @Volatile var code: String? = null
    @Volatile var message: String? = null

    /** Runs the main looper until the promise settles, or fails after [seconds]. */
    fun await(seconds: Long = 5): RecordingPromise {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!settled && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            latch.await(10, TimeUnit.MILLISECONDS)
        }
        check(settled) { "promise not settled" }
        return this
    }

    override fun toString() = if (code == null) "resolve($value)" else "reject($code, $message)"

    override fun resolve(value: Any?) {
        crossToJs(value)
        settle(value, null, null)
    }
    override fun reject(code: String, message: String?) = settle(null, code, message)
    override fun reject(code: String, throwable: Throwable?) = settle(null, code, throwable?.message)
    override fun reject(code: String, message: String?, throwable: Throwable?) = settle(null, code, message)
    override fun reject(throwable: Throwable) = settle(null, "EUNSPECIFIED", throwable.message)
    override fun reject(throwable: Throwable, userInfo: WritableMap) = settle(null, "EUNSPECIFIED", throwable.message)
    override fun reject(code: String, userInfo: WritableMap) = settle(null, code, null)
    override fun reject(code: String, throwable: Throwable?, userInfo: WritableMap) = settle(null, code, throwable?.message)
    override fun reject(code: String, message: String?, userInfo: WritableMap) = settle(null, code, message)
    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) = settle(null, code ?: "EUNSPECIFIED", message)
    @Deprecated("") override fun reject(message: String) = settle(null, "EUNSPECIFIED", message)

    private fun settle(value: Any?, code: String?, message: String?) {
        if (settled) return
        this.value = value
        this.code = code
        this.message = message
        settled = true
        latch.countDown()
    }
}

/**
 * A React context as the host gives the modules: JS modules record the events emitted, and an
 * activity is the current activity.
 */
class RecordingReactContext(app: Application) : BridgeReactContext(app) {
    val events = java.util.Collections.synchronizedList(mutableListOf<Pair<String, Any?>>())

    @Suppress("UNCHECKED_CAST")
    override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
        Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
            if (method.name == "emit") {
                crossToJs(args.getOrNull(1))
                events.add(args[0] as String to args.getOrNull(1))
            }
            null
        } as T

    fun eventsNamed(name: String) = synchronized(events) { events.filter { it.first == name }.map { it.second } }
}

/** Starts the modules as the host does, through the packages that MainApplication registers. */
class ReactHarness : AutoCloseable {
    /** Arguments builds its maps natively; the JVM takes the Java-only ones. */
    private val arguments: MockedStatic<Arguments> =
        Mockito.mockStatic(Arguments::class.java) { invocation ->
            when (invocation.method.name) {
                "createMap" -> JavaOnlyMap()
                "createArray" -> JavaOnlyArray()
                else -> invocation.callRealMethod()
            }
        }
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val context = RecordingReactContext(RuntimeEnvironment.getApplication()).apply {
        onHostResume(activity)
        // As on a device, unbinding a service reports no onServiceDisconnected.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : NativeModule> module(name: String): T =
        MainApplication.packages().firstNotNullOf { pkg ->
            if (pkg is BaseReactPackage) pkg.getModule(name, context)
            else pkg.createNativeModules(context).firstOrNull { it.name == name }
        } as T

    /** Makes [service] the one that binding [action] reaches, by package or by component, as on the device. */
    fun installService(component: ComponentName, action: String, service: IBinder) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).apply {
            addServiceIfNotPresent(component)
            addIntentFilterForService(component, IntentFilter(action))
        }
        for (intent in listOf(Intent(action).setPackage(component.packageName), Intent(action).setComponent(component))) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service)
        }
    }

    /** Calls [block] with a fresh promise and waits for it to settle. */
    fun call(block: (Promise) -> Unit): RecordingPromise = RecordingPromise().also(block).await()

    override fun close() {
        arguments.close()
    }
}
