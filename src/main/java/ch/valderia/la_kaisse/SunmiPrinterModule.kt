/*
 * Connects JavaScript to the Sunmi printer service as React Native promise methods. connect binds
 * the service through InnerPrinterManager, and the onConnected callback stores it in
 * printerService. Every other operation reads that field first and rejects with "Service non
 * connecté" while it is null, so connect must resolve before anything prints. Most operations pass
 * makeCallback(promise), which turns the service's asynchronous result callbacks into resolve or
 * reject, and synchronous exceptions are rejected as SUNMI_ERR. disconnect unbinds the stored
 * callback and clears both fields, putting the module back in its unconnected state.
 */
package ch.valderia.la_kaisse

import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.sunmi.peripheral.printer.InnerPrinterCallback
import com.sunmi.peripheral.printer.InnerPrinterManager
import com.sunmi.peripheral.printer.InnerResultCallback
import com.sunmi.peripheral.printer.SunmiPrinterService

/**
 * Natif Android : impression via InnerPrinterManager.bindService.
 */
class SunmiPrinterModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Set only by onConnected and cleared by onDisconnected or disconnect; while it is null, every
     * operation below rejects without calling the service.
     */
    private var printerService: SunmiPrinterService? = null

    /** The callback that connect bound, handed back to unBindService by disconnect. */
    private var printerCallback: InnerPrinterCallback? = null

    /**
     * JavaScript reaches this module under this name in React Native's native modules registry.
     */
    override fun getName() = "SunmiPrinter"

    /**
     * Connexion au service d'impression Sunmi.
     *
     * Ordre: bindService → onConnected (service prêt).
     */
    @ReactMethod
    fun connect(promise: Promise) {
        // The outer try catches failures from building the callback or from bindService; the inner
        // try gives getInstance its own message and returns early, so no bind is attempted.
        try {
            Log.d(TAG, "connect() - Tentative de connexion au service Sunmi...")

            // Récupérer l'InnerPrinterManager
            val instance: InnerPrinterManager
            try {
                instance = InnerPrinterManager.getInstance()
            } catch (e: Exception) {
                Log.e(TAG, "InnerPrinterManager.getInstance() a échoué: ${e.message}", e)
                promise.reject("SUNMI_ERR", "InnerPrinterManager indisponible: ${e.message}")
                return
            }

            // When bindService succeeds, these callbacks settle the promise later, not connect's
            // own return.
            val callback = object : InnerPrinterCallback() {
                override fun onConnected(service: SunmiPrinterService) {
                    Log.d(TAG, "✅ onConnected - Service Sunmi connecté")
                    printerService = service
                    try {
                        // Model and paper are read only for logging; if reading them throws, a
                        // warning is logged and the promise still resolves, because the service is
                        // already stored.
                        Log.d(TAG, "  Model: ${service.printerModal}")
                        // Paper code 1 is reported as 58mm, and any other value, such as 0 or 2,
                        // is reported as 80mm; getPrinterInfo uses the same mapping.
                        Log.d(TAG, "  Paper: ${if (service.printerPaper == 1) "58mm" else "80mm"}")
                    } catch (e: Exception) {
                        Log.w(TAG, "  Impossible de lire les infos imprimante: ${e.message}")
                    }
                    promise.resolve(true)
                }

                override fun onDisconnected() {
                    Log.e(TAG, "❌ onDisconnected - Le service Sunmi s'est déconnecté")
                    // Clearing the field makes every later operation reject until connect succeeds
                    // again.
                    printerService = null
                    promise.reject("SUNMI_DISCONNECTED",
                        "Le service Sunmi s'est déconnecté après le bind")
                }
            }

            Log.d(TAG, "Appel bindService...")
            val bindResult = instance
                .bindService(reactApplicationContext, callback)
            Log.d(TAG, "bindService retourné: $bindResult")
            // Only a successful bind replaces printerCallback, so disconnect unbinds that
            // callback; after a false result the field keeps whatever value it had before.
            if (bindResult) printerCallback = callback

            // On false, nothing else in this method settles the promise, so it is rejected here.
            if (!bindResult) {
                Log.e(TAG, "❌ bindService a retourné false - ce n'est probablement pas un appareil Sunmi")
                promise.reject("SUNMI_NOT_FOUND",
                    "bindService=false. Vérifiez que c'est un appareil Sunmi et que le service d'impression est installé.")
            }
            // Si bindResult=true → onConnected ou onDisconnected seront appelés plus tard
        } catch (e: Exception) {
            Log.e(TAG, "connect() exception: ${e.message}", e)
            promise.reject("SUNMI_ERR", "connect() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun disconnect(promise: Promise) {
        try {
            // The callback that connect bound goes back to unBindService. Unbinding reports no
            // onDisconnected, so printerService is cleared and the promise resolved here.
            printerCallback?.let { InnerPrinterManager.getInstance().unBindService(reactApplicationContext, it) }
            printerCallback = null
            printerService = null
            promise.resolve(true)
        } catch (e: Exception) {
            // If unBindService throws, control reaches here before the fields are cleared, so
            // printerService and printerCallback stay set.
            promise.reject("SUNMI_ERR", "disconnect() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun getPrinterInfo(promise: Promise) {
        // Rejects at once without touching the service when not connected; every operation below
        // repeats this guard.
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté")
            return
        }
        try {
            val map = Arguments.createMap()
            // Line breaks are removed from each reported string, so "V1\r\n" becomes "V1", and a
            // null value is stored as null.
            map.putString("serialNumber", service.printerSerialNo?.replace("[\n\r]".toRegex(), ""))
            map.putString("printerVersion", service.printerVersion?.replace("[\n\r]".toRegex(), ""))
            map.putString("serviceVersion", service.serviceVersion?.replace("[\n\r]".toRegex(), ""))
            map.putString("printerModal", service.printerModal?.replace("[\n\r]".toRegex(), ""))
            map.putString("paperWidth", if (service.printerPaper == 1) "58mm" else "80mm")
            promise.resolve(map)
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "getPrinterInfo() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun getPrinterStatus(promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté")
            return
        }
        try {
            // The promise resolves with the state code exactly as updatePrinterState returns it;
            // interpreting the code is left to the caller.
            promise.resolve(service.updatePrinterState())
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "getPrinterStatus() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun printerInit(promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        try {
            // makeCallback settles the promise when the service reports back, not when this call
            // returns.
            service.printerInit(makeCallback(promise))
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "printerInit() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun printText(text: String, promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        // Text that already ends in a newline gets a second one: "A\n" is sent as "A\n\n".
        try {
            // Ajouter un saut de ligne automatique
            service.printText("$text\n", makeCallback(promise))
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "printText() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun printTextWithFont(text: String, typeface: String, fontSize: Float, promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        try {
            // Ajouter un saut de ligne automatique
            service.printTextWithFont("$text\n", typeface, fontSize, makeCallback(promise))
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "printTextWithFont() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun setAlignment(alignment: Int, promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        try {
            service.setAlignment(alignment, makeCallback(promise))
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "setAlignment() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun setFontSize(fontSize: Float, promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        try {
            service.setFontSize(fontSize, makeCallback(promise))
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "setFontSize() failed: ${e.message}")
        }
    }

    /**
     * Envoie des données RAW (buffer binaire) à l'imprimante.
     * Appelle service.sendRAWData(bytes, callback) pour lancer l'impression
     * avec feedback complet (code d'erreur, message, etc).
     */
    @ReactMethod
    fun sendRAWData(base64: String, promise: Promise) {
        val service = printerService ?: run {
            Log.e(TAG, "sendRAWData: Service non connecté!")
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        try {
            // Base64.DEFAULT accepts line breaks in the input; malformed Base64 throws
            // IllegalArgumentException, which the catch below rejects as SUNMI_ERR.
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            Log.d(TAG, "sendRAWData: ${bytes.size} octets décodés, envoi au service...")
            
            // Appel de sendRAWData avec un callback journalisé
            service.sendRAWData(bytes, object : InnerResultCallback() {
                override fun onRunResult(isSuccess: Boolean) {
                    Log.d(TAG, "sendRAWData callback onRunResult: $isSuccess")
                    if (isSuccess) {
                        promise.resolve(true)
                    } else {
                        promise.reject("SUNMI_ERR", "sendRAWData onRunResult=false")
                    }
                }

                override fun onReturnString(result: String) {
                    Log.d(TAG, "sendRAWData callback onReturnString: $result")
                    promise.resolve(result)
                }

                override fun onRaiseException(code: Int, msg: String) {
                    Log.e(TAG, "sendRAWData callback onRaiseException: code=$code msg=$msg")
                    promise.reject("SUNMI_ERR_$code", msg)
                }

                override fun onPrintResult(code: Int, msg: String) {
                    Log.d(TAG, "sendRAWData callback onPrintResult: code=$code msg=$msg")
                    // A code of 0 resolves true; any other code becomes part of the rejection
                    // code, so code 3 gives SUNMI_PRINT_ERR_3.
                    if (code == 0) {
                        promise.resolve(true)
                    } else {
                        promise.reject("SUNMI_PRINT_ERR_$code", msg)
                    }
                }
            })
        } catch (e: Exception) {
            Log.e(TAG, "sendRAWData exception: ${e.message}", e)
            promise.reject("SUNMI_ERR", "sendRAWData() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun printBarCode(data: String, symbology: Int, height: Int, width: Int, textPosition: Int, promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        try {
            service.printBarCode(data, symbology, height, width, textPosition, makeCallback(promise))
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "printBarCode() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun printQRCode(data: String, moduleSize: Int, errorLevel: Int, promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        try {
            service.printQRCode(data, moduleSize, errorLevel, makeCallback(promise))
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "printQRCode() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun printBitmap(base64: String, promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        try {
            // A data-URL prefix is dropped by keeping only the text after the first comma, so
            // "data:image/png;base64,AAAA" becomes "AAAA"; plain Base64 has no comma and passes
            // unchanged.
            val raw = if (base64.contains(",")) base64.substring(base64.indexOf(",") + 1) else base64
            val bytes = Base64.decode(raw, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            service.printBitmap(bitmap, makeCallback(promise))
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "printBitmap() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun lineWrap(lines: Int, promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        try {
            service.lineWrap(lines, makeCallback(promise))
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "lineWrap() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun cutPaper(promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        try {
            service.cutPaper(makeCallback(promise))
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "cutPaper() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun enterPrinterBuffer(clean: Boolean, promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        try {
            // This call takes no callback, so the promise resolves as soon as enterPrinterBuffer
            // returns without throwing.
            service.enterPrinterBuffer(clean)
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "enterPrinterBuffer() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun exitPrinterBuffer(commit: Boolean, promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        try {
            // The commit flag is passed through unchanged, and the callback settles the promise.
            service.exitPrinterBufferWithCallback(commit, makeCallback(promise))
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "exitPrinterBuffer() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun commitPrinterBuffer(promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        try {
            service.commitPrinterBufferWithCallback(makeCallback(promise))
        } catch (e: Exception) {
            promise.reject("SUNMI_ERR", "commitPrinterBuffer() failed: ${e.message}")
        }
    }

    @ReactMethod
    fun openCashBox(promise: Promise) {
        val service = printerService ?: run {
            promise.reject("SUNMI_ERR", "Service non connecté"); return
        }
        try {
            // If openDrawer throws, the same promise goes to a fallback that sends a fixed raw
            // command; only when that also throws is it rejected, with the first exception's
            // message.
            service.openDrawer(makeCallback(promise))
        } catch (e: Exception) {
            // Fallback avec sendRAWData
            try {
                val openCashBoxCmd = byteArrayOf(0x1B, 0x70, 0x00, 0x19, 0xFA.toByte())
                service.sendRAWData(openCashBoxCmd, makeCallback(promise))
            } catch (e2: Exception) {
                promise.reject("SUNMI_ERR", "openCashBox() failed: ${e.message}")
            }
        }
    }

    // ─── Helpers ──────────────────────────────────────────────────────────

    private fun makeCallback(promise: Promise): InnerResultCallback = object : InnerResultCallback() {
        // A false result is rejected with a generic message, because this callback carries no code
        // or detail.
        override fun onRunResult(isSuccess: Boolean) {
            if (isSuccess) promise.resolve(true)
            else promise.reject("SUNMI_ERR", "Opération échouée")
        }

        // Resolves with the returned string, so depending on which callback the service invokes, a
        // caller may receive true or a string.
        override fun onReturnString(result: String) {
            promise.resolve(result)
        }

        override fun onRaiseException(code: Int, msg: String) {
            // The exception code becomes part of the rejection code, so code 2 gives SUNMI_ERR_2,
            // and msg is used as the message.
            promise.reject("SUNMI_ERR_$code", msg)
        }

        override fun onPrintResult(code: Int, msg: String) {
            if (code == 0) promise.resolve(true)
            else promise.reject("SUNMI_PRINT_ERR_$code", msg)
        }
    }

    companion object {
        /**
         * Every log line in this class uses this tag, so filtering logcat by "SunmiPrinter"
         * collects them all.
         */
        private const val TAG = "SunmiPrinter"
    }
}
