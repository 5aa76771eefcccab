/*
 * Registers the Worldline TIM payment terminal module with React Native; it creates no view
 * managers.
 */
package ch.valderia.la_kaisse

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** Creates the module of the Worldline TIM payment terminal. */
class WorldlineTimPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(WorldlineTimModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()
}
