/*
 * Drives a customer-facing presentation on a secondary screen for a React Native app. The
 * JavaScript side calls show, updateContent, hide, pause and resume, and all five share the
 * presentation, paused and lastContent fields. updateContent always records the latest cart and
 * payment state in lastContent. show and resume replay that snapshot into a new presentation, so
 * the screen can be rebuilt after being closed. While paused, updates are stored but nothing is
 * displayed or opened until resume is called.
 */
package ch.valderia.la_kaisse

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil

import org.json.JSONArray

/**
 * Module natif pour piloter l'affichage client (Presentation) sur le second écran.
 * Les méthodes sont appelées depuis React Native via NativeModules.CustomerDisplay.
 */
class CustomerDisplayModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Set to the chosen display each time a presentation is created, and cleared together with
     * presentation in hide and pause.
     */
    private var secondaryDisplay: Display? = null
    /**
     * Non-null means a presentation is currently shown; show returns early on it, and
     * updateContent either refreshes it or, when null, tries to open one.
     */
    private var presentation: CustomerDisplayPresentation? = null
    /** Derniers paramètres envoyés, pour reconstruire la présentation au resume */
    private var lastContent: LastContent? = null
    /**
     * Set only by pause and cleared only by resume; while true, updateContent still updates
     * lastContent but never touches the screen.
     */
    private var paused = false

    /**
     * Snapshot of updateContent's parameters after defaults are applied, so theme and accentColor
     * are never null here and can be replayed as they are.
     */
    private data class LastContent(
        val items: List<CustomerDisplayPresentation.CartItemDisplay>,
        val total: Double,
        val amountPaid: Double,
        val change: Double,
        val welcomeMessage: String?,
        val welcomeSub: String?,
        val highlightAmountDue: Boolean,
        val amountDue: Double,
        val showQrCode: Boolean,
        val qrCodeData: String?,
        val qrCodePaymentMethod: String?,
        val theme: String,
        val accentColor: String,
        val logoPath: String?,
        val visuelsJson: String?,
        val dureeVisuelMs: Int,
        val visuelsPendantVente: Boolean
    )

    /**
     * JavaScript looks the module up by this string, so changing it breaks every call from the JS
     * side.
     */
    override fun getName(): String = "CustomerDisplay"

    /**
     * Returns the first display to use for the customer screen, or null when there is none or any
     * lookup throws.
     */
    private fun findSecondaryDisplay(): Display? {
        return try {
            val mgr = reactApplicationContext
                .getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
                ?: return null
            // Displays flagged as suitable for presentations are preferred. Otherwise, for example
            // with displays 0 and 2 and no presentation category, the default display 0 is
            // filtered out and display 2 is returned.
            val presentationDisplays = mgr.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)
            val list = if (presentationDisplays.isNotEmpty()) presentationDisplays.toList()
            else mgr.getDisplays(null).filterNot { it.displayId == Display.DEFAULT_DISPLAY }
            list.firstOrNull()
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Resolves true or false depending on whether findSecondaryDisplay finds a display; it reads
     * no module state and runs on the calling thread.
     */
    @ReactMethod
    fun isSecondaryDisplayAvailable(promise: Promise) {
        try {
            val display = findSecondaryDisplay()
            promise.resolve(display != null)
        } catch (e: Exception) {
            promise.reject("ERROR", e.message, e)
        }
    }

    @ReactMethod
    fun show(promise: Promise) {
        // Every method touches its state only on the UI thread. show, hide, pause and resume run
        // there without a current activity too, so their promise always settles; updateContent
        // needs one: without it the update is dropped and lastContent is left as it was.
        UiThreadUtil.runOnUiThread {
            try {
                val display = findSecondaryDisplay()
                if (display == null) {
                    promise.resolve(false)
                    return@runOnUiThread
                }
                // An already open presentation is kept as it is, and its content is not refreshed
                // here.
                if (presentation != null) {
                    promise.resolve(true)
                    return@runOnUiThread
                }
                // show does not look at paused, so calling it during a pause opens the screen
                // while later updates are still held back.
                val activity = reactApplicationContext.currentActivity
                if (activity == null) {
                    promise.resolve(false)
                    return@runOnUiThread
                }
                secondaryDisplay = display
                val pres = CustomerDisplayPresentation(activity, display)
                pres.show()
                // presentation is assigned as soon as it shows, so that hide can close it even if
                // the first update throws.
                presentation = pres
                // Synchroniser le contenu : dernier contenu reçu s'il existe, sinon page d'attente
                val last = lastContent
                // Replays the most recent updateContent call, so content sent before the screen
                // existed appears as soon as it opens.
                if (last != null) {
                    pres.updateContent(
                        last.items, last.total, last.amountPaid, last.change,
                        last.welcomeMessage, last.welcomeSub, last.highlightAmountDue, last.amountDue,
                        last.showQrCode, last.qrCodeData, last.qrCodePaymentMethod,
                        last.theme, last.accentColor, last.logoPath,
                        last.visuelsJson, last.dureeVisuelMs, last.visuelsPendantVente
                    )
                } else {
                    // Waiting page with no items and zero amounts; its theme and accent match the
                    // defaults updateContent applies to missing keys.
                    pres.updateContent(
                        emptyList(), 0.0, 0.0, 0.0, null, null, false, 0.0,
                        false, null, null,
                        "light", "#1968F1", null,
                        null, 0, false
                    )
                }
                promise.resolve(true)
            } catch (e: Exception) {
                promise.reject("ERROR", e.message, e)
            }
        }
    }

    /**
     * Fire-and-forget: there is no promise, and every exception inside the block is swallowed, so
     * the caller is never told about a failed update.
     */
    @ReactMethod
    fun updateContent(params: ReadableMap) {
        reactApplicationContext.currentActivity?.runOnUiThread {
            try {
                val items = mutableListOf<CustomerDisplayPresentation.CartItemDisplay>()
                // Préférer itemsJson (envoyé par le JS), sinon le tableau items
                if (params.hasKey("itemsJson")) {
                    // A key present with a null value is treated as an empty JSON array.
                    val json = params.getString("itemsJson") ?: "[]"
                    try {
                        val arr = JSONArray(json)
                        // An element that is not an object is skipped. An exception while building
                        // an item stops the loop, but keeps the items already added.
                        for (i in 0 until arr.length()) {
                            try {
                                val o = arr.optJSONObject(i) ?: continue
                                items.add(
                                    CustomerDisplayPresentation.CartItemDisplay(
                                        libelle = o.optString("libelle", ""),
                                        quantity = o.optInt("quantity", 1),
                                        total = o.optDouble("total", 0.0)
                                    )
                                )
                            } catch (_: Exception) { break }
                        }
                    } catch (_: Exception) { /* fallback items array */ }
                }
                // This fallback also runs when itemsJson parsed fine but held no usable objects.
                if (items.isEmpty()) {
                    params.getArray("items")?.let { arr ->
                        for (i in 0 until arr.size()) {
                            arr.getMap(i)?.let { m ->
                                items.add(
                                    CustomerDisplayPresentation.CartItemDisplay(
                                        libelle = if (m.hasKey("libelle")) m.getString("libelle") ?: "" else "",
                                        quantity = if (m.hasKey("quantity")) m.getDouble("quantity").toInt() else 1,
                                        total = if (m.hasKey("total")) m.getDouble("total") else 0.0
                                    )
                                )
                            }
                        }
                    }
                }
                val total = if (params.hasKey("total")) params.getDouble("total") else 0.0
                val amountPaid = if (params.hasKey("amountPaid")) params.getDouble("amountPaid") else 0.0
                val change = if (params.hasKey("change")) params.getDouble("change") else 0.0
                val welcomeMessage = if (params.hasKey("welcomeMessage")) params.getString("welcomeMessage") else null
                val welcomeSub = if (params.hasKey("welcomeSub")) params.getString("welcomeSub") else null
                val highlightAmountDue = params.hasKey("highlightAmountDue") && params.getBoolean("highlightAmountDue")
                // Without an explicit amountDue it is derived and clamped at zero: total 30.0 and
                // paid 10.0 give 20.0, while total 12.5 and paid 20.0 give 0.0 rather than -7.5.
                val amountDue = if (params.hasKey("amountDue")) params.getDouble("amountDue") else (total - amountPaid).coerceAtLeast(0.0)
                val showQrCode = params.hasKey("showQrCode") && params.getBoolean("showQrCode")
                val qrCodeData = if (params.hasKey("qrCodeData")) params.getString("qrCodeData") else null
                val qrCodePaymentMethod = if (params.hasKey("qrCodePaymentMethod")) params.getString("qrCodePaymentMethod") else null
                // getString can still return null for a present key, which is why theme and
                // accentColor are defaulted again with ?: below.
                val theme = if (params.hasKey("theme")) params.getString("theme") else "light"
                val accentColor = if (params.hasKey("accentColor")) params.getString("accentColor") else "#1968F1"
                val logoPath = if (params.hasKey("logoPath")) params.getString("logoPath") else null
                val visuelsJson = if (params.hasKey("visuelsJson")) params.getString("visuelsJson") else null
                // Truncated to whole milliseconds; an absent key gives 0.
                val dureeVisuelMs = if (params.hasKey("dureeVisuelMs")) params.getDouble("dureeVisuelMs").toInt() else 0
                val visuelsPendantVente = params.hasKey("visuelsPendantVente") && params.getBoolean("visuelsPendantVente")

                // Stored before the paused check so that resume and show rebuild from the newest
                // data, even if it arrived during a pause.
                lastContent = LastContent(
                    items, total, amountPaid, change,
                    welcomeMessage, welcomeSub, highlightAmountDue, amountDue,
                    showQrCode, qrCodeData, qrCodePaymentMethod,
                    theme ?: "light", accentColor ?: "#1968F1", logoPath,
                    visuelsJson, dureeVisuelMs, visuelsPendantVente
                )
                // While paused the screen is neither updated nor opened.
                if (paused) return@runOnUiThread

                val current = presentation
                if (current != null) {
                    current.updateContent(
                        items, total, amountPaid, change,
                        welcomeMessage, welcomeSub, highlightAmountDue, amountDue,
                        showQrCode, qrCodeData, qrCodePaymentMethod,
                        theme ?: "light", accentColor ?: "#1968F1", logoPath,
                        visuelsJson, dureeVisuelMs, visuelsPendantVente
                    )
                } else {
                    // Pas de présentation : l'ouvrir si un second écran est disponible
                    val display = findSecondaryDisplay()
                    if (display != null) {
                        val activity = reactApplicationContext.currentActivity
                        if (activity != null) {
                            secondaryDisplay = display
                            val pres = CustomerDisplayPresentation(activity, display)
                            pres.show()
                            presentation = pres
                            pres.updateContent(
                                items, total, amountPaid, change,
                                welcomeMessage, welcomeSub, highlightAmountDue, amountDue,
                                showQrCode, qrCodeData, qrCodePaymentMethod,
                                theme ?: "light", accentColor ?: "#1968F1", logoPath,
                                visuelsJson, dureeVisuelMs, visuelsPendantVente
                            )
                        }
                    }
                }
            } catch (_: Exception) {
                // ignore
            }
        }
    }

    /**
     * Closes the screen but keeps lastContent and the paused flag. Unlike pause, it does not stop
     * the next updateContent from reopening the screen.
     */
    @ReactMethod
    fun hide(promise: Promise) {
        UiThreadUtil.runOnUiThread {
            try {
                presentation?.dismiss()
                presentation = null
                secondaryDisplay = null
                promise.resolve(true)
            } catch (e: Exception) {
                promise.reject("ERROR", e.message, e)
            }
        }
    }

    /** Masque la vitrine et entre en pause : les appels suivants à updateContent n'ouvriront pas le client. */
    @ReactMethod
    fun pause(promise: Promise) {
        // paused is set before dismissing, so updates arriving afterwards are only stored, and
        // lastContent is kept for resume.
        UiThreadUtil.runOnUiThread {
            try {
                paused = true
                presentation?.dismiss()
                presentation = null
                secondaryDisplay = null
                promise.resolve(true)
            } catch (e: Exception) {
                promise.reject("ERROR", e.message, e)
            }
        }
    }

    /** Sort de la pause et reconstruit la présentation avec le dernier contenu. */
    @ReactMethod
    fun resume(promise: Promise) {
        // paused is cleared first, so even when this then resolves false for lack of a display or
        // an activity, later updates can open the screen again.
        UiThreadUtil.runOnUiThread {
            try {
                paused = false
                // With nothing received yet there is nothing to rebuild; this resolves true
                // without opening a screen.
                val last = lastContent ?: run {
                    promise.resolve(true)
                    return@runOnUiThread
                }
                val display = findSecondaryDisplay()
                if (display == null) {
                    promise.resolve(false)
                    return@runOnUiThread
                }
                val activity = reactApplicationContext.currentActivity
                if (activity == null) {
                    promise.resolve(false)
                    return@runOnUiThread
                }
                // Fermer une éventuelle présentation déjà ouverte avant d'en créer une nouvelle
                presentation?.dismiss()
                secondaryDisplay = display
                val pres = CustomerDisplayPresentation(activity, display)
                pres.show()
                // Assigned right after show, as in show, so hide or pause can close it even if the
                // replay below throws.
                presentation = pres
                pres.updateContent(
                    last.items, last.total, last.amountPaid, last.change,
                    last.welcomeMessage, last.welcomeSub, last.highlightAmountDue, last.amountDue,
                    last.showQrCode, last.qrCodeData, last.qrCodePaymentMethod,
                    last.theme, last.accentColor, last.logoPath,
                    last.visuelsJson, last.dureeVisuelMs, last.visuelsPendantVente
                )
                promise.resolve(true)
            } catch (e: Exception) {
                promise.reject("ERROR", e.message, e)
            }
        }
    }
}
