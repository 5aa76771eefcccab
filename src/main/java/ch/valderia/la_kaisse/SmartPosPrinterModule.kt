/*
 * Exposes two promise-based calls to React Native JavaScript that bind to an external printer
 * service over AIDL. One checks printer availability, and the other prints a base64 ESC/POS
 * payload as plain text lines. Each call runs on the UI thread and builds an ordered,
 * de-duplicated list of bind intents from package-manager queries and candidate packages. It then
 * tries those intents one after another until a binder whose descriptor is IPrinterService
 * connects. The connected callback does the work and must call finishUnbind before settling the
 * promise; every failed attempt falls through to the next intent, and running out of intents
 * rejects with SMARTPOS_BIND.
 */
package ch.valderia.la_kaisse

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.os.IBinder
import android.util.Base64
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.talnora.smartposapi.core.aidl.printer.IPrinterService
import com.talnora.smartposapi.core.dto.ExtendedStatus
import com.talnora.smartposapi.core.dto.PrintEmptyLines
import com.talnora.smartposapi.core.dto.PrintLineObject
import com.talnora.smartposapi.core.dto.PrintObject
import com.talnora.smartposapi.core.dto.Status
import java.nio.ByteBuffer
import java.nio.charset.Charset
import kotlin.text.Charsets

/**
 * Pont JS → SmartPOS API (service AIDL Worldline / Ingenico).
 *
 * Intent action "printer", extra "version", ComponentName explicite si besoin.
 */
class SmartPosPrinterModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Name under which JavaScript finds this module among the native modules.
     */
    override fun getName(): String = "SmartPosPrinter"

    companion object {
        private const val TAG = "SmartPosPrinter"

        /** Package du service SmartPOS API. */
        private const val SMARTPOS_SERVICE_PACKAGE = "com.talnora.smartposapi.service"

        /** Packages de repli essayés en plus du package principal. */
        private val FALLBACK_PACKAGES = arrayOf(
            "com.talnora.smartline.smartposapi.service",
        )

        private val CSI_PATTERN = Regex("\u001B\\[[0-?]*[ -/]*[@-~]")
        private val ESC_SIMPLE_PATTERN = Regex("\u001B(@|p[\\s\\S]{3}|[^@p][\\s\\S])")
    }

    // --- Bind ---------------------------------------------------------------

    private fun bindContext(): Context =
        reactApplicationContext.currentActivity ?: reactApplicationContext

    /**
     * Every bind intent is copied from this base, so the empty "version" extra travels with each
     * attempt, including those found through the action-only query.
     */
    private fun printerIntentBase(): Intent {
        return Intent("printer").apply {
            putExtra("version", "")
        }
    }

    /**
     * Uses the API 33 ResolveInfoFlags overload or the deprecated int overload; flags is a Long so
     * both branches take one argument.
     */
    private fun queryPrinterServices(pm: PackageManager, intent: Intent, flags: Long): List<ResolveInfo> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pm.queryIntentServices(intent, PackageManager.ResolveInfoFlags.of(flags))
        } else {
            @Suppress("DEPRECATION")
            pm.queryIntentServices(intent, flags.toInt())
        }
    }

    private fun resolveServiceCompat(pm: PackageManager, intent: Intent, flags: Long): ResolveInfo? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pm.resolveService(intent, PackageManager.ResolveInfoFlags.of(flags))
        } else {
            @Suppress("DEPRECATION")
            pm.resolveService(intent, flags.toInt())
        }
    }

    /** Vrai si le package est installé et visible pour cette app. */
    private fun isPackageInstalled(ctx: Context, packageName: String): Boolean {
        // Only NameNotFoundException is turned into false; any other exception from getPackageInfo
        // reaches the caller.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ctx.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.PackageInfoFlags.of(0L),
                )
            } else {
                @Suppress("DEPRECATION")
                ctx.packageManager.getPackageInfo(packageName, 0)
            }
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Construit la liste ordonnée et sans doublons des Intents de bind à essayer.
     */
    private fun buildOrderedBindIntents(ctx: Context): List<Intent> {
        // The order of the steps below is the bind priority: query matches, then resolveService
        // results, then every exported service of the candidate packages, then package-only
        // intents.
        val pm = ctx.packageManager
        val base = printerIntentBase()
        // Clés "component|pkg" pour éviter les doublons.
        val keys = linkedSetOf<String>()
        val ordered = ArrayList<Intent>(8)

        fun addIfNew(intent: Intent) {
            val comp = intent.component
            // An explicit intent keys on its component with a null package, while a package-only
            // intent keys as "null|pkg"; the same component reached by several steps is therefore
            // added once, and a package-only intent never collides with an explicit one.
            val k = "${comp?.toString()}|${intent.`package`}"
            if (keys.add(k)) ordered.add(intent)
        }

        // 1) Service déclaré pour le filtre "printer" + extra "version".
        val q1 = queryPrinterServices(pm, base, 0L)
        Log.d(TAG, "queryIntentServices(printer+extra) → ${q1.size}")
        // pickPreferred keeps a single match per query, so only one intent comes from each query
        // result.
        pickPreferred(q1)?.let { ri ->
            componentFrom(base, ri)?.let { addIfNew(it) }
        }

        // 2) Service déclaré pour "printer" seul.
        val base2 = Intent("printer")
        val q2 = queryPrinterServices(pm, base2, 0L)
        Log.d(TAG, "queryIntentServices(printer seul) → ${q2.size}")
        pickPreferred(q2)?.let { ri ->
            ri.serviceInfo?.let { si ->
                val ci = Intent(base).setComponent(ComponentName(si.packageName, si.name))
                addIfNew(ci)
            }
        }

        // 3) resolveService.
        resolveServiceCompat(pm, base, 0L)?.let { ri ->
            componentFrom(base, ri)?.let { addIfNew(it) }
        }
        // Resolved through the action-only intent, but the bind intent is still copied from base
        // so it keeps the extra.
        resolveServiceCompat(pm, base2, 0L)?.let { ri ->
            ri.serviceInfo?.let { si ->
                val ci = Intent(base).setComponent(ComponentName(si.packageName, si.name))
                addIfNew(ci)
            }
        }

        // 4) ComponentName explicites pour les services exportés des packages candidats.
        val packageCandidates = linkedSetOf<String>()
        // linkedSetOf keeps insertion order and drops repeats: the main package is enumerated
        // first, then the fallbacks, then any package the queries found.
        packageCandidates.add(SMARTPOS_SERVICE_PACKAGE)
        packageCandidates.addAll(FALLBACK_PACKAGES)
        for (ri in q1) {
            ri.serviceInfo?.packageName?.let { packageCandidates.add(it) }
        }
        for (ri in q2) {
            ri.serviceInfo?.packageName?.let { packageCandidates.add(it) }
        }
        // Each candidate contributes its exported services, best name score first; a package that
        // is not installed contributes nothing.
        for (pkg in packageCandidates) {
            for (ins in componentIntentsFromPackageServices(pm, pkg, base)) {
                addIfNew(ins)
            }
        }

        // 5) Intents limités au package (setPackage) pour chaque candidat.
        for (pkg in packageCandidates) {
            // Package-only intents come last and leave the choice of service inside the package to
            // the system.
            addIfNew(Intent(base).setPackage(pkg))
        }

        if (ordered.isEmpty()) {
            Log.w(TAG, "Liste vide après construction ; intent doc minimal")
            addIfNew(Intent(base).setPackage(SMARTPOS_SERVICE_PACKAGE))
        }

        Log.d(TAG, "Ordre bind: ${ordered.size} intent(s)")
        ordered.forEachIndexed { i, intent ->
            val comp = intent.component
            Log.d(TAG, "  [$i] ${comp ?: intent.`package`}")
        }
        return ordered
    }

    /** Services exportés du package, triés (printer-like en tête), Intents explicites. */
    private fun componentIntentsFromPackageServices(
        pm: PackageManager,
        pkg: String,
        base: Intent,
    ): List<Intent> {
        // Presence is checked through the application context rather than the PackageManager
        // passed in.
        if (!isPackageInstalled(reactApplicationContext, pkg)) {
            return emptyList()
        }
        val pi = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(pkg, PackageManager.PackageInfoFlags.of(PackageManager.GET_SERVICES.toLong()))
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(pkg, PackageManager.GET_SERVICES)
            }
        } catch (e: Exception) {
            Log.w(TAG, "GET_SERVICES $pkg: ${e.message}")
            return emptyList()
        }
        // services is null when the package declares no service, giving an empty list.
        val services = pi.services ?: return emptyList()
        // From API 31 only services flagged exported are kept; on older versions every declared
        // service passes.
        val exported = services
            .filter { si ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) si.exported else true
            }
            .sortedByDescending { serviceNameScore(it.name) }
        // For "a.PrinterService" (100), "a.BindHelper" (5) and "a.Other" (0) the intents come out
        // in that order; sortedByDescending is stable, so ties keep declaration order.
        return exported.map { si ->
            Intent(base).setComponent(ComponentName(pkg, si.name))
        }
    }

    /**
     * The first matching substring decides, so "PrintBindService" scores 50, not 55; lowercase
     * makes the match case-insensitive.
     */
    private fun serviceNameScore(className: String): Int {
        val s = className.lowercase()
        return when {
            "printer" in s -> 100
            "print" in s -> 50
            "smartpos" in s -> 20
            "bind" in s -> 5
            else -> 0
        }
    }

    /**
     * Returns the first entry whose package contains one of the keywords, ignoring case, else the
     * list head; null only for an empty list.
     */
    private fun pickPreferred(list: List<ResolveInfo>): ResolveInfo? {
        if (list.isEmpty()) return null
        return list.firstOrNull { ri ->
            val p = ri.serviceInfo?.packageName.orEmpty()
            p.contains("worldline", true) ||
                p.contains("smartpos", true) ||
                p.contains("ingenico", true)
        } ?: list[0]
    }

    /**
     * Null when the ResolveInfo describes no service; otherwise a copy of the intent pinned to the
     * resolved component.
     */
    private fun componentFrom(intent: Intent, info: ResolveInfo): Intent? {
        val si = info.serviceInfo ?: return null
        Log.d(TAG, "Résolu query: ${si.packageName}/${si.name}")
        return Intent(intent).setComponent(ComponentName(si.packageName, si.name))
    }

    /**
     * Attempts run strictly in sequence: the next bind starts only after the current one fails at
     * once or reports a null, foreign or dead binding. onConnected receives the printer, the
     * connection and a function that unbinds once.
     */
    private fun bindFirstWorkingIntent(
        bindCtx: Context,
        intents: List<Intent>,
        promise: Promise,
        onConnected: (service: IPrinterService, connection: ServiceConnection, finishUnbind: () -> Unit) -> Unit,
    ) {
        // An empty list rejects immediately without any bind attempt.
        if (intents.isEmpty()) {
            promise.reject(
                "SMARTPOS_BIND",
                "Aucun Intent SmartPOS à essayer (package $SMARTPOS_SERVICE_PACKAGE absent ?).",
            )
            return
        }

        fun tryAt(i: Int) {
            // Past the last index the rejection lists each intent by component, else package, else
            // "?".
            if (i >= intents.size) {
                promise.reject(
                    "SMARTPOS_BIND",
                    "bindService a échoué pour tous les intents (${intents.joinToString { it.component?.flattenToString() ?: it.`package` ?: "?" }}). " +
                        "Vérifiez que l'app LaKaisse est autorisée sur ce TPE (store / politique) et que le service SmartPOS API est présent.",
                )
                return
            }
            val intent = intents[i]
            Log.d(TAG, "bindService tentative ${i + 1}/${intents.size}: ${intent.component ?: intent.`package`}")
            val connection = object : ServiceConnection {
                // Per-connection flag that makes finishUnbind run unbindService at most once,
                // whether it is reached from the success callback or from an error path.
                private var finished = false

                private fun finishUnbind() {
                    // The check and set of the flag happen under the connection's lock; the unbind
                    // itself runs outside it.
                    synchronized(this) {
                        if (finished) return
                        finished = true
                    }
                    try {
                        bindCtx.unbindService(this)
                    } catch (_: Exception) {
                    }
                }

                // A RemoteException from reading the descriptor of a dead binder lands in the
                // catch below and also moves on to the next intent.
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    try {
                        // A binder of another interface is no printer: the next intent is tried.
                        val printer = if (service?.interfaceDescriptor == IPrinterService::class.java.name) {
                            IPrinterService.Stub.asInterface(service)
                        } else {
                            null
                        }
                        if (printer == null) {
                            finishUnbind()
                            tryAt(i + 1)
                            return
                        }
                        // From here the callback owns the connection and must call the supplied
                        // function to release it.
                        onConnected(printer, this) { finishUnbind() }
                    } catch (e: Exception) {
                        Log.w(TAG, "Binder non imprimante pour intent $i: ${e.message}")
                        finishUnbind()
                        tryAt(i + 1)
                    }
                }

                override fun onServiceDisconnected(name: ComponentName?) {}

                // The service was bound but returned a null binder from onBind; the connection is
                // released and the next intent tried.
                override fun onNullBinding(name: ComponentName?) {
                    finishUnbind()
                    tryAt(i + 1)
                }

                // Unbinds directly and moves on only while finishUnbind has not run for this
                // connection.
                override fun onBindingDied(name: ComponentName?) {
                    if (!finished) {
                        try {
                            bindCtx.unbindService(this)
                        } catch (_: Exception) {
                        }
                        tryAt(i + 1)
                    }
                }
            }

            try {
                // true means the bind is pending and one of the callbacks above continues the
                // chain; false or an exception moves to the next intent at once.
                if (bindCtx.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                    return
                }
            } catch (e: Exception) {
                Log.w(TAG, "bindService exception intent $i: ${e.message}")
            }
            tryAt(i + 1)
        }

        tryAt(0)
    }

    // --- ESC/POS base64 → PrintObject[] -------------------------------------

    private fun buildDocumentFromEscposBase64(base64: String): ArrayList<PrintObject> {
        // Malformed base64 throws IllegalArgumentException, which the caller's try turns into
        // SMARTPOS_ERR after unbinding.
        val raw = Base64.decode(base64, Base64.DEFAULT)
        val text =
            try {
                // A fresh decoder reports malformed input, so invalid UTF-8 throws and the bytes
                // are reread as ISO-8859-1, where each byte maps to one character.
                Charsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(raw)).toString()
            } catch (_: Exception) {
                String(raw, Charset.forName("ISO-8859-1"))
            }
        val plain = stripEscPosToPlainText(text)
        // Empty lines are kept: "A\n\nB\n" gives "A", "", "B", "", which makes four line objects
        // before the bottom margin.
        val lines = plain.split('\n').map { it.trimEnd(' ', '\t') }
        // The extra slot holds the trailing empty-lines object.
        val out = ArrayList<PrintObject>(lines.size + 1)
        for (line in lines) {
            out.add(PrintLineObject(line, null))
        }
        // Marge basse
        out.add(PrintEmptyLines(4, 20))
        return out
    }

    private fun stripEscPosToPlainText(input: String): String {
        // CRLF and lone CR become LF first, so the split sees a single separator.
        var s = input.replace("\r\n", "\n").replace('\r', '\n')
        // CSI goes first because the two-character ESC form would otherwise consume only "ESC ["
        // plus one byte and leave the rest of the sequence as text.
        s = s.replace(CSI_PATTERN, "")
        s = s.replace(ESC_SIMPLE_PATTERN, "")
        val sb = StringBuilder(s)
        // Supprime chaque GS (0x1D) avec sa lettre de commande et son octet de paramètre
        var i = 0
        while (i < sb.length) {
            if (sb[i] == '\u001D') {
                sb.delete(i, minOf(sb.length, i + 3))
                continue
            }
            i++
        }
        s = sb.toString()
        val out = StringBuilder(s.length)
        // Keeps LF, tab and every character from space upward; NUL, a leftover ESC and other C0
        // controls are dropped.
        for (ch in s) {
            when {
                ch == '\n' || ch == '\t' -> out.append(ch)
                ch >= ' ' -> out.append(ch)
                else -> { /* drop */ }
            }
        }
        return out.toString()
    }

    // --- API JS -------------------------------------------------------------

    @ReactMethod
    fun checkConnection(promise: Promise) {
        // Intent building, binding and the service calls all start from the UI thread.
        UiThreadUtil.runOnUiThread {
            val bindCtx = bindContext()
            // Intents are built with the application context, while the bind itself uses the
            // activity when one is present.
            val intents = buildOrderedBindIntents(reactApplicationContext)
            bindFirstWorkingIntent(bindCtx, intents, promise) { printer, _, finishUnbind ->
                try {
                    val extended = printer.extendedStatusOfPrinter
                    // Only AVAILABLE resolves true; a null status or any other value rejects with
                    // the status name and code.
                    val ok = extended != null &&
                        extended.status == ExtendedStatus.AVAILABLE
                    // The connection is released before the promise settles, in both branches.
                    finishUnbind()
                    if (ok) {
                        promise.resolve(true)
                    } else {
                        val st = extended?.status?.name ?: "null"
                        promise.reject(
                            "SMARTPOS_OFFLINE",
                            "Imprimante SmartPOS indisponible (statut: $st, code=${extended?.statusCode})",
                        )
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "checkConnection", e)
                    finishUnbind()
                    promise.reject("SMARTPOS_ERR", e.message ?: "Erreur SmartPOS")
                }
            }
        }
    }

    @ReactMethod
    fun printFromEscposBase64(base64: String, promise: Promise) {
        // A blank payload is rejected before any bind is attempted.
        if (base64.isBlank()) {
            promise.reject("SMARTPOS_ARG", "Contenu base64 vide")
            return
        }
        UiThreadUtil.runOnUiThread {
            val bindCtx = bindContext()
            val intents = buildOrderedBindIntents(reactApplicationContext)
            bindFirstWorkingIntent(bindCtx, intents, promise) { printer, _, finishUnbind ->
                try {
                    // The document is built after binding, so a decoding failure still unbinds
                    // through the catch.
                    val doc = buildDocumentFromEscposBase64(base64)
                    val result = printer.printDocument(doc)
                    finishUnbind()
                    // Success needs a non-null result with Status.SUCCESS; otherwise the rejection
                    // uses the result's message, then the status name, then "echec".
                    if (result != null && result.status == Status.SUCCESS) {
                        promise.resolve(true)
                    } else {
                        val msg = result?.message ?: result?.status?.name ?: "echec"
                        promise.reject("SMARTPOS_PRINT", msg)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "printFromEscposBase64", e)
                    finishUnbind()
                    promise.reject("SMARTPOS_ERR", e.message ?: "Erreur impression")
                }
            }
        }
    }
}
