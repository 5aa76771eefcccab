/*
 * Tests the payment terminal module through ReactHarness. The order is initialize, connect, login,
 * then transactions, commit, rollback, reversal and day balance. Tests check promise results, the
 * maps from getTerminalStatus, and the events emitted under the "WorldlineTim_" prefix. Some
 * results reach status and events only after the main looper runs, which is why idle is called
 * after disconnect and logout. tearDown disposes the module before closing the harness.
 */
package ch.valderia.la_kaisse

import android.content.ContentUris
import android.os.Looper
import android.provider.MediaStore
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import java.io.ByteArrayOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WorldlineTimModuleTest {
    private val rn = ReactHarness()
    private val tim = rn.module<WorldlineTimModule>("WorldlineTim")

    /**
     * dispose runs through call while the harness, and its Arguments mock, is still open.
     */
    @After fun tearDown() {
        rn.call { tim.dispose(it) }
        rn.close()
    }

    private fun call(block: (Promise) -> Unit) = rn.call(block)
    private fun map(block: (Promise) -> Unit) = call(block).value as ReadableMap
    /**
     * Returns the latest payload under that name; earlier payloads stay in the context's list.
     */
    private fun event(name: String) = rn.context.eventsNamed("WorldlineTim_$name").last() as ReadableMap
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun status(key: String = "connectionStatus") = map { tim.getTerminalStatus(it) }.getString(key)

    private fun init(mode: String = "fixedIp") = call {
        // Fixed-IP loopback configuration with print width 32; only the connection mode varies.
        tim.initialize(JavaOnlyMap.of("connectionMode", mode, "ipAddress", "127.0.0.1", "printWidth", 32), it)
    }

    private fun open() {
        assertEquals(true, init().value)
        assertEquals(true, call { tim.connect(it) }.value)
        assertEquals(true, call { tim.login(it) }.value)
    }

    /**
     * Amounts are in cents and the currency is CHF; transSeq is passed only for reversals.
     */
    private fun pay(type: String, cents: Int, transSeq: String? = null) =
        map { tim.startTransaction(type, cents, "CHF", 0, false, false, transSeq, it) }

    @Test fun initializeTakesKnownModesOnly() {
        assertEquals("NOT_INITIALIZED", call { tim.connect(it) }.code)
        assertEquals(false, call { tim.isReady(it) }.value)
        assertEquals(true, init("broadcast").value)
        assertEquals(true, call { tim.isReady(it) }.value)
        // A rejected "serial" mode also clears the readiness left by the earlier "broadcast"
        // initialize.
        assertEquals("INVALID_CONFIG", init("serial").code)
        assertEquals(false, call { tim.isReady(it) }.value)
        init()
        call { tim.dispose(it) }
        assertEquals(false, call { tim.isReady(it) }.value)
    }

    @Test fun connectAndDisconnectSendEvents() {
        init()
        assertEquals(true, call { tim.connect(it) }.value)
        assertEquals(true, event("connectCompleted").getBoolean("success"))
        assertEquals("CONNECTED", status())
        assertEquals(true, call { tim.disconnect(it) }.value)
        // Lets main-looper work run so the "disconnected" event and the DISCONNECTED status are
        // present.
        idle()
        assertEquals(false, event("disconnected").getBoolean("wasError"))
        assertEquals("DISCONNECTED", status())
    }

    @Test fun loginNeedsConnectionAndLogoutEndsIt() {
        init()
        // Login without connect rejects with LOGIN_FAILED.
        assertEquals("LOGIN_FAILED", call { tim.login(it) }.code)
        open()
        assertEquals("LOGGED_IN", status())
        assertEquals(true, call { tim.logout(it) }.value)
        idle()
        assertEquals("CONNECTED", status())
    }

    @Test fun eachActivationRaisesTheSequenceCounter() {
        open()
        // Numbers come back as doubles. The counter goes 1 then 2 across a deactivate, so it is
        // not reset when a shift closes.
        assertEquals(1.0, map { tim.activate(it) }.getDouble("seqCounter"), 0.0)
        assertEquals("SHIFT_OPEN", status("managementStatus"))
        assertEquals(true, map { tim.deactivate(it) }.getBoolean("success"))
        assertEquals("SHIFT_CLOSED", status("managementStatus"))
        assertEquals(2.0, map { tim.activate(it) }.getDouble("seqCounter"), 0.0)
    }

    @Test fun purchaseWaitsForCommit() {
        open()
        // 1250 cents appears on the client receipt as "CHF 12.50". A purchase keeps the status
        // WAITING_FOR_COMMIT until commit.
        val sale = pay("purchase", 1250)
        assertEquals("SUCCESS", sale.getString("result"))
        assertEquals(true, sale.getBoolean("pendingCommit"))
        assertEquals(1250.0, sale.getDouble("authorizedAmount"), 0.0)
        assertEquals("CHF", sale.getString("currency"))
        assertEquals("1", sale.getString("transSeq"))
        assertEquals("NO_CVM", sale.getString("cvm"))
        assertTrue(sale.getString("authCode")!!.length == 6 && sale.hasKey("brandName") && sale.hasKey("cardNumber"))
        val receipts = sale.getMap("receipts")!!
        assertTrue(receipts.getString("client")!!.contains("CHF 12.50"))
        assertTrue(receipts.getString("merchant")!!.contains("Merchant copy"))
        assertEquals("WAITING_FOR_COMMIT", status("transactionStatus"))
        assertEquals("SUCCESS", event("transactionCompleted").getString("result"))

        assertEquals(true, map { tim.commit(it) }.getBoolean("success"))
        assertEquals(true, event("commitCompleted").getMap("receipts")!!.hasKey("merchant"))
        // With nothing left pending, a second commit rejects; the next transaction gets transSeq
        // "2".
        assertEquals("COMMIT_FAILED", call { tim.commit(it) }.code)
        assertEquals("2", pay("credit", 300).getString("transSeq"))
    }

    @Test fun reversalUndoesACommittedTransactionOnce() {
        open()
        val seq = pay("purchase", 1250).getString("transSeq")
        call { tim.commit(it) }
        // Spaces around the sequence still match the committed purchase. Repeating the reversal
        // gives UNKNOWN_TRANSACTION, so each transaction can be reversed once.
        val reversal = pay("reversal", 0, " $seq ")
        assertEquals("SUCCESS", reversal.getString("result"))
        assertEquals(false, reversal.getBoolean("pendingCommit"))
        assertTrue(reversal.getMap("receipts")!!.getString("merchant")!!.contains("CHF 12.50"))
        assertEquals("UNKNOWN_TRANSACTION", pay("reversal", 0, seq).getString("resultCode"))
    }

    @Test fun rollbackDropsAndCancelStopsATransaction() {
        open()
        pay("purchase", 1250)
        assertEquals(true, call { tim.rollback(it) }.value)
        assertEquals("ROLLBACK_FAILED", call { tim.rollback(it) }.code)

        // startTransaction gets a promise that is not awaited yet, so cancel runs while the sale
        // is open; the sale then settles as FAILURE with resultCode CANCELLED.
        val sale = RecordingPromise()
        tim.startTransaction("purchase", 900, "CHF", 0, false, false, null, sale)
        assertEquals(true, call { tim.cancel(it) }.value)
        val failed = sale.await().value as ReadableMap
        assertEquals("FAILURE", failed.getString("result"))
        assertEquals("CANCELLED", failed.getString("resultCode"))
        assertEquals(false, failed.getBoolean("pendingCommit"))
    }

    @Test fun balanceSumsTheDayAndStartsANewOne() {
        open()
        pay("purchase", 1250)
        call { tim.commit(it) }
        // Trace: purchases of 12.50 and 5.00, plus 1.50 from the fourth argument, give "CHF 19.00"
        // over two purchases. Subtracting the 2.00 credit gives a total of "CHF 17.00".
        map { tim.startTransaction("purchase", 500, "CHF", 150, false, true, null, it) }
        call { tim.commit(it) }
        pay("credit", 200)
        call { tim.commit(it) }
        val closing = map { tim.balance(it) }.getMap("receipts")!!.getString("merchant")!!
        assertTrue(closing, closing.contains("PURCHASE x2") && closing.contains("CHF 19.00"))
        assertTrue(closing, closing.lines().any { it.startsWith("Total") && it.endsWith("CHF 17.00") })
        assertEquals(true, event("balanceCompleted").getBoolean("success"))
        // A second balance right away still returns a merchant receipt, expected to contain
        // "Transactions".
        assertTrue(map { tim.balance(it) }.getMap("receipts")!!.getString("merchant")!!.contains("Transactions"))
    }

    @Test fun statusChangesAndErrorsReachEvents() {
        open()
        // Status-change events arrive in order: CONNECTED, then LOGGED_IN.
        val states = rn.context.eventsNamed("WorldlineTim_terminalStatusChanged").map { (it as ReadableMap).getString("connectionStatus") }
        assertEquals(listOf("CONNECTED", "LOGGED_IN"), states)
        call { tim.commit(it) }
        // A failed commit also emits an "error" event with resultCode NO_TRANSACTION_PENDING.
        assertEquals("NO_TRANSACTION_PENDING", event("error").getString("resultCode"))
    }

    @Test fun logFilesAreListedAndCleared() {
        open()
        val dirs = map { tim.getLogDir(it) }
        assertTrue(dirs.getString("sdkLogDir")!!.endsWith("TpeLogs"))
        val files = call { tim.getLogFiles(it) }.value as ReadableArray
        val sources = (0 until files.size()).map { files.getMap(it)!!.getString("source") }
        assertEquals(listOf("sdk", "terminal"), sources)
        // One file per source is listed, so clearing reports 2 deleted and the next listing is
        // empty.
        assertEquals(2, call { tim.clearNativeLogs(it) }.value)
        assertEquals(0, (call { tim.getLogFiles(it) }.value as ReadableArray).size())
    }

    @Test fun saveToDownloadsWritesTheContent() {
        val resolver = shadowOf(rn.context.contentResolver)
        val out = ByteArrayOutputStream()
        // The next insert is expected to get id 1, which matches the URI whose output stream is
        // registered to capture the written bytes.
        resolver.setNextDatabaseIdForInserts(0)
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), out)
        // The result is the inserted URI ending in "/1", and the content is expected back as
        // UTF-8.
        assertTrue(call { tim.saveToDownloads("journal.txt", "Clôture 12.50", it) }.value.toString().endsWith("/1"))
        assertEquals("Clôture 12.50", out.toString("UTF-8"))
        assertEquals("journal.txt", resolver.insertStatements.last().contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
    }
}
