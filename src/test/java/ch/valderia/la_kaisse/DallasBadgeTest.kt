/*
 * Robolectric tests of the Dallas badge key bridge. Keys are fed straight into
 * DallasKeyBridge.handle, and the outcomes are compared as DOWN/UP pairs. Frames are checked
 * through the "dallasBadge" events sent to JavaScript.
 */
package ch.valderia.la_kaisse

import android.view.KeyEvent
import android.view.KeyEvent.ACTION_DOWN
import android.view.KeyEvent.ACTION_UP
import android.view.KeyEvent.KEYCODE_1
import android.view.KeyEvent.KEYCODE_2
import android.view.KeyEvent.KEYCODE_3
import android.view.KeyEvent.KEYCODE_7
import android.view.KeyEvent.KEYCODE_A
import android.view.KeyEvent.KEYCODE_B
import android.view.KeyEvent.KEYCODE_ENTER
import android.view.KeyEvent.KEYCODE_X
import com.facebook.react.bridge.ReadableMap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DallasBadgeTest {
    private val rn = ReactHarness()
    private val m = rn.module<DallasBadgeModule>("DallasBadgeModule")

    /**
     * DallasKeyBridge is called statically, so its enabled and logging state outlive each test;
     * they are reset here before the harness closes.
     */
    @After fun tearDown() {
        DallasKeyBridge.setEnabled(false, "")
        DallasKeyBridge.setLoggingEnabled(false)
        rn.close()
    }

    private fun enable(prefix: String) = rn.call { m.setEnabled(true, prefix, it) }.value
    private fun key(action: Int, code: Int, t: Long = 1) = DallasKeyBridge.handle(KeyEvent(t, t, action, code, 0))
    /**
     * Each code becomes a DOWN then an UP at the same time t, flattened into a single list of
     * outcomes.
     */
    private fun press(vararg codes: Int, t: Long = 1) = codes.flatMap { listOf(key(ACTION_DOWN, it, t), key(ACTION_UP, it, t)) }
    /**
     * consumed(n) and passed(n) give the expected outcomes for n key presses, two events per
     * press.
     */
    private fun consumed(n: Int) = List(2 * n) { DallasOutcome.Consumed }
    private fun passed(n: Int) = List(2 * n) { DallasOutcome.NotHandled }
    private fun payloads() = rn.context.eventsNamed("dallasBadge").map { (it as ReadableMap).getString("payload") }

    /**
     * A key outside a frame passes; the prefix AB, the digits and Enter are all swallowed, and the
     * payload carries only the digits "123".
     */
    @Test fun frameIsSwallowedAndSentWhileOtherKeysPass() {
        assertEquals(true, rn.call { m.setLoggingEnabled(true, it) }.value)
        assertEquals(true, enable("AB"))
        assertEquals(passed(1), press(KEYCODE_X))
        assertEquals(consumed(6), press(KEYCODE_A, KEYCODE_B, KEYCODE_1, KEYCODE_2, KEYCODE_3, KEYCODE_ENTER))
        assertEquals(listOf("123"), payloads())
    }

    /**
     * Once X breaks the prefix, the held A DOWN/UP is returned for replay; X's own UP then passes.
     */
    @Test fun brokenPrefixReplaysHeldKeysThenPassesCurrentKey() {
        enable("AB")
        assertEquals(consumed(1), press(KEYCODE_A))
        val replay = key(ACTION_DOWN, KEYCODE_X) as DallasOutcome.Replay
        assertEquals(listOf(ACTION_DOWN to KEYCODE_A, ACTION_UP to KEYCODE_A), replay.events.map { it.action to it.keyCode })
        assertEquals(DallasOutcome.NotHandled, key(ACTION_UP, KEYCODE_X))
    }

    /**
     * A prefix such as "a-b" is refused with false, so the same keys pass and no payload is sent.
     */
    @Test fun invalidPrefixArmsNothing() {
        assertEquals(false, enable("a-b"))
        assertEquals(passed(4), press(KEYCODE_A, KEYCODE_B, KEYCODE_1, KEYCODE_ENTER))
        assertEquals(emptyList<String>(), payloads())
    }

    /**
     * The frame ends at t=1000: an extra Enter at 1050, 50 ms later, is swallowed once and a
     * second one passes. After the frame at 2000, an Enter at 2051, 51 ms later, passes.
     */
    @Test fun trailingEnterIsSwallowedOnceWithin50ms() {
        enable("AB")
        press(KEYCODE_A, KEYCODE_B, KEYCODE_1, KEYCODE_ENTER, t = 1000)
        assertEquals(consumed(1), press(KEYCODE_ENTER, t = 1050))
        assertEquals(passed(1), press(KEYCODE_ENTER, t = 1050))
        press(KEYCODE_A, KEYCODE_B, KEYCODE_1, KEYCODE_ENTER, t = 2000)
        assertEquals(passed(1), press(KEYCODE_ENTER, t = 2051))
        assertEquals(listOf("1", "1"), payloads())
    }

    /**
     * Prefix A plus 64 digits and Enter sends one 64-character payload. A 65th digit is still
     * consumed but drops the frame without sending anything. The Enter at t=1000 then passes.
     */
    @Test fun sixtyFifthCharacterAbortsTheFrame() {
        enable("A")
        val full = IntArray(64) { KEYCODE_7 }
        assertEquals(consumed(66), press(KEYCODE_A, *full, KEYCODE_ENTER))
        assertEquals(consumed(66), press(KEYCODE_A, *full, KEYCODE_7))
        assertEquals(passed(1), press(KEYCODE_ENTER, t = 1000))
        assertEquals(listOf("7".repeat(64)), payloads())
    }

    /**
     * The UPs of DOWNs swallowed before disabling are still swallowed, so the app never sees
     * unmatched UPs; later keys pass.
     */
    @Test fun upOfConsumedDownIsConsumedAfterDisabling() {
        enable("AB")
        assertEquals(List(3) { DallasOutcome.Consumed }, listOf(KEYCODE_A, KEYCODE_B, KEYCODE_1).map { key(ACTION_DOWN, it) })
        assertEquals(false, rn.call { m.setEnabled(false, "", it) }.value)
        assertEquals(List(3) { DallasOutcome.Consumed }, listOf(KEYCODE_A, KEYCODE_B, KEYCODE_1).map { key(ACTION_UP, it) })
        assertEquals(passed(1), press(KEYCODE_1))
    }
}
