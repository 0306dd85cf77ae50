package barcode

/**
 * Something drawn over the camera preview.
 */
abstract class Graphic
