/*
 * Hosts the React Native UI and sends every key event through the Dallas badge bridge before
 * normal dispatch.
 */
package ch.valderia.la_kaisse

import android.os.Bundle
import android.view.KeyEvent

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint.fabricEnabled
import com.facebook.react.defaults.DefaultReactActivityDelegate

class MainActivity : ReactActivity() {

    /** The name of the main component registered from JavaScript. */
    override fun getMainComponentName(): String = "la_kaisse"

    override fun createReactActivityDelegate(): ReactActivityDelegate =
        DefaultReactActivityDelegate(this, mainComponentName, fabricEnabled)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null instead of the saved Bundle means no saved instance state is restored when
        // the activity is recreated.
        super.onCreate(null)
        // Runs after the React activity setup in super.onCreate.
        TimBootstrap.onCreate(this)
    }

    /** Every key goes through the Dallas badge reader first. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        when (val outcome = DallasKeyBridge.handle(event)) {
            // Consumed keys stop here and never reach the views.
            DallasOutcome.Consumed -> true
            DallasOutcome.NotHandled -> super.dispatchKeyEvent(event)
            is DallasOutcome.Replay -> {
                // Held keys are replayed in their original order before the current event, and the
                // result of that last dispatch is returned. For example, a held A down/up is
                // replayed ahead of X.
                outcome.events.forEach { super.dispatchKeyEvent(it) }
                super.dispatchKeyEvent(event)
            }
        }
}
