/*
 * Exercises the smart-POS AIDL interfaces and their parcelable DTOs without a device. Small
 * in-process services extend the generated Stub classes. Wrapping a service in Remote makes
 * asInterface return a Proxy, so every call and result is marshalled through Parcels and transact.
 * The fallback tests hand asInterface a bare Binder that handles no transaction, so calls end in
 * the Default set through setDefaultImpl. The last tests write DTOs to a Parcel and read them back
 * with the parcel helper, including malformed input.
 */
package ch.valderia.la_kaisse

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import com.talnora.smartposapi.core.aidl.nfc.INfcService
import com.talnora.smartposapi.core.aidl.smartposinfo.ISmartPosInfoService
import com.talnora.smartposapi.core.dto.*
import com.talnora.smartposapi.core.dto.cardreader.*
import com.xgd.smartpos.manager.ICloudService
import com.xgd.smartpos.manager.IExchangeCallback
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A binder in "another process": hands each call to the service without its local interface. */
private class Remote(private val service: Binder) : Binder() {
    /**
     * The outer Binder has no attached interface, so queryLocalInterface finds nothing and
     * asInterface builds a Proxy. Forwarding to service.transact then runs the stub's own
     * onTransact dispatch, as a call from another process would.
     */
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) =
        service.transact(code, data, reply, flags)
}

/**
 * NFC service whose answers are easy to trace: readNfcUID returns a fixed UID, and writes go into
 * `stored`, so a read of an unwritten key returns null.
 */
private class Nfc : INfcService.Stub() {
    val stored = mutableMapOf<String, String>()
    override fun readNfcUID() = CardReadResult(CardReadStatus.SUCCESS, "04A2B3C4")
    override fun readNfcData(key: String?) = stored[key]?.let { CardReadResult(CardReadStatus.SUCCESS, it) }
    override fun writeNfcData(key: String, value: String?): CardReadResult {
        stored[key] = value!!
        return CardReadResult(CardReadStatus.SUCCESS)
    }
    /**
     * Returns 48 bytes per requested sector, each byte being that sector's number. Sectors [2, 5]
     * give 96 bytes: bytes 0–47 hold 2 and bytes 48–95 hold 5.
     */
    override fun readMifareSectors(r: MifareSectorRequest) =
        CardReadResultMifareSector(CardReadStatus.SUCCESS, ByteArray(r.sectors.size * 48) { r.sectors[it / 48].toByte() })
    override fun writeMifareSectors(r: MifareSectorRequest?) = null
    override fun openCardReader(modes: Long) = CardOpenResult(CardReadStatus.SUCCESS, modes)
    override fun closeReader() {}
    override fun sendFelicaCommand(c: ByteArray?, l: Int, w: Boolean, t: Long) = null
    /**
     * Echoes the first `len` command bytes and appends 0x90, 0x00. With len 4 and five input
     * bytes, the trailing 9 is dropped.
     */
    override fun sendAPDU(apdu: ByteArray, len: Int, wait: Boolean) =
        NfcCommandResponse(apdu.copyOf(len) + byteArrayOf(0x90.toByte(), 0), CardReadStatus.SUCCESS)
}

/**
 * `apns` starts with one SIM, "8941", that has no APNs, and getSimData returns one Sim per key.
 * addSimApn returns NOT_FOUND for an unknown iccId and ALREADY_EXISTS when an equal Apn is already
 * listed; otherwise it adds the Apn and returns SUCCESS.
 */
private class Info : ISmartPosInfoService.Stub() {
    val apns = mutableMapOf("8941" to mutableListOf<Apn>())
    var statusBar = true
    override fun getSerialNumber() = "SN-0042"
    override fun getDeviceMode() = DeviceMode.PRODUCTION
    override fun getFirmwareVersion() = "3.2"
    override fun getBatteryStatus() = BatteryStatus(76, true)
    override fun getMemoryStats() = null
    override fun getCPUStats() = null
    override fun getNetworkInfo() = null
    override fun getSimData() = apns.keys.map { Sim(it, "0", "Op") }
    override fun addSimApn(iccId: String?, apn: Apn?): ApnStatus {
        val list = apns[iccId] ?: return ApnStatus.NOT_FOUND
        return if (list.contains(apn)) ApnStatus.ALREADY_EXISTS else ApnStatus.SUCCESS.also { list.add(apn!!) }
    }
    override fun deleteSimApn(iccId: String?, apn: Apn?) = if (apns[iccId]?.remove(apn) == true) ApnStatus.SUCCESS else ApnStatus.NOT_FOUND
    override fun selectSimApn(iccId: String?, apn: Apn?) = null
    override fun getSimSlotIds() = listOf("0")
    override fun getModuleSupported() = listOf(Module(Modules.PRINTER, true), Module(Modules.SCANNER, false))
    override fun setNavigationBar(enabled: Boolean) = false
    /**
     * Storing the flag lets the test check that the call really crossed the binder.
     */
    override fun setStatusBar(enabled: Boolean): Boolean { statusBar = enabled; return true }
}

/**
 * Rewinding to position 0 makes `read` start at the first byte written. The finally block recycles
 * the Parcel even when `read` throws, as in the Module test that expects IllegalArgumentException.
 */
private fun <T> parcel(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
    val p = Parcel.obtain()
    try {
        write(p)
        p.setDataPosition(0)
        return read(p)
    } finally {
        p.recycle()
    }
}

@RunWith(RobolectricTestRunner::class)
class SmartPosSdkTest {

    @Test
    fun nfcProxyCallsTheServiceOverTheBinder() {
        val nfc = INfcService.Stub.asInterface(Remote(Nfc()))
        // A Proxy class here confirms that calls go through transact rather than straight to the
        // Nfc object.
        assertEquals("Proxy", nfc.javaClass.simpleName)
        assertEquals(CardReadResult(CardReadStatus.SUCCESS, "04A2B3C4"), nfc.readNfcUID())
        // Nothing has been written under "tag" yet, so null has to come back over the binder.
        assertNull(nfc.readNfcData("tag"))
        assertEquals(CardReadStatus.SUCCESS, nfc.writeNfcData("tag", "table 7").status)
        assertEquals("table 7", nfc.readNfcData("tag")!!.data)
        val apdu = nfc.sendAPDU(byteArrayOf(0, 0xA4.toByte(), 4, 0, 9), 4, true)
        assertArrayEquals(byteArrayOf(0, 0xA4.toByte(), 4, 0, 0x90.toByte(), 0), apdu.responseData)
        // Two sectors at 48 bytes each give 96 bytes; the last byte belongs to sector 5.
        val sectors = nfc.readMifareSectors(MifareSectorRequest(intArrayOf(2, 5), ByteArray(6)))
        assertEquals(96, sectors.sectorData!!.size)
        assertEquals(5.toByte(), sectors.sectorData!![95])
        assertEquals(6L, nfc.openCardReader(6L).cardReaderModes)
        assertNull(nfc.writeMifareSectors(null))
    }

    @Test
    fun nfcProxyFallsBackToTheDefaultForCallsTheServiceLacks() {
        val answer = NfcCommandResponse(null, CardReadStatus.OPERATION_NOT_ALLOWED, "no APDU")
        // A bare Binder does not handle the transaction, so transact returns false and the
        // generated proxy turns to getDefaultImpl(). Only sendAPDU is overridden here.
        INfcService.Stub.setDefaultImpl(object : INfcService.Default() {
            override fun sendAPDU(a: ByteArray?, l: Int, w: Boolean) = answer
        })
        val nfc = INfcService.Stub.asInterface(Binder())
        assertSame(answer, nfc.sendAPDU(byteArrayOf(1), 1, false))
        // readNfcUID is not overridden, so the Default result, null, comes back.
        assertNull(nfc.readNfcUID())
    }

    @Test
    fun infoProxyCallsTheServiceOverTheBinder() {
        val service = Info()
        val info = ISmartPosInfoService.Stub.asInterface(Remote(service))
        assertEquals("SN-0042", info.serialNumber)
        assertEquals(DeviceMode.PRODUCTION, info.deviceMode)
        assertEquals(BatteryStatus(76, true), info.batteryStatus)
        assertNull(info.networkInfo)
        assertEquals(listOf(Sim("8941", "0", "Op")), info.simData)
        val apn = Apn("Work", "internet.example")
        assertEquals(ApnStatus.NOT_FOUND, info.addSimApn("0000", apn))
        assertEquals(ApnStatus.SUCCESS, info.addSimApn("8941", apn))
        assertEquals(ApnStatus.ALREADY_EXISTS, info.addSimApn("8941", apn))
        assertEquals(ApnStatus.SUCCESS, info.deleteSimApn("8941", apn))
        assertNull(info.selectSimApn("8941", null))
        assertEquals(listOf(Module(Modules.PRINTER, true), Module(Modules.SCANNER, false)), info.moduleSupported)
        assertTrue(info.setStatusBar(false))
        assertFalse(service.statusBar)
    }

    @Test
    fun infoProxyFallsBackToTheDefaultForCallsTheServiceLacks() {
        // The same fallback path as the NFC test: only getSerialNumber is overridden, so the other
        // calls return the Default's null or false.
        ISmartPosInfoService.Stub.setDefaultImpl(object : ISmartPosInfoService.Default() {
            override fun getSerialNumber() = "unknown"
        })
        val info = ISmartPosInfoService.Stub.asInterface(Binder())
        assertEquals("unknown", info.serialNumber)
        assertNull(info.batteryStatus)
        assertNull(info.addSimApn("8941", null))
        assertFalse(info.setNavigationBar(true))
    }

    @Test
    fun cloudProxyCallsTheServiceOverTheBinder() {
        val nfc = Nfc()
        var callback: IExchangeCallback? = null
        // The cloud service hands out the Nfc binder as sub-service 1 and null for any other type.
        val cloud = ICloudService.Stub.asInterface(Remote(object : ICloudService.Stub() {
            override fun asBinder() = this
            override fun getSubService(type: Int): IBinder? = if (type == 1) nfc else null
            override fun getVersion() = "1.4"
            // Copies req into the start of rsp, puts cmd into tag[0] and returns req's length. For
            // cmd 7 and req [5, 6] with a 4-byte rsp, rsp becomes [5, 6, 0, 0], tag becomes [7]
            // and the result is 2, which shows that rsp and tag are copied back through the proxy.
            override fun exchange(cmd: Int, req: ByteArray, rsp: ByteArray, tag: ByteArray): Int {
                req.copyInto(rsp)
                tag[0] = cmd.toByte()
                return req.size
            }
            // Keeps the last callback received, null included, so the test can see what crossed
            // the binder.
            override fun exchange(cmd: Int, req: ByteArray, rsp: ByteArray, tag: ByteArray, cb: IExchangeCallback?): Int {
                callback = cb
                return exchange(cmd, req, rsp, tag)
            }
        }))
        assertEquals("1.4", cloud.version)
        // The returned IBinder is the Nfc stub itself, so asInterface finds its local interface
        // and returns that same object.
        assertSame(nfc, INfcService.Stub.asInterface(cloud.getSubService(1)))
        assertNull(cloud.getSubService(2))
        val rsp = ByteArray(4)
        val tag = ByteArray(1)
        assertEquals(2, cloud.exchange(7, byteArrayOf(5, 6), rsp, tag))
        assertArrayEquals(byteArrayOf(5, 6, 0, 0), rsp)
        assertArrayEquals(byteArrayOf(7), tag)
        val cb = object : IExchangeCallback.Stub() {}
        assertEquals(1, cloud.exchange(3, byteArrayOf(9), ByteArray(1), ByteArray(1), cb))
        // A callback stub from this process comes back across the binder as the same object.
        assertSame(cb, callback)
        // A null callback also crosses and replaces the stored one.
        cloud.exchange(3, byteArrayOf(9), ByteArray(1), ByteArray(1), null)
        assertNull(callback)
    }

    @Test
    fun dtoParcelsRoundTrip() {
        val module = Module(Modules.CASH_BOX, true)
        assertEquals(module, parcel({ module.writeToParcel(it, 0) }, Module.CREATOR::createFromParcel))
        assertThrows(IllegalArgumentException::class.java) {
            // A name that is not a Modules constant makes createFromParcel throw instead of
            // returning a Module.
            parcel({ it.writeString("TELEPORTER"); it.writeInt(1) }, Module.CREATOR::createFromParcel)
        }
        val response = NfcCommandResponse(byteArrayOf(0x6A, 0x82.toByte()), CardReadStatus.INVALID_OR_UNSUPPORTED_APDU, "not found")
        val read = parcel({ response.writeToParcel(it, 0) }, NfcCommandResponse.CREATOR::createFromParcel)
        assertArrayEquals(response.responseData, read.responseData)
        // responseData is an array, and data-class equality compares arrays by reference. So the
        // bytes are checked with assertArrayEquals, and equality is checked after copying in the
        // read array.
        assertEquals(response.copy(responseData = read.responseData), read)
    }

    @Test
    fun cardReadStatusOutOfRangeReadsAsUnknownError() {
        assertEquals(CardReadStatus.CARD_READ_TIMEOUT,
            parcel({ CardReadStatus.CARD_READ_TIMEOUT.writeToParcel(it, 0) }, CardReadStatus.CREATOR::createFromParcel))
        // Ordinals -1 and 12 both read as UNKNOWN_ERROR instead of failing.
        for (ordinal in listOf(-1, 12)) {
            assertEquals(CardReadStatus.UNKNOWN_ERROR, parcel({ it.writeInt(ordinal) }, CardReadStatus.CREATOR::createFromParcel))
        }
    }

    @Test
    fun printLineObjectParcelRoundTrip() {
        val line = PrintLineObject("Total 12.50")
        assertEquals(line, parcel({ line.writeToParcel(it, 0) }, PrintLineObject.CREATOR::createFromParcel))
        // The dynamic reader expects the class name "PrintLineObject" to be consumed first, so
        // this checks that writeToParcel writes the name before the fields.
        assertEquals(line, parcel({ line.writeToParcel(it, 0) }) {
            assertEquals("PrintLineObject", it.readString())
            PrintLineObject.createFromParcelDynamically(it, true)
        })
    }
}
