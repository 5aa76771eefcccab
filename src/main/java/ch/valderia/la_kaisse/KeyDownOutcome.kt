package ch.valderia.la_kaisse

/**
 * How DallasKeyBridge routes a DOWN once the interpreter has decided.
 */
internal sealed class KeyDownOutcome {
    object NotHandled : KeyDownOutcome()

    object Hold : KeyDownOutcome()

    object Consume : KeyDownOutcome()

    data class Emit(val payload: String) : KeyDownOutcome()

    object Abort : KeyDownOutcome()

    object ReplayThenPass : KeyDownOutcome()
}
