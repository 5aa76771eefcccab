/*
 * Sets up the React Native host for the app: it loads the native libraries at startup, picks the
 * architecture from build flags and registers the packages.
 */
package ch.valderia.la_kaisse

import android.app.Application

import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader

class MainApplication : Application(), ReactApplication {

    override val reactNativeHost: ReactNativeHost =
        object : DefaultReactNativeHost(this) {
            // Delegates to the companion, so the package list is built in one place.
            override fun getPackages(): List<ReactPackage> = packages()

            override fun getJSMainModuleName(): String = "index"

            override fun getUseDeveloperSupport(): Boolean = BuildConfig.DEBUG

            override val isNewArchEnabled: Boolean = BuildConfig.IS_NEW_ARCHITECTURE_ENABLED
            override val isHermesEnabled: Boolean = BuildConfig.IS_HERMES_ENABLED
        }

    override val reactHost: ReactHost
        get() = getDefaultReactHost(applicationContext, reactNativeHost)

    override fun onCreate() {
        super.onCreate()
        // The native libraries must be registered before any React code loads them.
        SoLoader.init(this, OpenSourceMergedSoMapping)
        // The new-architecture entry point is loaded only when the build enables it.
        if (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED) {
            DefaultNewArchitectureEntryPoint.load()
        }
    }

    companion object {
        /** The packages the React host registers. */
        fun packages(): List<ReactPackage> =
            listOf(MainReactPackage(), LaKaissePackage()) + TimBootstrap.packages()
    }
}
