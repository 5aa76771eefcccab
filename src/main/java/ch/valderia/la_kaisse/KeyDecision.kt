package ch.valderia.la_kaisse

/**
 * What DallasKeyInterpreter decides for one DOWN. Emit carries the captured badge data.
 */
internal sealed class KeyDecision {
    object PassThrough : KeyDecision()

    object Hold : KeyDecision()

    object Consume : KeyDecision()

    data class Emit(val payload: String) : KeyDecision()

    object Abort : KeyDecision()

    object ReplayThenPass : KeyDecision()
}
