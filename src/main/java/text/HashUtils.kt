package text

/**
 * String joins used when building cache file names, and the barcode format names.
 */
object HashUtils {
    private val formatNames = arrayOf(
        "AZTEC", "CODABAR", "CODE_39", "CODE_93", "CODE_128", "DATA_MATRIX", "EAN_8", "EAN_13", "ITF", "MAXICODE",
        "PDF_417", "QR_CODE", "RSS_14", "RSS_EXPANDED", "UPC_A", "UPC_E", "UPC_EAN_EXTENSION",
    )

    /** The barcode format's name; formats are numbered from 1 in the order above. */
    @JvmStatic
    fun formatName(format: Int): String = formatNames.getOrElse(format - 1) { "null" }

    @JvmStatic
    fun joinPair(first: String?, second: String?): String = first + second

    @JvmStatic
    fun joinTriple(first: String?, second: String?, third: String?): String = first + second + third
}
