/*
 * POS billing through the app: browsing, cart, barcode, checkout, receipt printing, PDF invoice, new sale.
 */
package com.example.footwearmanager.pos

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.example.footwearmanager.AppTest
import com.example.footwearmanager.data.local.entity.PrinterConfigEntity
import com.example.footwearmanager.data.local.entity.ProductEntity
import com.example.footwearmanager.data.local.entity.ProductVariantEntity
import com.example.footwearmanager.data.local.entity.SaleEntity
import com.example.footwearmanager.data.local.entity.SaleItemEntity
import com.example.footwearmanager.domain.model.BillPrintFormat
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import java.io.ByteArrayOutputStream
import java.util.UUID
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stub.pdf.ShadowPdfDocument
import stub.printer.StubNetworkPrinter

/**
 * Every test here runs with ShadowPdfDocument in place of the platform PdfDocument, and the PDF
 * the app writes is read back as bytes in sharePdfInvoiceOpensChooserWithThePdf.
 */
@Config(shadows = [ShadowPdfDocument::class])
class PosBillingTest : AppTest() {
    /**
     * The empty rule starts no activity of its own; each test opens the app through launchApp and
     * then drives whatever Compose content it shows.
     */
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * With sub set to true, nodes whose text merely contains s also count, which is how variant
     * rows like "Size 8 ..." are matched.
     */
    private fun has(s: String, sub: Boolean = false) = rule.onAllNodes(hasText(s, sub)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Waits up to 10 seconds for the text to appear, because screens fill from the database
     * asynchronously.
     */
    private fun see(s: String, sub: Boolean = false) = rule.waitUntil(10_000) { has(s, sub) }
    private fun gone(s: String, sub: Boolean = false) = rule.waitUntil(10_000) { !has(s, sub) }
    /**
     * Waits for the node before clicking, because onNodeWithText fails at once when nothing
     * matches yet.
     */
    private fun click(s: String, sub: Boolean = false) { see(s, sub); rule.onNodeWithText(s, sub).performClick() }
    /**
     * The index picks one of several icons sharing a description, such as the Increase and
     * Decrease buttons of each cart line.
     */
    private fun icon(d: String, i: Int = 0) = rule.onAllNodesWithContentDescription(d)[i].performClick()
    /**
     * Polls through waitFor until the latest toast contains s, so a toast shown after a background
     * save is still caught.
     */
    private fun toast(s: String) = waitFor { ShadowToast.getTextOfLatestToast()?.contains(s) == true }
    private fun type(label: String, s: String) = rule.onNodeWithText(label).performTextInput(s)
    /**
     * Opens the product's variant dialog, taps the size row, and then waits for that row to vanish
     * so the next step does not act on a closing dialog.
     */
    private fun pick(product: String, variant: String) { click(product); click(variant, true); gone(variant, true) }

    /**
     * Seeds the catalogue before sign-in and launch so the POS screen reads it from the start; the
     * block returns the activity scenario from launchApp.
     */
    private fun openPos() = run {
        runBlocking {
            // p1 sits in a men's formal category and p2 in a women's sports one; the category
            // filters in the browse test rely on this split.
            db.productDao().insertProducts(listOf(ProductEntity("p1", "cat_men_formal", "Oxford Derby"), ProductEntity("p2", "cat_women_sports", "Runner Pro")))
            // v1 has 2 pairs, v2 has no stock set (the screen shows it as out), and only v3 has a
            // barcode, 8903.
            db.productVariantDao().insertVariants(listOf(
                ProductVariantEntity("v1", "p1", "8", "Black", sellingPrice = 1500.0, currentStock = 2),
                ProductVariantEntity("v2", "p1", "9", "Brown", sellingPrice = 1500.0),
                ProductVariantEntity("v3", "p2", "6", "White", barcode = "8903", sellingPrice = 999.0, currentStock = 5)))
        }
        signInOwner()
        launchApp().also { click("POS Billing"); see("Browse Footwear") }
    }

    /**
     * Two picks of Oxford Derby Size 8 at 1500 make a 3000 total, which the default cash of 3000
     * covers exactly.
     */
    private fun checkout(cash: String = "3000") {
        // The Close icon dismisses the browser and returns to the cart.
        click("Browse Footwear"); pick("Oxford Derby", "Size 8"); pick("Oxford Derby", "Size 8"); icon("Close")
        click("PROCEED TO PAY")
        type("Customer Name (Optional)", "Ravi"); type("Customer Phone (WhatsApp)", "98450"); type("Cash ₹", cash)
        click("SAVE BILL")
    }

    /**
     * Runner Pro is hidden by the Men's filter and Oxford Derby by the sneakers filter; "brown"
     * matches Oxford Derby only through its Size 9 Brown variant, and 8903 matches Runner Pro only
     * through its barcode.
     */
    @Test fun browseNarrowsAndPicksVariantsWithinStock() {
        openPos(); click("Browse Footwear")
        click("Men's Footwear"); gone("Runner Pro")
        click("Casual Shoes & Sneakers"); gone("Oxford Derby")
        click("All"); see("Runner Pro")
        rule.onNode(hasSetTextAction()).performTextInput("brown"); gone("Runner Pro")
        rule.onNode(hasSetTextAction()).performTextReplacement("8903"); gone("Oxford Derby"); see("Runner Pro")
        icon("Clear"); click("Oxford Derby")
        // Size 8 has 2 pairs and Size 9 has none, so the first tap on Size 9 is refused.
        see("2 pairs left"); see("0 pairs (Out)")
        click("Size 9", true); toast("Out of Stock!")
        click("Size 8", true); toast("Added 1 pc of 8 / Black")
        pick("Oxford Derby", "Size 8"); toast("Added +1 (Total 2 pairs in cart)")
        // After two pairs of Size 8 the cart holds all of v1's stock of 2, so a third add is
        // refused and the dialog shows the cap.
        click("Oxford Derby"); see("Max 2 pairs"); click("Size 8", true); toast("Stock Limit Exceeded!")
        click("Cancel"); icon("Close"); see("Cart (2 pairs)")
    }

    @Test fun cartLinesChangeWithinStockAndTotalFollows() {
        // The cart holds Runner Pro at 999 and Oxford Derby at 1500, giving 2499.
        openPos(); click("Browse Footwear"); pick("Runner Pro", "Size 6"); pick("Oxford Derby", "Size 8"); icon("Close")
        see("Total ₹2499.00")
        // Increase at index 0 raises Runner Pro to 2 pairs: 2 × 999 + 1500 = 3498.
        icon("Increase"); see("Total ₹3498.00")
        // Decrease on the second line takes Oxford Derby from 1 to 0, which removes the line: 3498
        // − 1500 = 1998.
        icon("Decrease", 1); gone("Oxford Derby"); see("Total ₹1998.00")
        // Tapping the quantity "2" opens an editor; 9 pairs is over Runner Pro's stock of 5, so
        // the update is refused, while 4 gives 4 × 999 = 3996.
        click("2"); rule.onNode(hasSetTextAction()).performTextReplacement("9"); click("Update Qty"); toast("Only 5 pairs")
        rule.onNode(hasSetTextAction()).performTextReplacement("4"); click("Update Qty"); see("Total ₹3996.00")
        icon("Remove"); see("Cart is empty")
        click("Browse Footwear"); pick("Runner Pro", "Size 6"); icon("Close"); click("Clear All"); see("Cart is empty")
    }

    @Test fun scannedBarcodeAddsItsVariant() {
        val scenario = openPos()
        // Checks that the activity launched for a result is the zxing CaptureActivity, then
        // returns RESULT_OK with the scanned code in Intents.Scan.RESULT, as the scanner would.
        fun answer(code: String) = scenario.onActivity {
            val started = shadowOf(it).nextStartedActivityForResult
            assertEquals(CaptureActivity::class.java.name, started.intent.component!!.className)
            shadowOf(it).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, code))
        }
        icon("Scan Barcode"); answer("8903"); see("Runner Pro"); see("Total ₹999.00")
        // No variant has barcode 0000, so the scan adds nothing and a toast names the code.
        click("Add More Footwear"); icon("Camera Barcode Scanner"); answer("0000"); toast("No footwear found for barcode 0000")
    }

    @Test fun checkoutNeedsFullPaymentAndSavesSaleWithStockMovements() {
        val profile = app.shopProfileRepository.shopProfile.value
        // The AB prefix is set before the app opens, so the first bill is numbered AB-00001
        // instead of the default FS-00001.
        app.shopProfileRepository.updateProfile(profile.copy(invoicePrefix = "AB"), triggerSync = false)
        openPos(); checkout(cash = "1000")
        // With only 1000 cash against a 3000 total, the bill is not saved and the toast states
        // both amounts.
        toast("Bill not saved: Payment ₹1000.00 does not cover the total ₹3000.00")
        // Cash 1000 plus UPI 2500 makes 3500, which covers 3000.
        type("UPI ₹", "2500"); type("UPI Ref / UTR # (Optional)", "UTR1"); click("SAVE BILL")
        see("Bill No: AB-00001"); toast("not printed: No default printer set")
        runBlocking {
            val sale = db.saleDao().getSaleByBillNumber("AB-00001")!!
            // Two payment modes are saved as the SPLIT mode.
            assertEquals(listOf("Ravi", "98450", "SPLIT", "3000.0"), listOf(sale.customerName, sale.customerPhone, sale.paymentMode, "${sale.totalAmount}"))
            assertEquals(listOf("v1" to 2), db.saleItemDao().getItemsForSale(sale.id).map { it.variantId to it.quantity })
            // Cash is stored as 500, which is the 3000 total minus the 2500 UPI, so the 500
            // overpayment is not recorded as a payment.
            assertEquals(setOf("CASH 500.0 null", "UPI 2500.0 UTR1"), db.paymentDao().getPaymentsForSale(sale.id).map { "${it.paymentMode} ${it.amount} ${it.referenceNumber}" }.toSet())
            assertEquals(sale.customerId, db.customerDao().getCustomerByPhone("98450")!!.id)
            // Selling both pairs takes v1 from 2 to 0, and exactly one SALE movement of −2 records
            // this against the sale id.
            assertEquals(0, db.productVariantDao().getVariantById("v1")!!.currentStock)
            val m = db.stockMovementDao().getUnsyncedMovements().single()
            assertEquals(listOf("SALE", "-2", "2", "0", sale.id), listOf(m.movementType, "${m.quantityChange}", "${m.previousStock}", "${m.newStock}", m.referenceId))
        }
    }

    /**
     * use closes the printer once the test body ends.
     */
    @Test fun savedBillPrintsOnDefaultNetworkPrinter() = StubNetworkPrinter().use { printer ->
        runBlocking { db.printerConfigDao().insertPrinters(listOf(PrinterConfigEntity("n1", "Counter", "NETWORK", printer.host, printer.port, isDefault = true))) }
        // The 80 mm format is chosen so that the receipt's line width can be checked below.
        app.shopProfileRepository.setBillPrintFormat(BillPrintFormat.THERMAL_80MM)
        // The default cash of 3000 saves bill FS-00001, which is then sent to the default NETWORK
        // printer named Counter.
        openPos(); checkout(); toast("Bill FS-00001 printed on Counter")
        // ISO_8859_1 maps each byte to one char, so the control bytes and their lengths survive
        // the conversion to text.
        val job = printer.nextJob()!!.toString(Charsets.ISO_8859_1)
        assertTrue(job.startsWith("\u001B@") && job.endsWith("\u001DVB\u0000"))
        // At 80 mm the bill line is padded to 48 characters, while the 58 mm test below expects
        // 32.
        assertEquals(48, job.lines().first { it.startsWith("Bill: FS-00001") }.length)
    }

    @Test fun bluetoothPrinterGetsTheReceiptOverRfcomm() = runBlocking {
        db.printerConfigDao().insertPrinters(listOf(PrinterConfigEntity("b1", "BT", "BLUETOOTH", "00:11:22:33:44:55", isDefault = true)))
        // The test opens a socket for the same address and UUID as the configured printer; the
        // bytes the app writes are read from this socket's shadow sink.
        val socket = app.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:11:22:33:44:55")
            .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        val got = ByteArrayOutputStream()
        val reader = thread {
            val buf = ByteArray(256)
            // Reads into got until the text ends with the same closing sequence the network job
            // ends with, so the loop stops once the whole receipt has arrived.
            while (!got.toString(Charsets.ISO_8859_1).endsWith("\u001DVB\u0000")) got.write(buf, 0, shadowOf(socket).outputStreamSink.read(buf))
        }
        // The sale and its line are built in memory, so printBill is tested without going through
        // checkout.
        val sale = SaleEntity("s1", "FS-00009", totalAmount = 1899.0)
        val item = SaleItemEntity("i1", "s1", "p1", "v1", "Cricket Spike Pro", "9", "White/Blue", 1, 1899.0, totalPrice = 1899.0)
        val address = "12 Ranganathan St, T Nagar, Chennai 600017"
        val profile = app.shopProfileRepository.shopProfile.value.copy(address = address)
        assertTrue(app.printerRepository.printBill(app, sale, listOf(item), profile, BillPrintFormat.THERMAL_58MM).isSuccess)
        // Waits at most 5 seconds, so a receipt that never finishes ends the wait instead of
        // hanging the run.
        reader.join(5000)
        val text = got.toString(Charsets.ISO_8859_1)
        assertEquals(32, text.lines().first { it.startsWith("Bill: FS-00009") }.length)
        // The long address may be wrapped over several receipt lines, so line breaks are removed
        // before it is searched.
        assertTrue("1 x 1899.00" in text && address in text.replace("\n", ""))
    }

    @Test fun sharePdfInvoiceOpensChooserWithThePdf() {
        openPos(); checkout()
        fun share(): String {
            click("SHARE PDF INVOICE (WhatsApp)")
            var chooser: Intent? = null
            // Waits until a chooser is started, skipping any other activity start, and keeps that
            // intent.
            waitFor { chooser = shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER }; chooser != null }
            // The shared file is the EXTRA_STREAM Uri inside the chooser's wrapped EXTRA_INTENT
            // and is read back through the content resolver.
            val uri = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
            return app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }.toString(Charsets.ISO_8859_1)
        }
        val pdf = share()
        // The invoice carries an image object while the QR option is on; turning the option off
        // must drop the image from the next share.
        assertTrue(pdf.startsWith("%PDF") && "(Bill No: FS-00001)" in pdf && "(Formal Leather Shoes)" in pdf && "/Subtype /Image" in pdf)
        app.shopProfileRepository.setShowQrOnBill(false)
        assertTrue("/Subtype /Image" !in share())
    }

    @Test fun startNewSaleClearsCartAndCustomer() {
        // The new sale must empty the cart and also clear the customer typed during checkout.
        openPos(); checkout(); click("START NEW SALE"); see("Cart is empty")
        click("Browse Footwear"); pick("Runner Pro", "Size 6"); icon("Close"); click("PROCEED TO PAY")
        see("Customer Name (Optional)"); assertTrue(!has("Ravi"))
    }
}
