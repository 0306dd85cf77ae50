package app.norvator.tv.norvator.login.qr.ui

/** The device has no camera to scan with. */
class CameraNotFoundException : Exception("No camera found")
