// The barcode bit matrix (as zxing's BitMatrix) that TypedHolder's UPC-A writer returns.
package bitmatrix

class BitGrid(val width: Int, val height: Int)
