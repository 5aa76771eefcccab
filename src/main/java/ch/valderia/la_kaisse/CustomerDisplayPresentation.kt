/*
 * Shows the customer-facing screen on a secondary display, as a dialog split into two equal-width
 * halves: a rotating image pane on the left and the inflated content layout on the right, with a
 * logo view inserted at its top. The caller pushes the whole screen state through updateContent on
 * every change. Each call re-applies the theme colours, switches between the welcome page and the
 * sale view, rebuilds the cart rows and draws the QR bitmap. The image rotation survives calls
 * unless its list or delay changes, and is driven by one self-rescheduling Runnable on a
 * main-looper Handler that onStop cancels. onCreate must run before updateContent, because both
 * image views are lateinit.
 */
package ch.valderia.la_kaisse

import android.app.Presentation
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import org.json.JSONArray

import java.util.Locale

/**
 * Affichage client sur le second écran : page d'accueil (logo, message) quand le panier est vide,
 * sinon les lignes du panier, le total, le payé, le rendu, le montant dû et le QR code de paiement.
 * Les visuels défilent à côté du contenu.
 */
class CustomerDisplayPresentation(outerContext: Context, display: Display) : Presentation(outerContext, display) {

    /**
     * One cart row as received: total is the line amount and is shown as given, never multiplied
     * by quantity here.
     */
    data class CartItemDisplay(val libelle: String, val quantity: Int, val total: Double)

    /**
     * Bound to the main looper, so showVisuel and its view updates always run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var visuelView: ImageView
    private lateinit var logoView: ImageView
    /**
     * visuels and visuelDelay hold the last applied list and delay; updateContent compares against
     * them to decide whether to restart the rotation.
     */
    private var visuels: List<String> = emptyList()
    private var visuelIndex = 0
    private var visuelDelay = 0L
    /**
     * Asks for the next index; showVisuel wraps it with a modulo, so the index never needs
     * resetting here.
     */
    private val nextVisuel = Runnable { showVisuel(visuelIndex + 1) }

    /**
     * The root LinearLayout is horizontal by default, and both children get width 0 with weight 1,
     * so each takes half the screen. Inflating with a null parent discards the layout's root
     * params, so the content only has the params given here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = layoutInflater.inflate(R.layout.presentation_customer_display, null) as LinearLayout
        logoView = ImageView(context)
        // Index 0 places the logo above everything in the inflated layout; updateContent later
        // changes its height between 96 and 48 dp.
        content.addView(logoView, 0, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(96)))
        visuelView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        setContentView(LinearLayout(context).apply {
            addView(visuelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            addView(content, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        })
    }

    /**
     * Drops any pending image change so the Runnable stops rescheduling itself once the
     * presentation stops.
     */
    override fun onStop() {
        handler.removeCallbacks(nextVisuel)
        super.onStop()
    }

    /**
     * Every field is re-applied on each call, so callers must pass the full state. Only the image
     * rotation keeps anything from the previous call.
     */
    fun updateContent(
        items: List<CartItemDisplay>, total: Double, amountPaid: Double, change: Double,
        welcomeMessage: String?, welcomeSub: String?, highlightAmountDue: Boolean, amountDue: Double,
        showQrCode: Boolean, qrCodeData: String?, qrCodePaymentMethod: String?,
        theme: String, accentColor: String, logoPath: String?,
        visuelsJson: String?, dureeVisuelMs: Int, visuelsPendantVente: Boolean
    ) {
        val dark = theme == "dark"
        val textColor = if (dark) Color.WHITE else Color.parseColor("#1A1A1A")
        val subColor = if (dark) Color.parseColor("#B0B0B0") else Color.parseColor("#6B6B6B")
        // An accent string that parseColor cannot read makes it throw, and the fixed blue is used
        // instead.
        val accent = try { Color.parseColor(accentColor) } catch (_: Exception) { Color.parseColor("#1968F1") }
        window?.decorView?.setBackgroundColor(if (dark) Color.parseColor("#121212") else Color.WHITE)
        val sale = items.isNotEmpty()
        // Zero or negative means paid in full; e.g. amountDue 0.0 switches the paid and change
        // labels to their "total paid" and "your change" strings.
        val settled = amountDue <= 0.0

        // Page d'accueil
        view<View>(R.id.welcomeContainer).visibility = if (sale) View.GONE else View.VISIBLE
        // A null welcome text becomes an empty string rather than the literal "null".
        text(R.id.titleView, welcomeMessage.orEmpty(), textColor)
        text(R.id.subtitleView, welcomeSub.orEmpty(), subColor)
        // Logo réduit pendant la vente, pour laisser la place aux lignes et au QR code
        logoView.layoutParams.height = dp(if (sale) 48 else 96)
        // A custom logo is only loaded on the welcome page; if it is missing or cannot be decoded,
        // bitmap returns null and a bundled drawable is used.
        val logo = if (!sale) logoPath?.let { bitmap(it) } else null
        if (logo != null) logoView.setImageBitmap(logo)
        else logoView.setImageResource(
            when {
                sale && dark -> R.drawable.assets_images_logo_simple_light
                sale -> R.drawable.assets_images_logo_simple
                dark -> R.drawable.assets_images_logolakaisse_darkmode
                else -> R.drawable.assets_images_logolakaisse_lightmode
            }
        )

        // Lignes du panier
        val container = view<LinearLayout>(R.id.itemsContainer)
        // Rows are rebuilt from scratch, so repeated updates never stack duplicate lines.
        container.removeAllViews()
        for (item in items) {
            container.addView(LinearLayout(context).apply {
                setPadding(0, dp(6), 0, dp(6))
                addView(rowText("${item.quantity} ×", textColor).apply {
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_shopping_cart, 0, 0, 0)
                    compoundDrawablePadding = dp(8)
                })
                // Width 0 with weight 1 lets the label take the remaining width, which pushes the
                // amount to the right edge.
                addView(rowText(item.libelle, textColor).apply { setPadding(dp(12), 0, dp(12), 0) },
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(rowText(money(item.total), textColor))
            })
        }
        view<View>(R.id.scrollView).visibility = visibleIf(sale)
        view<View>(R.id.totalContainer).visibility = visibleIf(sale)
        text(R.id.totalView, getString(R.string.customer_display_total), textColor)
        text(R.id.totalAmount, money(total), accent)

        // Shown for any non-zero amount, negative ones included; change follows the same rule.
        view<View>(R.id.paidContainer).visibility = visibleIf(amountPaid != 0.0)
        text(R.id.paidLabel, getString(if (settled) R.string.customer_display_total_paid else R.string.customer_display_paid), textColor)
        text(R.id.paidView, money(amountPaid), textColor)
        view<View>(R.id.changeContainer).visibility = visibleIf(change != 0.0)
        text(R.id.changeLabel, getString(if (settled) R.string.customer_display_your_change else R.string.customer_display_change), textColor)
        text(R.id.changeView, money(change), textColor)

        // Montant dû, mis en avant sur la couleur d'accent
        view<View>(R.id.amountDueHighlight).apply {
            visibility = visibleIf(sale)
            // When highlighted, the block is filled with the accent colour and its texts turn
            // white; otherwise the amount alone is drawn in the accent colour.
            setBackgroundColor(if (highlightAmountDue) accent else Color.TRANSPARENT)
        }
        text(R.id.amountDueLabel, getString(if (highlightAmountDue) R.string.customer_display_amount_to_pay else R.string.customer_display_amount_due),
            if (highlightAmountDue) Color.WHITE else textColor)
        text(R.id.amountDueValue, money(amountDue), if (highlightAmountDue) Color.WHITE else accent)

        // QR code de paiement
        val qr = showQrCode && !qrCodeData.isNullOrEmpty()
        // The parent of the scroll view is hidden only when there is neither a sale nor a QR code,
        // so a QR code can still appear over an empty cart.
        view<View>(R.id.qrCodeContainer).visibility = visibleIf(qr)
        (view<View>(R.id.scrollView).parent as View).visibility = visibleIf(sale || qr)
        if (qr) {
            // "pimpay" in any letter case maps to its localised label; other methods are shown
            // verbatim, and a null method shows as empty.
            text(R.id.qrCodeLabel, if (qrCodePaymentMethod.equals("pimpay", ignoreCase = true))
                getString(R.string.customer_display_payment_method_pimpay) else qrCodePaymentMethod.orEmpty(), textColor)
            // qrCodeData is non-null here because qr requires it to be non-null and non-empty.
            view<ImageView>(R.id.qrCodeImage).setImageBitmap(qrBitmap(qrCodeData!!))
            text(R.id.qrCodeAmount, money(amountDue), accent)
        }

        // Visuels : sur la page d'accueil, et pendant la vente seulement si demandé
        val shown = if (!sale || visuelsPendantVente) parseVisuels(visuelsJson) else emptyList()
        // The rotation restarts at the first image only when the list content or the delay
        // changes. For example, repeated cart updates with the same three images and 5000 ms keep
        // cycling without a jump. When the sale starts without visuelsPendantVente, the list
        // becomes empty, which counts as a change and stops the rotation.
        if (shown != visuels || dureeVisuelMs.toLong() != visuelDelay) {
            visuels = shown
            visuelDelay = dureeVisuelMs.toLong()
            handler.removeCallbacks(nextVisuel)
            if (shown.isNotEmpty()) showVisuel(0)
        }
        visuelView.visibility = visibleIf(visuels.isNotEmpty())
    }

    /**
     * Expects a non-empty list. With 3 images, index 3 wraps to 0. It reschedules itself only when
     * there are at least two images and the delay is positive, so a single image stays fixed.
     */
    private fun showVisuel(index: Int) {
        visuelIndex = index % visuels.size
        // Decodes from disk on the UI thread on every step; a file that cannot be read yields null
        // and clears the image.
        visuelView.setImageBitmap(bitmap(visuels[visuelIndex]))
        if (visuels.size > 1 && visuelDelay > 0) handler.postDelayed(nextVisuel, visuelDelay)
    }

    /** visuelsJson : tableau de chemins, ou d'objets { uri } / { path }. */
    private fun parseVisuels(json: String?): List<String> = try {
        val arr = JSONArray(json ?: "[]")
        (0 until arr.length()).mapNotNull { i ->
            arr.optJSONObject(i)?.let { it.optString("uri").ifEmpty { it.optString("path") } } ?: arr.optString(i)
        }.filter { it.isNotEmpty() }
    } catch (_: Exception) {
        emptyList()
    }

    private fun qrBitmap(data: String): Bitmap {
        val size = 512
        val matrix = QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size)
        // Row-major fill: pixel index i maps to x = i % 512 and y = i / 512, so i = 513 reads
        // module (1, 1).
        val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }

    private fun bitmap(path: String): Bitmap? = BitmapFactory.decodeFile(Uri.parse(path).path ?: path)

    /**
     * Locale.ROOT keeps a dot as the decimal separator on every device; with the currency string
     * "CHF", 20.5 gives "CHF 20.50".
     */
    private fun money(amount: Double) =
        String.format(Locale.ROOT, "%s %.2f", context.getString(R.string.customer_display_currency), amount)

    private fun getString(id: Int) = context.getString(id)

    /**
     * T is not checked here, so asking for the wrong view type fails with a ClassCastException
     * where the result is used.
     */
    private fun <T : View> view(id: Int): T = findViewById(id)

    private fun text(id: Int, value: String, color: Int) = view<TextView>(id).apply {
        text = value
        setTextColor(color)
    }

    private fun rowText(value: String, color: Int) = TextView(context).apply {
        text = value
        textSize = 20f
        setTextColor(color)
    }

    private fun visibleIf(shown: Boolean) = if (shown) View.VISIBLE else View.GONE

    /**
     * Truncates toward zero: at density 2.0, dp(96) is 192 px, and at density 1.5, dp(7) is 10 px.
     */
    private fun dp(value: Int) = (value * context.resources.displayMetrics.density).toInt()
}
