/*
 * Connects DallasKeyBridge to JavaScript. On construction it registers the bridge listener, which
 * wraps each captured badge payload in a map under "payload" and emits it as the dallasBadge
 * device event; invalidate clears that listener again. setEnabled arms the bridge with a prefix
 * and reports whether arming worked, and setLoggingEnabled switches key logging.
 */
package ch.valderia.la_kaisse

import android.util.Log

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

// Pont React Native pour le relais du lecteur de badges Dallas.
// Les frappes interceptees par DallasKeyBridge sont transmises au JS via
// l'evenement "dallasBadge".
class DallasBadgeModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    init {
        // The bridge holds a single listener, so a newer module instance replaces an older one's.
        // The lambda runs on the thread that called DallasKeyBridge.handle, after its lock is
        // released.
        DallasKeyBridge.listener = { payload ->
            val params = Arguments.createMap().apply {
                putString("payload", payload)
            }
            sendEvent(EVENT_NAME, params)
        }
    }

    override fun getName(): String = "DallasBadgeModule"

    override fun invalidate() {
        // After this, payloads are dropped by the bridge instead of reaching a context that is
        // being torn down.
        DallasKeyBridge.listener = null
        super.invalidate()
    }

    @ReactMethod
    fun setEnabled(enabled: Boolean, prefix: String, promise: Promise) {
        try {
            // Resolves false rather than rejecting when the uppercased prefix is not made only of
            // A-Z and 0-9. For example, "ab1" arms the reader and "a-1" does not.
            promise.resolve(DallasKeyBridge.setEnabled(enabled, prefix))
        } catch (e: Exception) {
            promise.reject("DALLAS_SET_ENABLED", e)
        }
    }

    @ReactMethod
    fun setLoggingEnabled(enabled: Boolean, promise: Promise) {
        // The bridge resets its counter and turns logging off by itself after 200 logged keys.
        DallasKeyBridge.setLoggingEnabled(enabled)
        promise.resolve(true)
    }

    private fun sendEvent(eventName: String, params: WritableMap) {
        // Failures are logged and swallowed because this runs during key handling.
        try {
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(eventName, params)
        } catch (e: Exception) {
            Log.e(TAG, "Erreur envoi evenement $eventName", e)
        }
    }

    @ReactMethod
    fun addListener(eventName: String) {
        // No-op : la gestion reelle se fait via DeviceEventManagerModule.
    }

    @ReactMethod
    fun removeListeners(count: Int) {
        // No-op : la gestion reelle se fait via DeviceEventManagerModule.
    }

    companion object {
        /**
         * JS subscribers must listen on this exact name.
         */
        const val EVENT_NAME = "dallasBadge"
        private const val TAG = "DallasBadgeModule"
    }
}
