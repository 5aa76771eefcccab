package ch.valderia.la_kaisse

import android.view.KeyEvent

// Identifie une séquence commençant par le préfixe configuré suivi des données
// du badge Dallas et terminée par la Touche Entrée : consomme la séquence et
// émet le payload, laisse passer le reste du monde. Machine à états sans
// dépendance Android.
internal class DallasKeyInterpreter(prefix: String) {

    private enum class State {
        IDLE,
        // Préfixe en cours : chaque touche attendue est mise en pause.
        MATCHING,
        CAPTURING,
    }

    private val prefix: String = prefix.uppercase()
    private var state: State = State.IDLE
    private var matched: Int = 0
    private val payload = StringBuilder()

    // Instant (eventTime ms) de la dernière trame émise, pour consommer une
    // Touche Entrée de fin de trame arrivant à court intervalle.
    private var lastEmitTime: Long = 0

    fun isMatching(): Boolean = state == State.MATCHING

    fun reset() {
        state = State.IDLE
        matched = 0
        payload.setLength(0)
    }

    fun onKeyDown(keyCode: Int, eventTime: Long): KeyDecision {
        // The constructor does not validate the prefix, so an invalid prefix makes the interpreter
        // pass every key.
        if (!isValidPrefix(this.prefix)) return KeyDecision.PassThrough

        if (isModifier(keyCode)) {
            return when (state) {
                State.IDLE -> KeyDecision.PassThrough
                State.MATCHING -> KeyDecision.Hold
                State.CAPTURING -> KeyDecision.Consume
            }
        }

        if (isEnter(keyCode)) {
            return when (state) {
                State.IDLE -> {
                    // An Enter within TRAILING_ENTER_MS of the last emitted or aborted-empty frame
                    // is swallowed once. For example, with a frame at t=1000, an Enter at 1040 is
                    // consumed and one at 1051 passes. A value of 0 means no pending frame.
                    if (lastEmitTime != 0L && eventTime - lastEmitTime <= TRAILING_ENTER_MS) {
                        lastEmitTime = 0
                        KeyDecision.Consume
                    } else {
                        KeyDecision.PassThrough
                    }
                }
                // An Enter during the prefix replays the held keys, and the Enter itself passes.
                State.MATCHING -> { reset(); KeyDecision.ReplayThenPass }
                State.CAPTURING -> {
                    val captured = payload.toString()
                    reset()
                    lastEmitTime = eventTime
                    // A prefix followed directly by Enter captures nothing and aborts.
                    if (captured.length == 0) KeyDecision.Abort else KeyDecision.Emit(captured)
                }
            }
        }

        val c = decode(keyCode)
        return when (state) {
            State.IDLE -> {
                if (c != null && c == this.prefix[0]) {
                    matched = 1
                    if (this.prefix.length == 1) {
                        state = State.CAPTURING
                        payload.setLength(0)
                        return KeyDecision.Consume
                    }
                    state = State.MATCHING
                    return KeyDecision.Hold
                }
                KeyDecision.PassThrough
            }
            State.MATCHING -> {
                // A mismatch does not restart matching at the current key. With prefix "AAB" and
                // keys A A A B, the third A triggers a replay and passes, and B then passes from
                // IDLE, so the frame is missed.
                if (c != null && c == this.prefix[matched]) {
                    matched++
                    if (matched == this.prefix.length) {
                        state = State.CAPTURING
                        payload.setLength(0)
                        return KeyDecision.Consume
                    }
                    return KeyDecision.Hold
                }
                // Non correspondant : abandon, rejeu des touches mises en
                // pause, puis la touche courante repasse à l'OS.
                reset()
                KeyDecision.ReplayThenPass
            }
            State.CAPTURING -> {
                // A non-alphanumeric key, or a 65th character, aborts the frame. Characters
                // already consumed are not returned.
                if (c != null && payload.length < MAX_PAYLOAD) {
                    payload.append(c)
                    return KeyDecision.Consume
                }
                reset()
                KeyDecision.Abort
            }
        }
    }

    // Caractère imprimable (A-Z, 0-9) du keycode, sinon null.
    private fun decode(keyCode: Int): Char? = when (keyCode) {
        in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> ('A'.code + (keyCode - KeyEvent.KEYCODE_A)).toChar()
        in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> ('0'.code + (keyCode - KeyEvent.KEYCODE_0)).toChar()
        in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 ->
            ('0'.code + (keyCode - KeyEvent.KEYCODE_NUMPAD_0)).toChar()
        else -> null
    }

    private fun isEnter(keyCode: Int): Boolean =
        keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER

    // Touches de modification et de verrouillage : laissées passer hors trame,
    // mises en pause pendant le préfixe, consommées pendant la capture.
    private fun isModifier(keyCode: Int): Boolean = keyCode in listOf(
        KeyEvent.KEYCODE_ALT_LEFT,
        KeyEvent.KEYCODE_ALT_RIGHT,
        KeyEvent.KEYCODE_SHIFT_LEFT,
        KeyEvent.KEYCODE_SHIFT_RIGHT,
        KeyEvent.KEYCODE_CTRL_LEFT,
        KeyEvent.KEYCODE_CTRL_RIGHT,
        KeyEvent.KEYCODE_CAPS_LOCK,
        KeyEvent.KEYCODE_SCROLL_LOCK,
        KeyEvent.KEYCODE_META_LEFT,
        KeyEvent.KEYCODE_META_RIGHT,
        KeyEvent.KEYCODE_NUM_LOCK,
    )

    companion object {
        // Longueur maximale du payload capturé.
        const val MAX_PAYLOAD = 64

        // Measured in milliseconds on the KeyEvent eventTime clock.
        const val TRAILING_ENTER_MS = 50L

        private val VALID_PREFIX: Regex = Regex("^[A-Z0-9]+$")

        fun isValidPrefix(prefix: String): Boolean = VALID_PREFIX.matches(prefix)
    }
}
