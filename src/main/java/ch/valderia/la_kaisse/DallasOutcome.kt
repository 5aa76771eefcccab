/*
 * Tells the key handler to consume, pass, or replay held key events.
 */
package ch.valderia.la_kaisse

import android.view.KeyEvent

sealed class DallasOutcome {
    object Consumed : DallasOutcome()

    object NotHandled : DallasOutcome()

    data class Replay(val events: List<KeyEvent>) : DallasOutcome()
}
