package ch.valderia.la_kaisse

import android.util.Log
import android.view.KeyEvent

// Singleton bridge between key interception and DallasBadgeModule
// (React Native forwarding). Holds the current configuration and matching
// state. State transitions are protected by `lock` because key events
// and JS-thread setEnabled calls can happen on different threads.
object DallasKeyBridge {
    private const val TAG = "DallasKeyBridge"
    private const val MAX_LOGGED_KEYS = 200

    private val lock = Any()
    private var interpreter: DallasKeyInterpreter? = null
    private var loggingEnabled = false
    private var loggedKeyCount = 0

    // Frappes mises en pause le temps d'identifier la trame Dallas.
    private val heldEvents = mutableListOf<KeyEvent>()

    // keyCode de chaque frappe DOWN dont on a consomme le DOWN : on doit
    // aussi consommer l'UP correspondant, meme si la config a change entre
    // les deux (condition de course sur setEnabled).
    private val swallowed = mutableSetOf<Int>()

    @Volatile
    var listener: ((String) -> Unit)? = null

    // Active/desactive l'interception. Retourne false si le prefixe est
    // invalide (le lecteur n'est alors pas arme).
    fun setEnabled(enabled: Boolean, prefix: String): Boolean = synchronized(lock) {
        // Keys held mid-prefix are discarded, not replayed, when the config changes. swallowed is
        // kept, so their pending UPs are still consumed.
        heldEvents.clear()
        interpreter?.reset()
        interpreter = if (!enabled) {
            null
        } else {
            val upper = prefix.uppercase()
            // The uppercased form is validated, so "ab1" is accepted and matched as "AB1".
            if (DallasKeyInterpreter.isValidPrefix(upper)) DallasKeyInterpreter(prefix) else null
        }
        interpreter != null
    }

    fun setLoggingEnabled(enabled: Boolean) = synchronized(lock) {
        loggingEnabled = enabled
        // Each call starts a fresh budget of MAX_LOGGED_KEYS events.
        loggedKeyCount = 0
    }

    // Point d'entree unique pour chaque frappe.
    fun handle(event: KeyEvent): DallasOutcome {
        // The payload is recorded under the lock but delivered after it, so the listener never
        // runs while the lock is held.
        var emitted: String? = null

        val outcome = synchronized(lock) {
            logKeyIfEnabled(event)

            // UPs are routed by swallowed, so the UP of a consumed DOWN is consumed even after the
            // reader was disabled or reconfigured.
            if (event.action == KeyEvent.ACTION_UP) {
                return@synchronized when (consumesKeyUp(event.keyCode)) {
                    KeyUpOutcome.NOT_OURS -> DallasOutcome.NotHandled
                    KeyUpOutcome.CONSUME_ONLY -> DallasOutcome.Consumed
                    KeyUpOutcome.CONSUME_AND_HOLD -> {
                        // Le DOWN a ete mis en pause : on consomme aussi
                        // son UP pour conserver une paire DOWN/UP coherente.
                        heldEvents.add(KeyEvent(event))
                        DallasOutcome.Consumed
                    }
                }
            }

            // Actions other than DOWN and UP are never interpreted.
            if (event.action != KeyEvent.ACTION_DOWN) {
                return@synchronized DallasOutcome.NotHandled
            }

            when (val decision = consumesKeyDown(event.keyCode, event.eventTime)) {
                KeyDownOutcome.NotHandled -> DallasOutcome.NotHandled
                KeyDownOutcome.Hold -> {
                    heldEvents.add(KeyEvent(event))
                    DallasOutcome.Consumed
                }
                KeyDownOutcome.Consume -> {
                    // Completing the prefix discards the held prefix keys, so they never reach the
                    // OS.
                    heldEvents.clear()
                    DallasOutcome.Consumed
                }
                is KeyDownOutcome.Emit -> {
                    heldEvents.clear()
                    emitted = decision.payload
                    DallasOutcome.Consumed
                }
                KeyDownOutcome.Abort -> {
                    Log.w(TAG, "Trame badge abandonnee")
                    heldEvents.clear()
                    DallasOutcome.Consumed
                }
                // The replay list holds the paused DOWNs and any UPs held meanwhile, in arrival
                // order. The current key is not in it and passes through after them.
                KeyDownOutcome.ReplayThenPass -> {
                    val replay = heldEvents.toList()
                    heldEvents.clear()
                    DallasOutcome.Replay(replay)
                }
            }
        }

        // Relais hors verrou : une erreur ne doit pas casser l'app.
        emitted?.let { payload ->
            try {
                listener?.invoke(payload)
            } catch (e: Exception) {
                Log.e(TAG, "Erreur relais de la trame badge", e)
            }
        }

        return outcome
    }

    // Routage d'un DOWN (sans toucher aux frappes mises en pause).
    internal fun consumesKeyDown(keyCode: Int, eventTime: Long): KeyDownOutcome {
        // With no interpreter (disabled or invalid prefix), every key passes.
        val interpreter = interpreter ?: return KeyDownOutcome.NotHandled

        return when (val decision = interpreter.onKeyDown(keyCode, eventTime)) {
            is KeyDecision.PassThrough -> KeyDownOutcome.NotHandled
            is KeyDecision.Hold -> {
                // Each consumed DOWN records its keyCode so that its UP is consumed too. Because
                // this is a set, a repeated DOWN before the UP is recorded once and cleared by one
                // UP.
                swallowed.add(keyCode)
                KeyDownOutcome.Hold
            }
            is KeyDecision.Consume -> {
                swallowed.add(keyCode)
                KeyDownOutcome.Consume
            }
            is KeyDecision.Emit -> {
                swallowed.add(keyCode)
                KeyDownOutcome.Emit(decision.payload)
            }
            is KeyDecision.Abort -> {
                swallowed.add(keyCode)
                KeyDownOutcome.Abort
            }
            is KeyDecision.ReplayThenPass -> KeyDownOutcome.ReplayThenPass
        }
    }

    // Routage d'un UP.
    internal fun consumesKeyUp(keyCode: Int): KeyUpOutcome {
        if (!swallowed.remove(keyCode)) {
            return KeyUpOutcome.NOT_OURS
        }
        // While the prefix is still matching, the UP is held next to its DOWN so that a later
        // replay sends complete pairs.
        return if (interpreter?.isMatching() == true) {
            KeyUpOutcome.CONSUME_AND_HOLD
        } else {
            KeyUpOutcome.CONSUME_ONLY
        }
    }

    private fun logKeyIfEnabled(event: KeyEvent) {
        if (!loggingEnabled) return
        Log.d(
            TAG,
            "action=${event.action} keyCode=${event.keyCode} " +
                "scanCode=${event.scanCode} unicodeChar=${event.unicodeChar}"
        )
        // Logging turns itself off after 200 events, with DOWNs and UPs counted separately.
        if (++loggedKeyCount >= MAX_LOGGED_KEYS) {
            loggingEnabled = false
            loggedKeyCount = 0
            Log.w(TAG, "Journalisation Dallas eteinte automatiquement apres $MAX_LOGGED_KEYS frappes")
        }
    }
}
