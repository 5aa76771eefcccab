/*
 * Reports connected USB devices and storage volumes to the JavaScript side through two
 * promise-based methods. Each one reads a fresh snapshot from a system service and turns every
 * entry into a map in an array. It then resolves the promise once, or rejects with its own error
 * code if anything throws. The methods share no state and may be called in any order.
 */
package ch.valderia.la_kaisse

import android.content.Context
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Module React Native pour accéder aux informations USB et stockage externe.
 */
class UsbStorageModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "UsbStorageModule"

    /**
     * Liste tous les périphériques USB connectés.
     * Retourne : [{deviceId, vendorId, productId, deviceName, productName, manufacturerName, interfaceCount}]
     */
    @ReactMethod
    fun getUsbDevices(promise: Promise) {
        try {
            val usbManager = reactContext.getSystemService(Context.USB_SERVICE) as UsbManager
            val deviceList = usbManager.deviceList
            val result = Arguments.createArray()

            // deviceList is a map keyed by device name; only the values are read, since the same
            // name is sent again as deviceName.
            for ((_, device) in deviceList) {
                val deviceMap = Arguments.createMap().apply {
                    putInt("deviceId", device.deviceId)
                    putInt("vendorId", device.vendorId)
                    putInt("productId", device.productId)
                    putString("deviceName", device.deviceName)
                    // productName and manufacturerName may be null and are passed through as null,
                    // unlike the empty-string fallback in UsbPrinterModule.
                    putString("productName", device.productName)
                    putString("manufacturerName", device.manufacturerName)
                    putInt("interfaceCount", device.interfaceCount)
                }
                result.pushMap(deviceMap)
            }
            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("USB_DEVICES_ERROR", e.message, e)
        }
    }

    /**
     * Liste les volumes de stockage.
     * Retourne : [{description, isRemovable, state, uuid, directoryPath, isMounted}]
     */
    @ReactMethod
    fun getStorageVolumes(promise: Promise) {
        try {
            val storageManager = reactContext.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val result = Arguments.createArray()

            for (volume in storageManager.storageVolumes) {
                val volumeMap = Arguments.createMap().apply {
                    putString("description", volume.getDescription(reactContext))
                    putBoolean("isRemovable", volume.isRemovable)
                    putString("state", volume.state)
                    // uuid may be null, so consumers should not rely on it as a key.
                    putString("uuid", volume.uuid)
                    // StorageVolume.getDirectory exists only from API 30, so older versions report
                    // a null path. Any exception while reading it also yields null, so one odd
                    // volume cannot reject the whole list.
                    val dirPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            volume.directory?.absolutePath
                        } catch (_: Exception) { null }
                    } else {
                        null
                    }
                    putString("directoryPath", dirPath)
                    // Read-only mounts count as mounted; every other state, such as unmounted or
                    // removed, gives false.
                    putBoolean("isMounted",
                        volume.state == Environment.MEDIA_MOUNTED ||
                        volume.state == Environment.MEDIA_MOUNTED_READ_ONLY
                    )
                }
                result.pushMap(volumeMap)
            }
            promise.resolve(result)
        } catch (e: Exception) {
            promise.reject("STORAGE_VOLUMES_ERROR", e.message, e)
        }
    }
}
