/*
 * Stand-in for the camera: the Play-services code scanner needs a camera and Play services, which
 * tests and local runs do not have. The stand-in GmsBarcodeScanning (stubs/src/com/google/mlkit/...)
 * hands the app whatever code the run put here.
 */
package de.p42.stub

/** The "scanned" code for the next scans; null makes a scan fail like an unavailable scanner. */
object ScannerStandIn {
    /** Code that every scan returns, e.g. "4006381333931" (Open Food Facts stand-in: "Testmilch"). */
    @Volatile
    var code: String? = null

    /** How many scans the app started (for tests). */
    @Volatile
    var scans: Int = 0
}
