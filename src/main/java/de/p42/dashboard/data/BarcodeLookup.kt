/*
 * Scans retail barcodes with the Google Play services code scanner and turns a code into a product
 * name. Names are cached per code in private shared preferences. The name function checks that
 * cache first and only on a miss asks Open Food Facts through the client held by Api. Network
 * results are never written to the cache here, so a name is stored only when a caller passes it to
 * remember.
 */
package de.p42.dashboard.data

import android.content.Context

import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

import okhttp3.Request

object BarcodeLookup {

    private const val PREFS = "barcodes"

    /** Adresse von Open Food Facts; eine Einstellung, damit Läufe hier auf den Stand-in zeigen. */
    var server = "https://world.openfoodfacts.org"

    /**
     * Accepts only EAN-13, EAN-8, UPC-A and UPC-E, and a scan result without a raw value calls
     * neither callback.
     */
    fun scan(context: Context, onCode: (String) -> Unit, onError: (String) -> Unit) {
        val options = GmsBarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_EAN_13,
                Barcode.FORMAT_EAN_8,
                Barcode.FORMAT_UPC_A,
                Barcode.FORMAT_UPC_E
            )
            .enableAutoZoom()
            .build()
        GmsBarcodeScanning.getClient(context, options)
            .startScan()
            .addOnSuccessListener { it.rawValue?.let(onCode) }
            .addOnFailureListener { onError("Scanner nicht verfügbar: ${it.message}") }
    }

    /**
     * The code is the key, so a later call for the same code overwrites the earlier name.
     */
    fun remember(context: Context, code: String, name: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(code, name).apply()
    }

    /**
     * Returns null on a non-success status, a missing product object, no usable name, or any
     * exception, which runCatching turns into null.
     */
    suspend fun name(context: Context, api: Api, code: String): String? {
        val known = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(code, null)
        if (known != null) return known

        return withContext(Dispatchers.IO) {
            runCatching {
                val request = Request.Builder()
                    .url("$server/api/v2/product/$code?fields=product_name_de,product_name,generic_name_de")
                    .header("User-Agent", "P42-Dashboard-App/1.0 (privat)")
                    .build()
                api.client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) return@use null
                    val product = api.json.parseToJsonElement(response.body.string())
                        .jsonObject["product"] as? JsonObject ?: return@use null
                    // Takes the first field whose trimmed text is not empty. For example, an empty
                    // product_name_de with generic_name_de "Milch" yields "Milch".
                    listOf("product_name_de", "generic_name_de", "product_name")
                        .firstNotNullOfOrNull { product[it]?.jsonPrimitive?.contentOrNull?.trim()?.takeIf(String::isNotEmpty) }
                }
            }.getOrNull()
        }
    }
}
