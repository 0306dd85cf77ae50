/*
 * Starts the QR scan on first creation, converts its result into the PairHash result the login
 * expects, and then finishes.
 */
package app.norvator.tv.norvator.login.qr

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.login.PairHash

/**
 * The QR login type's screen: it starts the scan and hands the scanned pairing back to the login
 * that started it, as the other login types hand theirs ("pairHashExtra"). The code holds the
 * pairing as the login sends it, id and secret joined by a tab.
 */
class ScannerInformationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.appComponent().injectScannerInformation(this)
        // Only on a fresh creation, so a recreation does not start a second scan.
        if (savedInstanceState == null) startActivityForResult(Intent(this, QRScanningActivity::class.java), 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // "id\tsecret" splits into ["id", "secret"]. Text without a tab gives one part, so the
        // secret is null. The limit of 2 keeps any further tabs inside the secret.
        val code = data?.getStringExtra(QRScanningActivity.EXTRA_CODE)?.split('\t', limit = 2)
        // A cancelled scan, or a result with no code, passes the result code on with no data.
        setResult(resultCode, code?.let { Intent().putExtra("pairHashExtra", PairHash(it[0], it.getOrNull(1))) })
        finish()
    }
}
