/*
 * Registers the app's own native modules with React Native; it creates no view managers.
 */
package ch.valderia.la_kaisse

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/** Creates the app's own native modules. */
class LaKaissePackage : ReactPackage {
    /**
     * Each module gets the same React context. They are looked up by their JavaScript name, not by
     * their position in this list.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(
            ApkInstallerModule(reactContext),
            CustomerDisplayModule(reactContext),
            DallasBadgeModule(reactContext),
            SmartPosPrinterModule(reactContext),
            SunmiPrinterModule(reactContext),
            UsbPrinterModule(reactContext),
            UsbStorageModule(reactContext),
        )

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()
}
