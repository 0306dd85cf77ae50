package app.norvator.tv.norvator.login.qr

class ScannerInformationActivity
