/*
 * Stand-in for Play services' GmsBarcodeScanning (same name and static methods as the real class,
 * which target/classes also holds): there is no camera or Play services in tests and local runs.
 * Compiled into the test classes, which come first on the test/run class path, so it shadows the
 * real one there only; the app's own build is unchanged. getClient returns a scanner whose
 * startScan hands back de.p42.stub.ScannerStandIn.code as a Barcode (or fails when it is null).
 */
package com.google.mlkit.vision.codescanner

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.common.Feature
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import de.p42.stub.ScannerStandIn

object GmsBarcodeScanning {
    @JvmStatic
    fun getClient(context: Context): GmsBarcodeScanner = StandInScanner

    @JvmStatic
    fun getClient(context: Context, options: GmsBarcodeScannerOptions): GmsBarcodeScanner = StandInScanner
}

/** Answers at once with the code the run set; the options (formats, auto zoom) change nothing. */
private object StandInScanner : GmsBarcodeScanner {
    override fun startScan(): Task<Barcode> {
        ScannerStandIn.scans++
        val code = ScannerStandIn.code
            ?: return Tasks.forException(IllegalStateException("kein Code gesetzt (ScannerStandIn.code)"))
        return Tasks.forResult(Barcode(ProductCode(code)))
    }

    override fun getOptionalFeatures(): Array<Feature> = emptyArray()
}

/** An EAN-13 product code with nothing but its value. */
private class ProductCode(private val value: String) : BarcodeSource {
    override fun getFormat() = Barcode.FORMAT_EAN_13
    override fun getValueType() = Barcode.TYPE_PRODUCT
    override fun getBoundingBox(): Rect? = null
    override fun getCalendarEvent(): Barcode.CalendarEvent? = null
    override fun getContactInfo(): Barcode.ContactInfo? = null
    override fun getDriverLicense(): Barcode.DriverLicense? = null
    override fun getEmail(): Barcode.Email? = null
    override fun getGeoPoint(): Barcode.GeoPoint? = null
    override fun getPhone(): Barcode.Phone? = null
    override fun getSms(): Barcode.Sms? = null
    override fun getUrl(): Barcode.UrlBookmark? = null
    override fun getWifi(): Barcode.WiFi? = null
    override fun getDisplayValue(): String = value
    override fun getRawValue(): String = value
    override fun getRawBytes(): ByteArray = value.toByteArray()
    override fun getCornerPoints(): Array<Point>? = null
}
