/*
 * Exposes two promise-based calls to React Native under the name ApkInstaller. One opens the
 * system installer on an APK file through a FileProvider content URI. The other reports the app's
 * versionName. Any exception rejects the promise with an error code instead of reaching JS.
 */
package ch.valderia.la_kaisse

import android.content.Intent

import androidx.core.content.FileProvider

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.io.File

class ApkInstallerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "ApkInstaller"
    }

    @ReactMethod
    fun installApk(apkPath: String, promise: Promise) {
        try {
            val apkFile = File(apkPath);
            // Rejecting here gives JS a distinct FILE_NOT_FOUND code, separate from the generic
            // INSTALL_ERROR.
            if (!apkFile.exists()) {
                promise.reject("FILE_NOT_FOUND", "Le fichier APK n'existe pas: $apkPath");
                return;
            }

            val intent = Intent(Intent.ACTION_VIEW).apply {
                // The authority must match a FileProvider declared as packageName plus
                // .fileprovider. getUriForFile throws IllegalArgumentException for a file outside
                // that provider's paths, and the catch turns that into INSTALL_ERROR.
                val apkUri = FileProvider.getUriForFile(
                    reactApplicationContext,
                    "${reactApplicationContext.packageName}.fileprovider",
                    apkFile
                )
                // The read grant lets the installer picked in the chooser open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            val chooser = Intent.createChooser(intent, "Installer l'application");
            // NEW_TASK is needed because startActivity is called on the application context, not
            // on an Activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            reactApplicationContext.startActivity(chooser);

            // Resolves once the chooser is launched, so true does not mean the user finished
            // installing.
            promise.resolve(true);
        } catch (e: Exception) {
            promise.reject("INSTALL_ERROR", "Erreur lors de l'installation: ${e.message}", e);
        }
    }

    @ReactMethod
    fun getAppVersion(promise: Promise) {
        try {
            val packageInfo = reactApplicationContext.packageManager.getPackageInfo(reactApplicationContext.packageName, 0);
            // versionName may be null, in which case JS receives null.
            val version = packageInfo.versionName;
            promise.resolve(version);
        } catch (e: Exception) {
            promise.reject("VERSION_ERROR", "Erreur lors de la récupération de la version: ${e.message}", e);
        }
    }
}
