package ch.valderia.la_kaisse

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The receiver filters on exactly this action, and the permission intent is pinned to this app's
 * package, so only this module sees the grant result.
 */
private const val ACTION_USB_PRINTER_PERMISSION = "ch.valderia.la_kaisse.USB_PRINTER_PERMISSION"
private const val PERMISSION_TIMEOUT_MS = 30_000L
/**
 * Payloads go out in slices of this size. For example, 10,000 bytes are sent as 4096 + 4096 +
 * 1808.
 */
private const val BULK_CHUNK_SIZE = 4096
/**
 * This limit applies to each slice's bulkTransfer call, not to the whole job.
 */
private const val TRANSFER_TIMEOUT_MS = 10_000

/**
 * Module React Native pour l'impression via USB.
 * Utilise l'API UsbManager pour communiquer directement avec les imprimantes.
 */
class UsbPrinterModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "UsbPrinterModule"

    private fun usbManager(): UsbManager =
        reactContext.getSystemService(Context.USB_SERVICE) as UsbManager

    /** Interface USB classe 7 (imprimante) si present, sinon null. */
    private fun printerInterfaceOf(device: UsbDevice): UsbInterface? {
        for (i in 0 until device.interfaceCount) {
            val iface = device.getInterface(i)
            // The first class-7 interface wins; any later printer interfaces are ignored.
            if (iface.interfaceClass == UsbConstants.USB_CLASS_PRINTER) return iface
        }
        return null
    }

    /** Interface exploitable : classe imprimante si presente, sinon interface 0. */
    private fun usableInterfaceOf(device: UsbDevice): UsbInterface? {
        printerInterfaceOf(device)?.let { return it }
        // Falls back to interface 0 for devices that do not announce the printer class. Returns
        // null only when the device exposes no interface at all.
        return if (device.interfaceCount > 0) device.getInterface(0) else null
    }

    private fun bulkOutEndpointOf(iface: UsbInterface): UsbEndpoint? {
        for (i in 0 until iface.endpointCount) {
            val ep = iface.getEndpoint(i)
            // Takes the first bulk OUT endpoint; IN and interrupt endpoints are skipped.
            if (ep.type == UsbConstants.USB_ENDPOINT_XFER_BULK &&
                ep.direction == UsbConstants.USB_DIR_OUT
            ) return ep
        }
        return null
    }

    /**
     * Resout le device : correspondance VID/PID exacte, sinon on retombe par
     * vendorId sur le premier device ayant une interface imprimante de classe 7.
     */
    private fun resolveDevice(vendorId: Int, productId: Int): UsbDevice? {
        val devices = usbManager().deviceList.values
        // An exact VID/PID match always takes precedence. The fallback can return a device with a
        // different product ID from the same vendor. When several devices match, the one picked
        // follows the device map's iteration order.
        devices.firstOrNull { it.vendorId == vendorId && it.productId == productId }
            ?.let { return it }
        return devices.firstOrNull {
            it.vendorId == vendorId && printerInterfaceOf(it) != null
        }
    }

    /** Liste les device candidats (ceux ayant une interface imprimante, sinon tous). */
    @ReactMethod
    fun listUsbPrinterCandidates(promise: Promise) {
        try {
            val devices = usbManager().deviceList.values
            val withPrinterIface = devices.filter { printerInterfaceOf(it) != null }
            // Si aucune interface imprimante n'est annoncee, on remonte tous les USB.
            val toReport = if (withPrinterIface.isEmpty()) devices.toList() else withPrinterIface
            val result = Arguments.createArray()
            toReport.forEach { device ->
                result.pushMap(Arguments.createMap().apply {
                    putInt("vendorId", device.vendorId)
                    putInt("productId", device.productId)
                    putString("deviceName", device.deviceName)
                    // Missing names become empty strings, so JS always receives strings here.
                    putString("productName", device.productName ?: "")
                    putString("manufacturerName", device.manufacturerName ?: "")
                    putBoolean("hasClass7Interface", printerInterfaceOf(device) != null)
                })
            }
            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("USB_LIST_ERROR", e.message, e)
        }
    }

    private fun writeBulk(connection: UsbDeviceConnection, endpoint: UsbEndpoint, data: ByteArray) {
        var offset = 0
        while (offset < data.size) {
            val end = minOf(offset + BULK_CHUNK_SIZE, data.size)
            val chunk = data.copyOfRange(offset, end)
            val transferred = connection.bulkTransfer(
                endpoint, chunk, chunk.size, TRANSFER_TIMEOUT_MS
            )
            // Only a negative result counts as failure; any non-negative count moves on to the
            // next slice. Slices already sent stay sent when a later one fails.
            if (transferred < 0) throw Exception("BULK_TRANSFER_FAILED")
            offset = end
        }
    }

    /** Une fois l'appareil permis : ouvre, revendique, envoie, ferme. */
    private fun writeToDevice(
        device: UsbDevice,
        iface: UsbInterface,
        base64Data: String,
        promise: Promise,
    ) {
        val manager = usbManager()
        var connection: UsbDeviceConnection? = null
        try {
            // Permission must already be granted at this point. openDevice yields null without it,
            // or once the device is detached.
            connection = manager.openDevice(device)
            if (connection == null) {
                promise.reject("OPEN_FAILED", "Impossible d'ouvrir le device USB")
                return
            }
            // force=true : detache le pilote noyau eventuellement attache a l'interface.
            if (!connection.claimInterface(iface, true)) {
                promise.reject("CLAIM_FAILED", "Impossible de revendiquer l'interface USB")
                return
            }
            val endpoint = bulkOutEndpointOf(iface)
            if (endpoint == null) {
                promise.reject("NO_BULK_OUT", "Aucun endpoint bulk OUT sur cette interface")
                return
            }
            // Malformed base64 throws and is reported as WRITE_FAILED, after the interface has
            // already been claimed. An empty string decodes to zero bytes, so nothing is sent and
            // the call still resolves true.
            val bytes = Base64.decode(base64Data, Base64.DEFAULT)
            writeBulk(connection, endpoint, bytes)
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("WRITE_FAILED", e.message, e)
        } finally {
            // Runs on every path after open, including the early returns above.
            connection?.releaseInterface(iface)
            connection?.close()
        }
    }

    /**
     * Demande la permission (si besoin) puis execute [onResult] avec true/false.
     * Timeout de securite si l'utilisateur ne repond pas.
     */
    private fun requestPermissionThen(device: UsbDevice, onResult: (Boolean) -> Unit) {
        val manager = usbManager()
        // When permission is already held, onResult runs synchronously on the caller's thread.
        if (manager.hasPermission(device)) {
            onResult(true)
            return
        }
        // The timeout, the broadcast and a failed request each try to flip this flag, so onResult
        // runs at most once.
        val settled = AtomicBoolean(false)
        val mainHandler = Handler(Looper.getMainLooper())
        // lateinit is needed because the timeout runnable refers to the receiver before the
        // receiver object exists.
        lateinit var receiver: BroadcastReceiver
        val timeoutRunnable = Runnable {
            if (settled.compareAndSet(false, true)) {
                // Unregistering can throw if the receiver is already gone; that must not stop the
                // result from being reported.
                try { reactContext.unregisterReceiver(receiver) } catch (_: Exception) {}
                onResult(false)
            }
        }
        val newReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (!settled.compareAndSet(false, true)) return
                mainHandler.removeCallbacks(timeoutRunnable)
                try { reactContext.unregisterReceiver(this) } catch (_: Exception) {}
                // A broadcast without the grant extra is treated as a denial.
                onResult(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
            }
        }
        receiver = newReceiver

        // Android 12+ requires an explicit mutability flag. It must be mutable so the system can
        // add the device and grant extras to the intent.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE
        } else {
            0
        }
        val permissionIntent = PendingIntent.getBroadcast(
            reactContext, 0,
            Intent(ACTION_USB_PRINTER_PERMISSION).setPackage(reactContext.packageName),
            flags,
        )
        // Android 13+ requires receivers registered at runtime to declare exported status. The
        // broadcast arrives through this app's own PendingIntent, so not exported is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            reactContext.registerReceiver(
                newReceiver,
                IntentFilter(ACTION_USB_PRINTER_PERMISSION),
                Context.RECEIVER_NOT_EXPORTED,
            )
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            reactContext.registerReceiver(
                newReceiver,
                IntentFilter(ACTION_USB_PRINTER_PERMISSION),
            )
        }
        // Posted before the request, so a dialog the user never answers still resolves false after
        // 30 s.
        mainHandler.postDelayed(timeoutRunnable, PERMISSION_TIMEOUT_MS)
        try {
            // If the request itself throws, the timeout is cancelled and the receiver dropped
            // here, reporting false once.
            manager.requestPermission(device, permissionIntent)
        } catch (e: Exception) {
            if (settled.compareAndSet(false, true)) {
                mainHandler.removeCallbacks(timeoutRunnable)
                try { reactContext.unregisterReceiver(newReceiver) } catch (_: Exception) {}
                onResult(false)
            }
        }
    }

    /** Demande explicite de permission USB a l'utilisateur (sans ecrire de donnees). */
    @ReactMethod
    fun requestUsbPermission(vendorId: Int, productId: Int, promise: Promise) {
        try {
            val device = resolveDevice(vendorId, productId)
            if (device == null) {
                promise.reject("DEVICE_NOT_FOUND", "Imprimante USB introuvable")
                return
            }
            // Denial or timeout resolves false here instead of rejecting, unlike printViaUsb.
            requestPermissionThen(device) { granted -> promise.resolve(granted) }
        } catch (e: Exception) {
            promise.reject("USB_PERMISSION_ERROR", e.message, e)
        }
    }

    /**
     * Verifie si le device USB est connecte, accessible ET permis : ouvre la
     * connexion puis claim l'interface exploitable (class 7, ou sinon interface 0).
     * Si le claim reussit, l'interface est liberee immediatement apres. `false` si
     * device absent, sans permission, claim refuse, ou connexion impossible.
     * Ne demande pas la permission.
     */
    @ReactMethod
    fun checkUsbConnectivity(vendorId: Int, productId: Int, promise: Promise) {
        try {
            val device = resolveDevice(vendorId, productId)
            // Uses the same interface choice as printing (class 7, else interface 0), so the check
            // reflects what printViaUsb would claim.
            val iface = device?.let { usableInterfaceOf(it) }
            if (device == null || iface == null) {
                promise.resolve(false)
                return
            }
            val manager = usbManager()
            if (!manager.hasPermission(device)) {
                promise.resolve(false)
                return
            }
            // Verifie que le device est vraiment accessible,
            // pas juste que la permission a ete donnee.
            val connection = manager.openDevice(device) ?: run {
                promise.resolve(false)
                return
            }
            try {
                // force=true : voir commentaire identique dans writeToDevice.
                val canClaim = connection.claimInterface(iface, true)
                // Only a successful claim is released; no data is sent during the check.
                if (canClaim) connection.releaseInterface(iface)
                promise.resolve(canClaim)
            } finally {
                connection.close()
            }
        } catch (e: Exception) {
            promise.reject("USB_CONNECTIVITY_ERROR", e.message, e)
        }
    }

    /**
     * Envoie des donnees brutes (base64) vers une imprimante USB.
     * @param vendorId   VID de l'imprimante
     * @param productId  PID de l'imprimante
     * @param base64Data donnees encodees en base64
     */
    @ReactMethod
    fun printViaUsb(vendorId: Int, productId: Int, base64Data: String, promise: Promise) {
        try {
            val device = resolveDevice(vendorId, productId)
            if (device == null) {
                promise.reject("DEVICE_NOT_FOUND", "Imprimante USB introuvable")
                return
            }
            val iface = usableInterfaceOf(device)
            if (iface == null) {
                promise.reject("NO_PRINTER_INTERFACE", "Aucune interface exploitable sur ce device")
                return
            }

            // Demande la permission si necessaire, puis ecrit les donnees.
            requestPermissionThen(device) { granted ->
                if (!granted) {
                    // Denial and timeout share this code.
                    promise.reject("PERMISSION_DENIED", "Permission USB refusee ou expiree")
                    return@requestPermissionThen
                }
                writeToDevice(device, iface, base64Data, promise)
            }
        } catch (e: Exception) {
            // Only errors thrown before the permission step land here; write errors are reported
            // inside writeToDevice.
            promise.reject("USB_PRINT_ERROR", e.message, e)
        }
    }
}
