/*
 * Bridges a card payment terminal SDK to React Native JavaScript. initialize builds
 * TerminalSettings from a JS config map, creates the TerminalAndroid, registers timListener and
 * attaches a rotating log file handler; every other terminal method needs that terminal and
 * returns NOT_INITIALIZED without it. Each async call stores its Promise in its own PromiseWrapper
 * field before starting the SDK operation; the matching listener callback takes and clears that
 * field, then resolves or rejects it, and some callbacks also emit device events. Auto-commit is
 * turned off, so a successful purchase or credit is reported with pendingCommit and JS must follow
 * with commit or rollback. disposeTerminal, reached from dispose, onHostDestroy and the start of
 * initialize, tears down the terminal, multicast lock and log handler and rejects pending
 * wrappers, while helper methods manage the two log folders and save text files to Downloads.
 */
package ch.valderia.la_kaisse

import android.content.ContentValues
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.velneria.timapi.ActivateResponse
import com.velneria.timapi.Amount
import com.velneria.timapi.BalanceResponse
import com.velneria.timapi.DeactivateResponse
import com.velneria.timapi.DefaultTerminalListener
import com.velneria.timapi.FileRotationHandler
import com.velneria.timapi.PrintData
import com.velneria.timapi.PrintOption
import com.velneria.timapi.SimpleLineLogFormatter
import com.velneria.timapi.Terminal
import com.velneria.timapi.TerminalAndroid
import com.velneria.timapi.TerminalSettings
import com.velneria.timapi.TimEvent
import com.velneria.timapi.TimException
import com.velneria.timapi.TransactionData
import com.velneria.timapi.TransactionRequest
import com.velneria.timapi.TransactionResponse
import com.velneria.timapi.constants.ConnectionMode
import com.velneria.timapi.constants.Currency
import com.velneria.timapi.constants.Guides
import com.velneria.timapi.constants.PrintFlag
import com.velneria.timapi.constants.PrintFormat
import com.velneria.timapi.constants.Recipient
import com.velneria.timapi.constants.TransactionType
import java.io.File
import java.util.EnumSet
import java.util.logging.Level
import java.util.logging.Logger

/**
 * Module natif React Native pour le terminal Worldline TIM.
 * Encapsule le SDK TIM et expose ses fonctionnalités à JavaScript.
 */
class WorldlineTimModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

    /**
     * Every event name is the module name plus a suffix, so JS subscribes to strings such as
     * "WorldlineTim_transactionCompleted"; each listener callback emits through sendEvent with one
     * of these.
     */
    companion object {
        private const val MODULE_NAME = "WorldlineTim"
        private const val TAG = "WorldlineTimModule"

        // Event names pour React Native
        private const val EVENT_CONNECT_COMPLETED = "${MODULE_NAME}_connectCompleted"
        private const val EVENT_TRANSACTION_COMPLETED = "${MODULE_NAME}_transactionCompleted"
        private const val EVENT_COMMIT_COMPLETED = "${MODULE_NAME}_commitCompleted"
        private const val EVENT_BALANCE_COMPLETED = "${MODULE_NAME}_balanceCompleted"
        private const val EVENT_TERMINAL_STATUS_CHANGED = "${MODULE_NAME}_terminalStatusChanged"
        private const val EVENT_ERROR = "${MODULE_NAME}_error"
        private const val EVENT_DISCONNECTED = "${MODULE_NAME}_disconnected"
        /**
         * Passed unchanged to settings.setIntegratorId during initialize, before the
         * TerminalAndroid is created.
         */
        private const val WORLDLINE_INTEGRATOR_ID = "YOUR_WORLDLINE_INTEGRATOR_ID"
        /**
         * Age limit used by purgeOldLogs for both log folders: 31 days becomes 31 × 86,400,000 =
         * 2,678,400,000 ms before the current time.
         */
        private const val LOG_RETENTION_DAYS = 31L
    }

    /**
     * Null until initialize reaches the TerminalAndroid constructor, and set back to null by
     * disposeTerminal; every terminal method copies it into a local before use.
     */
    private var terminal: TerminalAndroid? = null
    /**
     * Only acquired in broadcast mode by ensureMulticastLock; releaseMulticastLock, called from
     * disposeTerminal, releases it and clears this field.
     */
    private var multicastLock: WifiManager.MulticastLock? = null
    /**
     * Set true only as the last step of a successful initialize; isReady reports it together with
     * terminal != null.
     */
    private var isInitialized = false

    // Promises en attente pour les opérations async
    private var connectPromise: PromiseWrapper? = null
    /**
     * Each operation has its own slot holding at most one wrapper; starting the same operation
     * again replaces whatever wrapper the slot held, and the matching listener callback clears the
     * slot before settling it.
     */
    private var loginPromise: PromiseWrapper? = null
    private var activatePromise: PromiseWrapper? = null
    private var deactivatePromise: PromiseWrapper? = null
    private var transactionPromise: PromiseWrapper? = null
    private var commitPromise: PromiseWrapper? = null
    private var rollbackPromise: PromiseWrapper? = null
    private var balancePromise: PromiseWrapper? = null
    /**
     * Absolute path of the SDK log folder chosen by initialize; getLogDir rebuilds the same path
     * when this is still null.
     */
    private var logDirPath: String? = null
    /**
     * The file handler that initialize() adds to the terminal's logger; disposeTerminal() removes
     * and closes it.
     */
    private var terminalLogHandler: FileRotationHandler? = null
    /**
     * Lowercased type passed to startTransaction, set just before transactionAsync;
     * transactionCompleted reads it to compute pendingCommit and then clears it.
     */
    private var currentTransactionType: String? = null
    /**
     * Copies of the tipAllowed and dccAllowed config values read by initialize; disposeTerminal
     * resets both to false.
     */
    private var tipAllowedForTransactions = false
    private var dccAllowedForTransactions = false

    /**
     * Wrapper thread-safe autour d'une Promise React Native.
     * Empêche tout double resolve/reject, même si TIM déclenche plusieurs callbacks.
     */
    private class PromiseWrapper(private val promise: Promise) {
        /**
         * Volatile so a read of isResolved outside the synchronized methods sees the flag written
         * under the lock.
         */
        @Volatile
        private var resolved = false

        val isResolved: Boolean get() = resolved

        /**
         * The check and the set happen under the wrapper's lock, so if two SDK callbacks race only
         * the first reaches the underlying promise; any later resolve or reject, including a
         * reject after a resolve, returns silently.
         */
        @Synchronized
        fun resolve(value: Any?) {
            if (resolved) return
            resolved = true
            promise.resolve(value)
        }

        /**
         * Shares the resolved flag with resolve, so disposeTerminal or disconnected can call
         * reject on a wrapper that a callback already settled without effect.
         */
        @Synchronized
        fun reject(code: String, message: String, throwable: Throwable? = null) {
            if (resolved) return
            resolved = true
            promise.reject(code, message, throwable)
        }
    }

    /**
     * React Native registers the module under this name, which JS uses to find it among the native
     * modules.
     */
    override fun getName(): String = MODULE_NAME

    /**
     * Registering as a lifecycle listener is what lets onHostDestroy run disposeTerminal when the
     * host activity goes away.
     */
    init {
        reactContext.addLifecycleEventListener(this)
    }

    // ========== LifecycleEventListener ==========

    override fun onHostResume() {
        // App revient au premier plan
    }

    override fun onHostPause() {
        // App passe en arrière-plan
    }

    /**
     * Releases the terminal, multicast lock and log handler and rejects all pending wrappers with
     * DISPOSED.
     */
    override fun onHostDestroy() {
        disposeTerminal()
    }

    // ========== TIM Event Listener ==========

    private val timListener = object : DefaultTerminalListener() {

        // Fires once connectAsync from connect finishes; the event is emitted on both outcomes,
        // carrying success and, on failure, the error message.
        override fun connectCompleted(event: TimEvent) {
            super.connectCompleted(event)
            Log.i(TAG, "Connexion terminée")

            // The wrapper is read and the slot cleared before settling, so a connect issued from
            // JS while this callback runs stores a fresh wrapper that is not touched here.
            val promise = connectPromise
            connectPromise = null

            if (event.exception == null) {
                promise?.resolve(true)

                // Émettre un événement
                val params = Arguments.createMap().apply {
                    putBoolean("success", true)
                }
                sendEvent(EVENT_CONNECT_COMPLETED, params)
            } else {
                val errorMsg = event.exception?.message ?: "Erreur de connexion inconnue"
                promise?.reject("CONNECT_FAILED", errorMsg)

                val params = Arguments.createMap().apply {
                    putBoolean("success", false)
                    putString("error", errorMsg)
                }
                sendEvent(EVENT_CONNECT_COMPLETED, params)
            }
        }

        // Called when the link to the terminal drops; it rejects only the connect, transaction and
        // commit wrappers, and the other slots keep their wrappers.
        override fun disconnected(terminal: Terminal?, exception: TimException?) {
            super.disconnected(terminal, exception)
            // With no exception the message is empty, which the event reports as error "" with
            // wasError false.
            val errorMsg = exception?.message ?: ""
            Log.w(TAG, "Déconnecté du terminal: $errorMsg")

            // Rejeter les promesses en attente pour éviter un freeze
            connectPromise?.reject("DISCONNECTED", "Connexion perdue: $errorMsg")
            connectPromise = null

            transactionPromise?.reject("DISCONNECTED", "Connexion perdue pendant la transaction: $errorMsg")
            transactionPromise = null

            commitPromise?.reject("DISCONNECTED", "Connexion perdue pendant le commit: $errorMsg")
            commitPromise = null

            val params = Arguments.createMap().apply {
                putString("error", errorMsg)
                putBoolean("wasError", exception != null)
            }
            sendEvent(EVENT_DISCONNECTED, params)
        }

        // Completes the request started by login; the wrapper resolves true or rejects with
        // LOGIN_FAILED and the exception message.
        override fun loginCompleted(event: TimEvent) {
            super.loginCompleted(event)
            Log.i(TAG, "Login terminé")

            val promise = loginPromise
            loginPromise = null

            if (event.exception == null) {
                promise?.resolve(true)
            } else {
                promise?.reject("LOGIN_FAILED", event.exception?.message ?: "Erreur de login")
            }
        }

        // Only logs: logout has already resolved its promise as soon as logoutAsync was called.
        override fun logoutCompleted(event: TimEvent) {
            super.logoutCompleted(event)
            Log.i(TAG, "Logout terminé")
        }

        // Completes activate; on success the wrapper resolves with a map holding success and, when
        // available, seqCounter.
        override fun activateCompleted(event: TimEvent, data: ActivateResponse?) {
            super.activateCompleted(event, data)
            Log.i(TAG, "Activation terminée")

            val promise = activatePromise
            activatePromise = null

            if (event.exception == null) {
                val result = Arguments.createMap().apply {
                    putBoolean("success", true)
                    if (data != null) {
                        try {
                            // The counter is sent as a double because the React Native map has no
                            // long type; reading it inside try means a failing getter only drops
                            // this field.
                            putDouble("seqCounter", data.actSeqCounter.toDouble())
                        } catch (e: Exception) {
                            Log.w(TAG, "Impossible de lire seqCounter", e)
                        }
                    }
                }
                promise?.resolve(result)
            } else {
                promise?.reject("ACTIVATE_FAILED", event.exception?.message ?: "Erreur d'activation")
            }
        }

        // Completes deactivate; on success the result map holds only success true.
        override fun deactivateCompleted(event: TimEvent, data: DeactivateResponse?) {
            super.deactivateCompleted(event, data)
            Log.i(TAG, "Désactivation terminée")

            val promise = deactivatePromise
            deactivatePromise = null

            if (event.exception == null) {
                val result = Arguments.createMap().apply {
                    putBoolean("success", true)
                }
                promise?.resolve(result)
            } else {
                promise?.reject("DEACTIVATE_FAILED", event.exception?.message ?: "Erreur de désactivation")
            }
        }

        // Builds one result map from the SDK response and both resolves the transaction wrapper
        // with it and emits it as an event, so JS can use either channel.
        override fun transactionCompleted(event: TimEvent, response: TransactionResponse?) {
            super.transactionCompleted(event, response)
            Log.i(TAG, "Transaction terminée")

            val promise = transactionPromise
            transactionPromise = null

            val result = Arguments.createMap()

            // Success needs both no exception and a non-null response; a null response without an
            // exception takes the failure branch with the default message.
            if (event.exception == null && response != null) {
                // Mode auto-commit désactivé : chaque transaction réussie (hors reversal) est en attente de commit
                val pendingCommit = currentTransactionType != "reversal"
                result.putString("result", "SUCCESS")
                result.putBoolean("pendingCommit", pendingCommit)

                // Montants
                try {
                    // Amounts go out as doubles because the map has no long type; the currency
                    // defaults to "CHF" when the amount carries no currency name.
                    val amount = response.getAmount()
                    if (amount != null) {
                        result.putDouble("authorizedAmount", amount.getAmount().toDouble())
                        result.putString("currency", amount.getCurrency()?.name ?: "CHF")
                    }
                    val tipAmount = response.getAmountTip()
                    if (tipAmount != null) {
                        result.putDouble("tipAmount", tipAmount.getAmount().toDouble())
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Impossible de lire le montant/tip", e)
                }

                // Reçus
                val receipts = extractReceipts(response.getPrintData())
                if (receipts != null) {
                    result.putMap("receipts", receipts)
                }

                // Références transaction
                try {
                    val txInfo = response.getTransactionInformation()
                    if (txInfo != null) {
                        // Each reference is added only when its getter returns non-null, so JS
                        // must treat every one of these keys as optional.
                        txInfo.getSixTrxRefNum()?.let { result.putString("sixTrxRefNum", it) }
                        txInfo.getTransRef()?.let { result.putString("transactionRef", it.toString()) }
                        txInfo.getAcqTransRef()?.let { result.putString("acqTransRef", it) }
                        txInfo.getAuthCode()?.let { result.putString("authCode", it) }

                        try {
                            // getCvm is found by name at runtime, taking the first public method
                            // with no parameters, so the code does not depend on the method
                            // existing at compile time; when none is found nothing is added.
                            val getCvm = txInfo.javaClass.methods.firstOrNull { method ->
                                method.name == "getCvm" && method.parameterCount == 0
                            }
                            val cvmValue = getCvm?.invoke(txInfo)?.toString()
                            if (!cvmValue.isNullOrBlank()) {
                                result.putString("cvm", cvmValue)
                                // A case-insensitive substring test on the value's string form: a
                                // value containing "signature" in any case gives true, any other
                                // non-blank value gives false.
                                result.putBoolean(
                                    "signatureRequired",
                                    cvmValue.contains("SIGNATURE", ignoreCase = true)
                                )
                            }
                        } catch (e: Exception) {
                            Log.w(TAG, "Impossible de lire cvm", e)
                        }

                        try {
                            // Found by reflection like getCvm; the value is sent as a string so JS
                            // can later pass it back as reversalTransSeq, which startTransaction
                            // trims and parses to a Long.
                            val getTransSeq = txInfo.javaClass.methods.firstOrNull { method ->
                                method.name == "getTransSeq" && method.parameterCount == 0
                            }
                            getTransSeq?.invoke(txInfo)?.let { result.putString("transSeq", it.toString()) }
                        } catch (e: Exception) {
                            Log.w(TAG, "Impossible de lire transSeq", e)
                        }
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Impossible de lire transactionInformation", e)
                }

                // Carte
                try {
                    val cardData = response.getCardData()
                    if (cardData != null) {
                        cardData.getBrandName()?.let { result.putString("brandName", it) }
                        cardData.getCardNumberPrintable()?.let { result.putString("cardNumber", it) }
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Impossible de lire cardData", e)
                }

                // The promise takes a copy, because a map handed to JS is consumed there and the
                // event below sends result.
                promise?.resolve(result.copy())
            } else {
                val errorMsg = event.exception?.message ?: "Erreur de transaction inconnue"
                // The name of the exception's result code, or "UNKNOWN" when there is no
                // exception, no code, or the getter throws.
                val resultCode = try {
                    event.exception?.getResultCode()?.name ?: "UNKNOWN"
                } catch (e: Exception) {
                    "UNKNOWN"
                }
                result.putString("result", "FAILURE")
                result.putBoolean("pendingCommit", false)
                result.putString("errorMessage", errorMsg)
                result.putString("resultCode", resultCode)

                // Extraire les receipts même en cas d'échec
                try {
                    // A failed transaction can still carry print data on its exception; those
                    // receipts are added under the same "receipts" key as on success.
                    val errorPrintData = event.exception?.getPrintData()
                    if (errorPrintData != null) {
                        val errorReceipts = extractReceipts(errorPrintData)
                        if (errorReceipts != null) {
                            result.putMap("receipts", errorReceipts)
                        }
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "Impossible de lire les reçus d'erreur", e)
                }

                // Résoudre (pas reject) pour que le JS reçoive les données exploitables
                promise?.resolve(result.copy())
            }

            // Cleared after both branches; the event then sends the original map while the promise
            // got its copy.
            currentTransactionType = null
            sendEvent(EVENT_TRANSACTION_COMPLETED, result)
        }

        // Completes commit; on success the receipts from the commit print data are added, and the
        // event is emitted on both outcomes while the promise is rejected on failure.
        override fun commitCompleted(event: TimEvent, data: PrintData?) {
            super.commitCompleted(event, data)
            Log.i(TAG, "Commit terminé")

            val promise = commitPromise
            commitPromise = null

            val result = Arguments.createMap()
            if (event.exception == null) {
                result.putBoolean("success", true)

                // Extraire les reçus si fournis
                val receipts = extractReceipts(data)
                if (receipts != null) {
                    result.putMap("receipts", receipts)
                }
                // Copied for the same reason as in transactionCompleted: the event below sends
                // result itself.
                promise?.resolve(result.copy())
            } else {
                val errorMsg = event.exception?.message ?: "Erreur de commit inconnue"
                result.putBoolean("success", false)
                result.putString("error", errorMsg)
                // The promise gets only the code and message, while the event map carries success
                // false and the same message.
                promise?.reject("COMMIT_FAILED", errorMsg)
            }

            sendEvent(EVENT_COMMIT_COMPLETED, result)
        }

        // Completes rollback; unlike commit, no event is emitted, so JS learns the outcome only
        // through the promise.
        override fun rollbackCompleted(event: TimEvent, data: PrintData?) {
            super.rollbackCompleted(event, data)
            Log.i(TAG, "Rollback terminé")

            val promise = rollbackPromise
            rollbackPromise = null

            if (event.exception == null) {
                promise?.resolve(true)
            } else {
                promise?.reject("ROLLBACK_FAILED", event.exception?.message ?: "Erreur de rollback")
            }
        }

        // Completes balance; receipts come from the response's print data, and reading them inside
        // try means a failure only omits the receipts.
        override fun balanceCompleted(event: TimEvent, data: BalanceResponse?) {
            super.balanceCompleted(event, data)
            Log.i(TAG, "Balance (clôture) terminée")

            val promise = balancePromise
            balancePromise = null

            val result = Arguments.createMap()
            if (event.exception == null) {
                result.putBoolean("success", true)

                // Extraire les reçus de clôture
                if (data != null) {
                    try {
                        val receipts = extractReceipts(data.printData)
                        if (receipts != null) {
                            result.putMap("receipts", receipts)
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "Impossible de lire les reçus de clôture", e)
                    }
                }

                promise?.resolve(result.copy())
            } else {
                val errorMsg = event.exception?.message ?: "Erreur de clôture inconnue"
                result.putBoolean("success", false)
                result.putString("error", errorMsg)
                promise?.reject("BALANCE_FAILED", errorMsg)
            }

            sendEvent(EVENT_BALANCE_COMPLETED, result)
        }

        // Reads a fresh status snapshot from the terminal passed in and emits it; each getter is
        // guarded separately so one failing getter only degrades its own field to "UNKNOWN" or "".
        override fun terminalStatusChanged(terminal: Terminal?) {
            super.terminalStatusChanged(terminal)

            val status = try {
                terminal?.getTerminalStatus()
            } catch (e: Exception) {
                null
            }
            val connectionStatus = try {
                status?.getConnectionStatus()?.name ?: "UNKNOWN"
            } catch (e: Exception) {
                "UNKNOWN"
            }
            // Récupérer le contenu d'affichage du terminal
            val displayText = try {
                // Display lines are joined with newlines, so two lines "A" and "B" become "A\nB";
                // a missing status or null content gives "".
                status?.getDisplayContent()?.joinToString("\n") ?: ""
            } catch (e: Exception) {
                ""
            }

            Log.d(TAG, "Terminal status changé: $connectionStatus | display: $displayText")

            val params = Arguments.createMap().apply {
                putString("connectionStatus", connectionStatus)
                putString("displayContent", displayText)
                try {
                    putString("transactionStatus", status?.getTransactionStatus()?.name ?: "")
                } catch (e: Exception) {
                    putString("transactionStatus", "")
                }
                try {
                    putString("cardReaderStatus", status?.getCardReaderStatus()?.name ?: "")
                } catch (e: Exception) {
                    putString("cardReaderStatus", "")
                }
            }
            sendEvent(EVENT_TERMINAL_STATUS_CHANGED, params)
        }

        // Emits an error event only; no pending wrapper is settled here, so each operation still
        // waits for its own completion callback.
        override fun errorNotification(terminal: Terminal?, exception: TimException?) {
            super.errorNotification(terminal, exception)
            val errorMsg = exception?.message ?: "Erreur inconnue"
            Log.e(TAG, "Erreur du terminal: $errorMsg")

            val params = Arguments.createMap().apply {
                putString("error", errorMsg)
                val resultCode = try {
                    exception?.getResultCode()?.name ?: "UNKNOWN"
                } catch (e: Exception) {
                    "UNKNOWN"
                }
                putString("resultCode", resultCode)
            }
            sendEvent(EVENT_ERROR, params)
        }
    }

    // ========== Méthodes exposées au JS ==========

    /**
     * Initialise le terminal TIM avec la configuration fournie.
     * Doit être appelé avant toute autre opération.
     */
    @ReactMethod
    fun initialize(config: ReadableMap, promise: Promise) {
        // Any exception in the steps below rejects with INIT_ERROR; a TerminalAndroid already
        // created before the failure stays in terminal while isInitialized stays false, so isReady
        // then reports false.
        try {
            // Cleanup préalable si déjà initialisé
            disposeTerminal()

            // TerminalAndroid is built from the current activity, so initialize fails with
            // NO_ACTIVITY when none is attached.
            val activity = reactContext.currentActivity
            if (activity == null) {
                promise.reject("NO_ACTIVITY", "Aucune activité Android disponible")
                return
            }

            // Configurer les settings
            val settings = TerminalSettings()

            // A null result falls back to "broadcast"; any value other than the two handled below
            // is rejected.
            val connectionMode = config.getString("connectionMode") ?: "broadcast"

            when (connectionMode) {
                "broadcast" -> {
                    settings.setConnectionMode(ConnectionMode.BROADCAST)
                    // In broadcast mode the lock is acquired before the terminal exists, since
                    // Android drops incoming multicast packets on Wi-Fi unless a multicast lock is
                    // held; an empty terminalId leaves the SDK's default.
                    ensureMulticastLock()
                    val terminalId = config.getString("terminalId") ?: ""
                    if (terminalId.isNotEmpty()) {
                        settings.setTerminalId(terminalId)
                    }
                }
                "fixedIp" -> {
                    settings.setConnectionMode(ConnectionMode.ON_FIX_IP)
                    val ipAddress = config.getString("ipAddress") ?: ""
                    // Defaults to 7784 when the config has no port key; the port is always set,
                    // while an empty IP string leaves the SDK's default address.
                    val port = if (config.hasKey("port")) config.getInt("port") else 7784
                    if (ipAddress.isNotEmpty()) {
                        settings.setConnectionIPString(ipAddress)
                    }
                    settings.setConnectionIPPort(port)
                }
                else -> {
                    // Rejected before any terminal is created, but after disposeTerminal has
                    // already released the previous one, so JS must call initialize again with a
                    // valid mode.
                    promise.reject("INVALID_CONFIG", "Mode de connexion invalide: $connectionMode")
                    return
                }
            }

            // Désactiver l'auto-commit : la validation se fait via commit()
            settings.setAutoCommit(false)
            // Identifiant intégrateur Worldline
            settings.setIntegratorId(WORLDLINE_INTEGRATOR_ID)

            // posId et largeur d'impression normalisés depuis la config
            val posId = normalizePosId(config.getString("posId"))
            // A missing, null or non-positive printWidth becomes 40; a value readable only as a
            // double, such as 42.0, becomes 42.
            val printWidth = normalizePrintWidth(readPrintWidthConfig(config))

            // Pourboire : réglages appliqués avant création du TerminalAndroid
            // (autorisation au démarrage via settings)
            val tipAllowed = config.hasKey("tipAllowed") && !config.isNull("tipAllowed") && config.getBoolean("tipAllowed")
            settings.setTipAllowed(tipAllowed)
            tipAllowedForTransactions = tipAllowed

            // Guides d'opération : RETAIL toujours, GASTRO en plus si pourboire autorisé.
            // DCC : réglé via settings.setDcc depuis la config.
            val dccAllowed = config.hasKey("dccAllowed") && !config.isNull("dccAllowed") && config.getBoolean("dccAllowed")
            dccAllowedForTransactions = dccAllowed
            settings.setDcc(dccAllowed)

            // RETAIL is always present; GASTRO is added only when tips are allowed, so {RETAIL,
            // GASTRO} with tips and {RETAIL} without.
            val guides = if (tipAllowed) {
                EnumSet.of(Guides.RETAIL, Guides.GASTRO)
            } else {
                EnumSet.of(Guides.RETAIL)
            }
            settings.setGuides(guides)

            // Timeout commit en secondes (défaut 20s)
            val commitTimeout = if (config.hasKey("commitTimeout")) config.getInt("commitTimeout") else 20
            settings.setCommitTimeout(commitTimeout)

            // Dossier de logs SDK (on purge > 31 jours)
            val sdkLogDirFile = File(reactContext.getExternalFilesDir(null), "TpeLogs").apply {
                if (!exists()) mkdirs()
            }
            purgeOldLogs(sdkLogDirFile, LOG_RETENTION_DAYS)
            logDirPath = sdkLogDirFile.absolutePath
            settings.setLogDir(sdkLogDirFile.absolutePath)

            // Créer le terminal
            terminal = TerminalAndroid(activity, settings)

            // PosId (6 chiffres max) : appliqué sur TerminalAndroid après sa création.
            if (posId.isNotEmpty()) {
                terminal?.setPosId(posId)
            }
            // Formatage impression Worldline (lignes suppressHeader/printWidth)
            applyPrintOptions(printWidth)

            // Enregistrer le listener
            terminal?.addListener(timListener)

            // FileRotationHandler : logs du logger du terminal écrits dans un dossier dédié, avec rotation
            try {
                val terminalLogDir = File(reactContext.getExternalFilesDir(null), "TpeTerminalLogs").apply {
                    if (!exists()) mkdirs()
                }
                purgeOldLogs(terminalLogDir, LOG_RETENTION_DAYS)
                val fileHandler = FileRotationHandler(
                    terminalLogDir.absolutePath,
                    "Terminal-",
                    SimpleLineLogFormatter()
                )
                // Both the handler and the logger are set to FINEST so every record the terminal's
                // logger produces reaches the rotating files.
                fileHandler.setLevel(Level.FINEST)
                val terminalLogger = Logger.getLogger(terminal!!.getLoggerName())
                terminalLogger.addHandler(fileHandler)
                // Stored so disposeTerminal can find this exact handler, detach it from the same
                // logger and close it.
                terminalLogHandler = fileHandler
                terminalLogger.setLevel(Level.FINEST)
            } catch (e: Exception) {
                Log.w(TAG, "Impossible de configurer FileRotationHandler", e)
            }

            // Set only after all setup steps, so a failure anywhere above leaves the module
            // reporting not ready.
            isInitialized = true

            Log.i(
                TAG,
                "Terminal initialisé: mode=$connectionMode, " +
                    "posId=${posId.ifEmpty { "n/a" }}, printWidth=$printWidth, guides=$guides, " +
                    "autoCommit=false, tipAllowed=$tipAllowed, dccAllowed=$dccAllowed (settings.setDcc), commitTimeout=${commitTimeout}s, " +
                    "logDir=${sdkLogDirFile.absolutePath}"
            )
            promise.resolve(true)

        } catch (e: Exception) {
            Log.e(TAG, "Erreur lors de l'initialisation", e)
            promise.reject("INIT_ERROR", "Erreur d'initialisation: ${e.message}", e)
        }
    }

    /**
     * Connecte de manière asynchrone au terminal TIM.
     * Résout la promise une fois la connexion établie.
     */
    @ReactMethod
    fun connect(promise: Promise) {
        // Reading the field once into a local keeps one terminal for the whole call even if
        // dispose runs concurrently.
        val term = terminal
        if (term == null) {
            promise.reject("NOT_INITIALIZED", "Le terminal n'est pas initialisé.")
            return
        }

        try {
            // The wrapper is stored before connectAsync so a callback that fires quickly finds it;
            // only TimException is caught and it clears the slot again.
            connectPromise = PromiseWrapper(promise)
            term.connectAsync()
            Log.i(TAG, "Connexion en cours...")
        } catch (e: TimException) {
            connectPromise = null
            promise.reject("CONNECT_ERROR", "Erreur de connexion: ${e.message}", e)
        }
    }

    /**
     * Déconnecte du terminal.
     */
    @ReactMethod
    fun disconnect(promise: Promise) {
        // Resolves as soon as the disconnect request is issued, not when disconnected fires; with
        // no terminal there is nothing to disconnect and it resolves true.
        val term = terminal
        if (term == null) {
            promise.resolve(true)
            return
        }
        try {
            term.disconnectAsync()
            promise.resolve(true)
        } catch (e: TimException) {
            promise.reject("DISCONNECT_ERROR", "Erreur de déconnexion: ${e.message}", e)
        }
    }

    /**
     * Effectue le login auprès du terminal.
     */
    @ReactMethod
    fun login(promise: Promise) {
        val term = terminal
        if (term == null) {
            promise.reject("NOT_INITIALIZED", "Le terminal n'est pas initialisé.")
            return
        }

        try {
            // Same pattern as connect: store the wrapper, start the async call, and let
            // loginCompleted settle it.
            loginPromise = PromiseWrapper(promise)
            term.loginAsync()
            Log.i(TAG, "Login en cours...")
        } catch (e: TimException) {
            loginPromise = null
            promise.reject("LOGIN_ERROR", "Erreur de login: ${e.message}", e)
        }
    }

    /**
     * Effectue le logout du terminal.
     */
    @ReactMethod
    fun logout(promise: Promise) {
        // Like disconnect, resolves true immediately, including when no terminal exists;
        // logoutCompleted only logs.
        val term = terminal
        if (term == null) {
            promise.resolve(true)
            return
        }
        try {
            term.logoutAsync()
            promise.resolve(true)
        } catch (e: TimException) {
            promise.reject("LOGOUT_ERROR", "Erreur de logout: ${e.message}", e)
        }
    }

    /**
     * Active le shift du terminal.
     */
    @ReactMethod
    fun activate(promise: Promise) {
        val term = terminal
        if (term == null) {
            promise.reject("NOT_INITIALIZED", "Le terminal n'est pas initialisé.")
            return
        }

        try {
            // activateCompleted settles this wrapper, with seqCounter in the result when the
            // response provides it.
            activatePromise = PromiseWrapper(promise)
            term.activateAsync()
            Log.i(TAG, "Activation du shift...")
        } catch (e: TimException) {
            activatePromise = null
            promise.reject("ACTIVATE_ERROR", "Erreur d'activation: ${e.message}", e)
        }
    }

    /**
     * Désactive le shift du terminal.
     */
    @ReactMethod
    fun deactivate(promise: Promise) {
        val term = terminal
        if (term == null) {
            promise.reject("NOT_INITIALIZED", "Le terminal n'est pas initialisé.")
            return
        }

        try {
            // deactivateCompleted settles this wrapper with a success map or a DEACTIVATE_FAILED
            // rejection.
            deactivatePromise = PromiseWrapper(promise)
            term.deactivateAsync()
            Log.i(TAG, "Désactivation du shift...")
        } catch (e: TimException) {
            deactivatePromise = null
            promise.reject("DEACTIVATE_ERROR", "Erreur de désactivation: ${e.message}", e)
        }
    }

    /**
     * Lance une transaction de paiement au terminal TIM.
     * Utilise transactionAsync(type, request) avec TransactionData.
     *
     * @param type Type de transaction ("purchase", "reversal", "credit")
     * @param amountCents Montant en centimes
     * @param currency Code devise ISO 4217 ("CHF", "EUR")
     * @param tipAmountCents Montant pourboire en centimes (0 = pas de pourboire)
     * @param dccAllowed DCC (conversion devise dynamique) activable
     * @param tipAllowed Pourboire activable
     * @param reversalTransSeq transSeq de la transaction d'origine (reversal, optionnel)
     */
    @ReactMethod
    fun startTransaction(
        type: String,
        amountCents: Int,
        currency: String,
        tipAmountCents: Int,
        dccAllowed: Boolean,
        tipAllowed: Boolean,
        reversalTransSeq: String?,
        promise: Promise
    ) {
        // The promise resolves later through transactionCompleted, with result "SUCCESS" or
        // "FAILURE", rather than when the request is sent.
        val term = terminal
        if (term == null) {
            promise.reject("NOT_INITIALIZED", "Le terminal n'est pas initialisé.")
            return
        }

        try {
            // Matched case-insensitively, so "Purchase" and "PURCHASE" both map to PURCHASE; any
            // other string rejects with INVALID_TYPE before anything is sent.
            val timTransactionType = when (type.lowercase()) {
                "purchase" -> TransactionType.PURCHASE
                "reversal" -> TransactionType.REVERSAL
                "credit" -> TransactionType.CREDIT
                else -> {
                    promise.reject("INVALID_TYPE", "Type de transaction invalide: $type")
                    return
                }
            }

            // Unknown codes fall back to CHF instead of failing: "eur" is uppercased and looked up
            // as "EUR", while a code missing from the enum gives CHF.
            val timCurrency = try {
                Currency.valueOf(currency.uppercase())
            } catch (e: IllegalArgumentException) {
                Currency.CHF
            }
            // The cent amount is widened to Long unchanged, so 1250 is passed as 1250.
            val baseAmount = Amount(amountCents.toLong(), timCurrency)

            val transactionRequest = TransactionRequest()
            transactionRequest.setAmount(baseAmount)

            // Pourboire : uniquement si un montant est fourni
            if (tipAmountCents > 0) {
                val tipAmount = Amount(tipAmountCents.toLong(), timCurrency)
                transactionRequest.setAmountTip(tipAmount)
            }

            // TransactionData : autorisation dynamique pourboire/DCC par transaction
            val transactionData = TransactionData()
            transactionData.setTipAllowed(tipAllowed)
            transactionData.setDccAllowed(dccAllowed)
            // Only reversals use the original sequence: " 0042 " is trimmed and parsed to 42,
            // while a non-numeric value is logged and the reversal proceeds without a transSeq.
            if (timTransactionType == TransactionType.REVERSAL && !reversalTransSeq.isNullOrBlank()) {
                try {
                    transactionData.setTransSeq(reversalTransSeq.trim().toLong())
                } catch (e: Exception) {
                    Log.w(TAG, "TransSeq reversal invalide: $reversalTransSeq", e)
                }
            }
            transactionRequest.setTransactionData(transactionData)

            // Both the type and the wrapper are stored before transactionAsync so
            // transactionCompleted can read them even if it fires at once; on a TimException only
            // the wrapper slot is cleared.
            currentTransactionType = type.lowercase()
            transactionPromise = PromiseWrapper(promise)
            term.transactionAsync(timTransactionType, transactionRequest)
            Log.i(
                TAG,
                "Transaction $type lancée: $amountCents centimes $currency, " +
                    "tip=$tipAmountCents, dccAllowed=$dccAllowed, tipAllowed=$tipAllowed (autoCommit=false)"
            )

        } catch (e: TimException) {
            transactionPromise = null
            promise.reject("TRANSACTION_ERROR", "Erreur de transaction: ${e.message}", e)
        }
    }

    /**
     * Valide (commit) la dernière transaction avec le Worldline TIM (mode autoCommit=false).
     */
    @ReactMethod
    fun commit(promise: Promise) {
        val term = terminal
        if (term == null) {
            promise.reject("NOT_INITIALIZED", "Le terminal n'est pas initialisé.")
            return
        }

        try {
            // commitCompleted resolves this with a success map and receipts, or rejects with
            // COMMIT_FAILED.
            commitPromise = PromiseWrapper(promise)
            term.commitAsync()
            Log.i(TAG, "Commit en cours...")
        } catch (e: TimException) {
            commitPromise = null
            promise.reject("COMMIT_ERROR", "Erreur de commit: ${e.message}", e)
        }
    }

    /**
     * Annule (rollback) la dernière transaction non confirmée.
     */
    @ReactMethod
    fun rollback(promise: Promise) {
        val term = terminal
        if (term == null) {
            promise.reject("NOT_INITIALIZED", "Le terminal n'est pas initialisé.")
            return
        }

        try {
            // rollbackCompleted resolves true or rejects with ROLLBACK_FAILED; no event
            // accompanies it.
            rollbackPromise = PromiseWrapper(promise)
            term.rollbackAsync()
            Log.i(TAG, "Rollback en cours...")
        } catch (e: TimException) {
            rollbackPromise = null
            promise.reject("ROLLBACK_ERROR", "Erreur de rollback: ${e.message}", e)
        }
    }

    /**
     * Annule la transaction en cours au niveau terminal.
     * Résout true dès que l'annulation est envoyée ; le résultat de l'annulation
     * sera remonté via les listeners TIM existants.
     */
    @ReactMethod
    fun cancel(promise: Promise) {
        // Unlike the other operations no wrapper is stored: cancel is synchronous and its effect
        // surfaces through the callbacks of the operation being cancelled.
        val term = terminal
        if (term == null) {
            promise.reject("NOT_INITIALIZED", "Le terminal n'est pas initialisé.")
            return
        }

        try {
            term.cancel()
            Log.i(TAG, "Cancel envoyé au terminal")
            promise.resolve(true)
        } catch (e: TimException) {
            promise.reject("CANCEL_ERROR", "Erreur de cancel: ${e.message}", e)
        }
    }

    /**
     * Effectue la clôture (balance) du terminal.
     */
    @ReactMethod
    fun balance(promise: Promise) {
        // balanceCompleted settles this wrapper and also emits the balance event.
        val term = terminal
        if (term == null) {
            promise.reject("NOT_INITIALIZED", "Le terminal n'est pas initialisé.")
            return
        }

        try {
            balancePromise = PromiseWrapper(promise)
            term.balanceAsync()
            Log.i(TAG, "Clôture (balance) en cours...")
        } catch (e: TimException) {
            balancePromise = null
            promise.reject("BALANCE_ERROR", "Erreur de clôture: ${e.message}", e)
        }
    }

    /**
     * Retourne le statut courant du terminal.
     */
    @ReactMethod
    fun getTerminalStatus(promise: Promise) {
        // A synchronous snapshot; a null status object or any null field is reported as "UNKNOWN".
        val term = terminal
        if (term == null) {
            promise.reject("NOT_INITIALIZED", "Le terminal n'est pas initialisé.")
            return
        }

        try {
            val status = Arguments.createMap()
            val ts = term.getTerminalStatus()
            if (ts != null) {
                status.putString("connectionStatus", ts.getConnectionStatus()?.name ?: "UNKNOWN")
                status.putString("transactionStatus", ts.getTransactionStatus()?.name ?: "UNKNOWN")
                status.putString("managementStatus", ts.getManagementStatus()?.name ?: "UNKNOWN")
            } else {
                status.putString("connectionStatus", "UNKNOWN")
                status.putString("transactionStatus", "UNKNOWN")
                status.putString("managementStatus", "UNKNOWN")
            }
            promise.resolve(status)
        } catch (e: Exception) {
            promise.reject("STATUS_ERROR", "Erreur: ${e.message}", e)
        }
    }

    /**
     * Indique si le module est initialisé et dispose d'un terminal.
     */
    @ReactMethod
    fun isReady(promise: Promise) {
        // True only after a complete initialize and before any dispose.
        promise.resolve(isInitialized && terminal != null)
    }

    /**
     * Libère les ressources du terminal et rejette les promesses en attente.
     */
    @ReactMethod
    fun dispose(promise: Promise) {
        // Always resolves true, even when nothing was initialized.
        disposeTerminal()
        promise.resolve(true)
    }

    /**
     * The terminal is disposed first; a failure there is only logged, and the lock and fields are
     * cleared regardless. Pending wrappers are rejected with DISPOSED, then dropped.
     */
    private fun disposeTerminal() {
        try {
            terminal?.dispose()
        } catch (e: Exception) {
            Log.e(TAG, "Erreur lors du dispose", e)
        }
        releaseMulticastLock()
        // The handler is detached through the terminal's logger name, which is why this block runs
        // before terminal is set to null; with no terminal the handler is only closed.
        terminalLogHandler?.let { handler ->
            terminal?.let { Logger.getLogger(it.getLoggerName()).removeHandler(handler) }
            handler.close()
        }
        terminalLogHandler = null
        terminal = null
        isInitialized = false
        // All eight wrappers are rejected before their slots are cleared; wrappers already settled
        // ignore the reject.
        listOf(
            transactionPromise, connectPromise, commitPromise, rollbackPromise,
            balancePromise, loginPromise, activatePromise, deactivatePromise
        ).forEach { it?.reject("DISPOSED", "Terminal libéré") }
        transactionPromise = null
        connectPromise = null
        commitPromise = null
        rollbackPromise = null
        balancePromise = null
        loginPromise = null
        activatePromise = null
        deactivatePromise = null
        tipAllowedForTransactions = false
        dccAllowedForTransactions = false
    }

    /**
     * Returns early when the lock is already held; with reference counting on, the single acquire
     * here is balanced by the single release in releaseMulticastLock.
     */
    private fun ensureMulticastLock() {
        try {
            if (multicastLock?.isHeld == true) return
            // The application context is used so the system service is not tied to an activity; a
            // missing WifiManager only logs a warning and broadcast mode continues without the
            // lock.
            val wifiManager = reactContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            if (wifiManager == null) {
                Log.w(TAG, "WifiManager indisponible: impossible d'activer le MulticastLock")
                return
            }
            multicastLock = wifiManager.createMulticastLock("lakaisse-tim-broadcast").also {
                it.setReferenceCounted(true)
                it.acquire()
            }
            Log.i(TAG, "MulticastLock actif pour découverte TIM en broadcast")
        } catch (e: Exception) {
            Log.w(TAG, "Impossible d'activer le MulticastLock", e)
        }
    }

    /**
     * The finally block clears the field even if release throws, so the next ensureMulticastLock
     * creates a new lock.
     */
    private fun releaseMulticastLock() {
        try {
            if (multicastLock?.isHeld == true) {
                multicastLock?.release()
            }
        } catch (e: Exception) {
            Log.w(TAG, "Erreur lors de la libération du MulticastLock", e)
        } finally {
            multicastLock = null
        }
    }

    // ========== Utilitaires ==========

    /**
     * Supprime récursivement les fichiers de log plus vieux que retentionDays jours
     * (dernière modification). Les sous-dossiers vides sont retirés au passage.
     */
    private fun purgeOldLogs(rootDir: File, retentionDays: Long) {
        try {
            if (!rootDir.exists() || !rootDir.isDirectory) return

            // retentionDays is a Long, so the product is computed in Long: 31 days gives a cutoff
            // 2,678,400,000 ms before now without Int overflow.
            val cutoffMillis = System.currentTimeMillis() - retentionDays * 24 * 60 * 60 * 1000
            var deletedCount = 0
            var deletedBytes = 0L

            // Recursive local walk that updates the enclosing counters; the root folder itself is
            // never deleted.
            fun walk(dir: File) {
                val children = dir.listFiles() ?: return
                for (child in children) {
                    if (child.isDirectory) {
                        walk(child)
                        // A subfolder is removed once it is empty after its own walk, including
                        // one that held only old files that were just deleted.
                        if (child.listFiles()?.isEmpty() == true) {
                            child.delete()
                        }
                    } else if (child.isFile && child.lastModified() < cutoffMillis) {
                        val size = child.length()
                        // Size is read before deletion and only counted when delete succeeds, so
                        // the log line reports freed bytes only.
                        if (child.delete()) {
                            deletedCount++
                            deletedBytes += size
                        }
                    }
                }
            }

            walk(rootDir)

            if (deletedCount > 0) {
                Log.i(
                    TAG,
                    "Purge logs (> ${retentionDays}j): $deletedCount fichiers supprimés " +
                        "(${deletedBytes} bytes) dans ${rootDir.absolutePath}"
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, "Erreur purge logs (${rootDir.absolutePath})", e)
        }
    }

    /**
     * Returns "" for null or blank input and also for input without digits, for example "ab".
     */
    private fun normalizePosId(rawValue: String?): String {
        if (rawValue.isNullOrBlank()) return ""
        return rawValue
            .filter { it.isDigit() }
            .take(6)
    }

    /**
     * Any value of 0 or less, or null, becomes 40; for example 32 stays 32 and -5 becomes 40.
     */
    private fun normalizePrintWidth(rawValue: Int?): Int {
        return if (rawValue != null && rawValue > 0) rawValue else 40
    }

    /**
     * Returns null for a missing or null key; when getInt throws, the value is read as a double
     * and truncated toward zero, and if that fails too the result is null.
     */
    private fun readPrintWidthConfig(config: ReadableMap): Int? {
        if (!config.hasKey("printWidth") || config.isNull("printWidth")) {
            return null
        }
        return try {
            config.getInt("printWidth")
        } catch (_: Exception) {
            try {
                config.getDouble("printWidth").toInt()
            } catch (_: Exception) {
                null
            }
        }
    }

    /**
     * The same width and SUPPRESS_HEADER flag are applied for cardholder, merchant and both
     * recipients; it runs after the terminal exists, since it goes through terminal.
     */
    private fun applyPrintOptions(printWidth: Int) {
        try {
            val flags = EnumSet.of(PrintFlag.SUPPRESS_HEADER)
            val options = listOf(
                PrintOption(Recipient.CARDHOLDER, PrintFormat.NORMAL, printWidth, flags),
                PrintOption(Recipient.MERCHANT, PrintFormat.NORMAL, printWidth, flags),
                PrintOption(Recipient.BOTH, PrintFormat.NORMAL, printWidth, flags)
            )
            terminal?.setPrintOptions(options)
            Log.i(TAG, "PrintOptions appliquées: suppressHeader=true, printWidth=$printWidth")
        } catch (e: Exception) {
            // Ne pas bloquer le POS si ces réglages ne sont pas appliqués
            Log.w(TAG, "Impossible d'appliquer printOptions (suppressHeader/printWidth)", e)
        }
    }

    /**
     * Maps cardholder receipts to "client" and merchant receipts to "merchant", ignoring other
     * recipients; a later receipt for the same recipient overwrites an earlier one and a null text
     * becomes "".
     */
    private fun extractReceipts(printData: PrintData?): WritableMap? {
        if (printData == null) return null

        try {
            val receipts = Arguments.createMap()
            // Returns null when printData or its receipt list is null or extraction throws; a list
            // without cardholder or merchant entries gives an empty map, which callers still
            // attach.
            val receiptsList = printData.getReceipts() ?: return null

            for (i in 0 until receiptsList.size) {
                val receipt = receiptsList[i]
                when (receipt.getRecipient()) {
                    Recipient.CARDHOLDER -> {
                        receipts.putString("client", receipt.getValue() ?: "")
                    }
                    Recipient.MERCHANT -> {
                        receipts.putString("merchant", receipt.getValue() ?: "")
                    }
                    else -> {}
                }
            }
            return receipts
        } catch (e: Exception) {
            Log.e(TAG, "Erreur extraction reçus", e)
            return null
        }
    }

    /**
     * Envoie un événement au JS côté React Native.
     */
    private fun sendEvent(eventName: String, params: WritableMap) {
        // Emission errors, such as a missing JS context, are logged and swallowed so a listener
        // callback never throws back into the SDK.
        try {
            reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(eventName, params)
        } catch (e: Exception) {
            Log.e(TAG, "Erreur envoi événement $eventName", e)
        }
    }

    /**
     * Retourne le chemin des dossiers de logs natifs (SDK TIM + terminal JVM).
     */
    @ReactMethod
    fun getLogDir(promise: Promise) {
        try {
            // The SDK folder comes from initialize when available; the terminal log folder path is
            // always rebuilt, since it is not stored.
            val sdkDir = logDirPath ?: File(reactContext.getExternalFilesDir(null), "TpeLogs").absolutePath

            val terminalDir = File(reactContext.getExternalFilesDir(null), "TpeTerminalLogs").absolutePath

            val result = Arguments.createMap().apply {
                putString("sdkLogDir", sdkDir)
                putString("terminalLogDir", terminalDir)
            }
            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("LOG_DIR_ERROR", "Erreur lors de la récupération du dossier de logs: ${e.message}", e)
        }
    }

    /**
     * Liste les fichiers de logs natifs (SDK TIM + terminal JVM).
     * Retourne un tableau d'objets { name, path, size, lastModified, source }.
     */
    @ReactMethod
    fun getLogFiles(promise: Promise) {
        try {
            val allFiles = Arguments.createArray()

            // mapOf keeps insertion order, so all "sdk" entries are listed before all "terminal"
            // entries.
            val dirs = mapOf(
                "sdk" to File(reactContext.getExternalFilesDir(null), "TpeLogs"),
                "terminal" to File(reactContext.getExternalFilesDir(null), "TpeTerminalLogs")
            )

            for ((source, dir) in dirs) {
                if (!dir.exists() || !dir.isDirectory) continue
                // Only the top level of each folder is listed, newest first within each source;
                // subfolders are skipped by the isFile check below.
                val files = dir.listFiles()?.sortedByDescending { it.lastModified() } ?: continue
                for (file in files) {
                    if (!file.isFile) continue
                    val entry = Arguments.createMap().apply {
                        putString("name", file.name)
                        putString("path", file.absolutePath)
                        putDouble("size", file.length().toDouble())
                        // Size and timestamp are sent as doubles because the React Native map has
                        // no long type.
                        putDouble("lastModified", file.lastModified().toDouble())
                        putString("source", source)
                    }
                    allFiles.pushMap(entry)
                }
            }

            promise.resolve(allFiles)
        } catch (e: Exception) {
            promise.reject("LOG_FILES_ERROR", "Erreur lors de la liste des fichiers de logs: ${e.message}", e)
        }
    }

    @ReactMethod
    fun clearNativeLogs(promise: Promise) {
        try {
            // Deletes the top-level files of both log folders; subfolders and their contents are
            // left in place.
            val logDirs = listOf(
                File(reactContext.getExternalFilesDir(null), "TpeLogs"),
                File(reactContext.getExternalFilesDir(null), "TpeTerminalLogs")
            )
            var deletedCount = 0

            for (dir in logDirs) {
                if (!dir.exists() || !dir.isDirectory) continue
                val files = dir.listFiles() ?: continue
                for (file in files) {
                    if (file.isFile && file.delete()) {
                        deletedCount += 1
                    }
                }
            }

            Log.i(TAG, "Suppression manuelle logs natifs: $deletedCount fichier(s)")
            // Resolves with the number of files actually deleted, so 0 when both folders are
            // missing or empty.
            promise.resolve(deletedCount)
        } catch (e: Exception) {
            Log.e(TAG, "Erreur suppression logs natifs", e)
            promise.reject("CLEAR_LOGS_ERROR", "Erreur lors de la suppression des logs natifs: ${e.message}", e)
        }
    }

    /**
     * Sauvegarde un fichier dans Downloads/LaKaisse/.
     * Utilise MediaStore sur Android 10+.
     * Utilise File directement avant Android 10.
     */
    @ReactMethod
    fun saveToDownloads(fileName: String, content: String, promise: Promise) {
        try {
            // Content is always written as UTF-8 bytes and fileName is used as given.
            val bytes = content.toByteArray(Charsets.UTF_8)

            // From Android 10 the file is inserted through MediaStore into Downloads/LaKaisse and
            // the promise resolves with the content URI string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/LaKaisse")
                }
                val resolver = reactContext.contentResolver
                val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                // A null URI means MediaStore refused the insert, which rejects with SAVE_ERROR.
                if (uri == null) {
                    promise.reject("SAVE_ERROR", "Impossible de créer le fichier dans Downloads")
                    return
                }
                resolver.openOutputStream(uri)?.use { os ->
                    os.write(bytes)
                    os.flush()
                }
                Log.i(TAG, "Fichier sauvegardé dans Downloads/LaKaisse/$fileName")
                promise.resolve(uri.toString())
            } else {
                // Before Android 10 the public Downloads folder is written directly, replacing any
                // file with the same name, and the promise resolves with the absolute path.
                @Suppress("DEPRECATION")
                val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val laKaisseDir = File(downloadsDir, "LaKaisse")
                if (!laKaisseDir.exists()) laKaisseDir.mkdirs()
                val outputFile = File(laKaisseDir, fileName)
                outputFile.outputStream().use { os ->
                    os.write(bytes)
                    os.flush()
                }
                Log.i(TAG, "Fichier sauvegardé dans ${outputFile.absolutePath}")
                promise.resolve(outputFile.absolutePath)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Erreur sauvegarde Downloads", e)
            promise.reject("SAVE_ERROR", "Erreur lors de la sauvegarde: ${e.message}", e)
        }
    }

    /**
     * Méthode pour NativeEventEmitter (requis par RN).
     */
    @ReactMethod
    fun addListener(eventName: String) {
        // Requis pour NativeEventEmitter
    }

    /**
     * Méthode pour NativeEventEmitter (requis par RN).
     */
    @ReactMethod
    fun removeListeners(count: Int) {
        // Requis pour NativeEventEmitter
    }
}
