/*
 * Robolectric tests that start the app's modules through a React harness and exercise the APK
 * installer, the USB printer and USB storage against simulated Android services. USB bulk
 * transfers go through the SliceRecorder shadow, so a print job can be checked slice by slice.
 */
package ch.valderia.la_kaisse

import android.content.Intent
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.storage.StorageManager
import android.util.Base64
import com.facebook.react.bridge.ReadableArray
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsbDeviceConnection
import org.robolectric.shadows.StorageVolumeBuilder

/** Records each bulk slice the printer receives. */
@Implements(UsbDeviceConnection::class)
class SliceRecorder : ShadowUsbDeviceConnection() {
    /**
     * Kept in the companion so the test can read what the shadow recorded, across shadow
     * instances.
     */
    companion object { val slices = mutableListOf<ByteArray>() }

    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int {
        // Copies only the first length bytes, so each entry is exactly the slice that was sent.
        slices.add(buffer.copyOf(length))
        // Reports the whole slice as written, so the printer module sees a full transfer.
        return length
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SliceRecorder::class])
class AppStartTest {
    private val rn = ReactHarness()
    private val app = rn.context.applicationContext

    @After fun tearDown() = rn.close()

    /**
     * Checks that the launcher starts MainActivity, that the theme and app name match, and that
     * every module name, the TIM one included, resolves.
     */
    @Test fun theManifestStartsMainActivityAndThePackagesCreateEveryModule() {
        val pm = app.packageManager
        assertEquals(MainActivity::class.java.name, pm.getLaunchIntentForPackage(app.packageName)!!.component!!.className)
        val info = pm.getApplicationInfo(app.packageName, 0)
        assertEquals(R.style.AppTheme, info.theme)
        assertEquals("La Kaisse", app.getString(R.string.app_name))
        for (name in listOf("ApkInstaller", "CustomerDisplay", "DallasBadgeModule", "SmartPosPrinter",
                "SunmiPrinter", "UsbPrinterModule", "UsbStorageModule", "WorldlineTim")) {
            assertEquals(name, rn.module<com.facebook.react.bridge.NativeModule>(name).name)
        }
    }

    /**
     * The APK must be exposed through the app's FileProvider as a content URI; reading it back
     * proves the URI points at the written file.
     */
    @Test fun installApkOpensTheInstallerChooserOnAContentUri() {
        val installer = rn.module<ApkInstallerModule>("ApkInstaller")
        val apk = File(app.cacheDir, "update.apk").apply { writeText("apk") }

        assertEquals(true, rn.call { installer.installApk(apk.path, it) }.value)
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("content", view.data!!.scheme)
        assertEquals("ch.valderia.la_kaisse.fileprovider", view.data!!.authority)
        assertEquals("apk", app.contentResolver.openInputStream(view.data!!)!!.reader().readText())

        // A path that does not exist is rejected with the FILE_NOT_FOUND code.
        assertEquals("FILE_NOT_FOUND", rn.call { installer.installApk(File(app.cacheDir, "none.apk").path, it) }.code)
    }

    @Test fun getAppVersionGivesTheManifestVersion() {
        val installer = rn.module<ApkInstallerModule>("ApkInstaller")
        assertEquals("1.7.6", rn.call { installer.getAppVersion(it) }.value)
    }

    /**
     * Builds a USB device with one printer-class interface holding a single 64-byte bulk OUT
     * endpoint; granted decides whether USB permission is already given.
     */
    private fun addPrinter(granted: Boolean): UsbDevice {
        val out = UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)
        val iface = UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2)
            .apply { setEndpoints(arrayOf(out)) }
        val config = UsbConfiguration(1, "cfg", 0, 0).apply { setInterfaces(arrayOf(iface)) }
        val device = UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, "Maker",
            "Receipt printer", "1.0", arrayOf(config), "SN1", false, false, false, false, false)
            .build(Mockito.mock(IUsbSerialReader::class.java))
        shadowOf(app.getSystemService(UsbManager::class.java)).addOrUpdateUsbDevice(device, granted)
        return device
    }

    @Test fun usbPrinterListsChecksAndPrintsInSlices() {
        val usb = rn.module<UsbPrinterModule>("UsbPrinterModule")
        val device = addPrinter(granted = true)

        val list = rn.call { usb.listUsbPrinterCandidates(it) }.value as ReadableArray
        assertEquals(1, list.size())
        assertEquals(0x0416, list.getMap(0)!!.getInt("vendorId"))
        assertTrue(list.getMap(0)!!.getBoolean("hasClass7Interface"))
        assertEquals(true, rn.call { usb.requestUsbPermission(0x0416, 0x5011, it) }.value)
        assertEquals(true, rn.call { usb.checkUsbConnectivity(0x0416, 0x5011, it) }.value)

        // The repeating pattern makes the reassembly check sensitive to the order and content of
        // the slices.
        val data = ByteArray(10_000) { (it % 251).toByte() }
        assertEquals(true, rn.call { usb.printViaUsb(0x0416, 0x5011, Base64.encodeToString(data, Base64.NO_WRAP), it) }.value)
        // 10,000 bytes split into 4096-byte slices: 4096 + 4096 + 1808.
        assertEquals(listOf(4096, 4096, 1808), SliceRecorder.slices.map { it.size })
        assertArrayEquals(data, SliceRecorder.slices.reduce { a, b -> a + b })

        // Unknown IDs 1 and 2: printing fails with DEVICE_NOT_FOUND, and connectivity returns
        // false.
        assertEquals("DEVICE_NOT_FOUND", rn.call { usb.printViaUsb(1, 2, "AA==", it) }.code)
        assertEquals(false, rn.call { usb.checkUsbConnectivity(1, 2, it) }.value)
    }

    /**
     * The printer is listed even without permission; the removable volume is found by its
     * description.
     */
    @Test fun usbStorageListsDevicesAndVolumes() {
        val storage = rn.module<UsbStorageModule>("UsbStorageModule")
        addPrinter(granted = false)
        val devices = rn.call { storage.getUsbDevices(it) }.value as ReadableArray
        assertEquals("Receipt printer", devices.getMap(0)!!.getString("productName"))

        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("usb1", File("/storage/usb1"), "Clé USB", android.os.UserHandle.getUserHandleForUid(0), "mounted")
                .setIsRemovable(true).build())
        val volumes = rn.call { storage.getStorageVolumes(it) }.value as ReadableArray
        val usbVolume = (0 until volumes.size()).map { volumes.getMap(it)!! }.first { it.getString("description") == "Clé USB" }
        assertTrue(usbVolume.getBoolean("isRemovable"))
        assertTrue(usbVolume.getBoolean("isMounted"))
    }
}
