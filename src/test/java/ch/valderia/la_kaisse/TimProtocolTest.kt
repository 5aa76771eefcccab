/*
 * Checks the terminal protocol classes: a capture-payment request round-tripped through JSON, an
 * accessibility option list round-tripped through XML, copy constructors that share no nested
 * objects, and FeatureType lookup by value. Round trips are judged with equals, so they rely on
 * the classes' value equality. An unset optional field leaves nothing in the serialized node and
 * reads back as null.
 */
package ch.valderia.la_kaisse

import com.velneria.timapi.protocol.XmlNode
import com.velneria.timapi.protocol.constants.sixml.FeatureType
import com.velneria.timapi.protocol.ogone.References
import com.velneria.timapi.protocol.ogone.Request_CapturePayment
import com.velneria.timapi.protocol.sixml.AccessibilityOption
import com.velneria.timapi.protocol.sixml.AccessibilityOptionList
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimProtocolTest {

    /**
     * A fully populated request: amount 1250, final, with a merchant reference.
     */
    private fun capture() = Request_CapturePayment().apply {
        amount = 1250L
        isFinal = true
        references = References().apply { merchantReference = "order-17" }
    }

    private fun option(type: String) = AccessibilityOption().apply { this.type = type; enabled = true }

    @Test
    fun capturePaymentJsonRoundTrip() {
        val full = capture()
        val fullBack = Request_CapturePayment(full.toJsonNode())
        assertEquals(full, fullBack)
        assertEquals("order-17", fullBack.references.merchantReference)
        val bare = Request_CapturePayment().apply { amount = 300L }
        val node = bare.toJsonNode()
        // Only amount is set, so the JSON node has only an "amount" child; isFinal and references
        // read back null.
        assertEquals(listOf("amount"), node.children.map { it.name })
        val bareBack = Request_CapturePayment(node)
        assertEquals(bare, bareBack)
        assertNull(bareBack.isFinal)
        assertNull(bareBack.references)
        assertNotEquals(full, bareBack)
    }

    @Test
    fun capturePaymentAmountThatIsNotALongThrows() {
        val node = capture().toJsonNode()
        // Replacing the Long 1250L with the Int 1250 makes reading fail with ClassCastException,
        // so the amount must be exactly a Long.
        node.children.first { it.name == "amount" }.value = 1250
        assertThrows(ClassCastException::class.java) { Request_CapturePayment(node) }
    }

    @Test
    fun capturePaymentCopySharesNoReferences() {
        val original = capture()
        val copy = Request_CapturePayment(original)
        assertEquals(original, copy)
        // Changing the copy's merchantReference leaves the original's unchanged, so the copy holds
        // its own References object.
        copy.references.merchantReference = "order-18"
        assertEquals("order-17", original.references.merchantReference)
    }

    @Test
    fun accessibilityOptionListXmlRoundTrip() {
        val list = AccessibilityOptionList().apply {
            accessibilityMode = 2L
            accessibilityOption.addAll(listOf(option("HighContrast"), option("Audio"), option("LargeFont")))
        }
        val back = AccessibilityOptionList(list.toXmlNode())
        assertEquals(list, back)
        assertEquals(2L, back.accessibilityMode)
        // Option order survives the XML round trip.
        assertEquals(listOf("HighContrast", "Audio", "LargeFont"), back.accessibilityOption.map { it.type })
        val node = XmlNode("sixml:AccessibilityOptionList")
        assertNull(AccessibilityOptionList(node).accessibilityMode)
        // A missing AccessibilityMode attribute reads as null, but an empty one reads as 0.
        node.attributes["AccessibilityMode"] = ""
        assertEquals(0L, AccessibilityOptionList(node).accessibilityMode)
    }

    @Test
    fun accessibilityOptionListCopySharesNoOption() {
        // A null entry is kept in the copy, and the non-null option is copied rather than shared.
        val list = AccessibilityOptionList().apply { accessibilityOption.addAll(listOf(option("Audio"), null)) }
        val copy = AccessibilityOptionList(list)
        assertEquals(list, copy)
        assertNull(copy.accessibilityOption[1])
        copy.accessibilityOption[0].type = "Braille"
        assertEquals("Audio", list.accessibilityOption[0].type)
    }

    @Test
    fun featureTypeLookups() {
        assertEquals(FeatureType.PAYMENT_DCC, FeatureType.withValue("pay:Dcc"))
        assertEquals(FeatureType.EP2_DCC, FeatureType.withValueIfValid("pp:ep2:Dcc"))
        // Lookup is case-sensitive: "pay:dcc" does not match "pay:Dcc". For an unknown or null
        // value, withValue throws IllegalArgumentException and withValueIfValid returns null.
        for (value in listOf("pay:dcc", null)) {
            assertThrows(IllegalArgumentException::class.java) { FeatureType.withValue(value) }
            assertNull(FeatureType.withValueIfValid(value))
        }
    }
}
