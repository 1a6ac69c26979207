// Minimal shape of the barcode bit matrix returned by TypedHolder's copied UPC-A writer.
package bitmatrix

class BitGrid(val width: Int, val height: Int)
