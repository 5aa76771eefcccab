package ch.valderia.la_kaisse

/**
 * How DallasKeyBridge routes an UP: passed on, consumed, or consumed and held for a replay.
 */
internal enum class KeyUpOutcome {
    NOT_OURS,
    CONSUME_ONLY,
    CONSUME_AND_HOLD,
}
