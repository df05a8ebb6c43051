/*
 * The inventory: products with their sizes, colours and stock (low stock marked), search, stock
 * adjustment, adding stock in batches to an existing or a new product, editing and deleting a
 * product, and the stock movement history. In shop saler mode only the list and history show.
 */
package com.example.footwearmanager.ui.screens.inventory

import android.text.format.DateFormat
import android.widget.Toast
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.footwearmanager.ShopApplication
import com.example.footwearmanager.data.auth.AppUserRole
import com.example.footwearmanager.data.local.entity.CategoryEntity
import com.example.footwearmanager.data.local.entity.ProductEntity
import com.example.footwearmanager.data.local.entity.ProductVariantEntity
import com.example.footwearmanager.data.repository.InventoryRepository
import com.example.footwearmanager.data.repository.ProductRepository
import com.example.footwearmanager.domain.model.ItemVariant
import com.example.footwearmanager.ui.components.ShopTopBar
import com.example.footwearmanager.ui.screens.pos.VariantStockLabel
import com.example.footwearmanager.ui.theme.amberGold
import com.example.footwearmanager.ui.theme.crimsonRed
import com.example.footwearmanager.ui.theme.emeraldGreen
import com.example.footwearmanager.ui.theme.textSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Fixed choices offered as size chips in the add-stock dialog; the size field below them still
 * accepts any text.
 */
private val sizes = listOf("5", "6", "7", "8", "9", "10", "11")
/**
 * Fixed colour chips, also paired with a free-text colour field.
 */
private val colors = listOf("Black", "Brown", "Tan", "White", "Blue", "Grey", "Red")

/**
 * The screen is driven by Compose state: the flows below feed the list, and each nullable or
 * Boolean var opens one dialog while it is set. Setting it back to null or false closes that
 * dialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InventoryScreen(
    inventoryRepository: InventoryRepository,
    productRepository: ProductRepository,
    onBack: () -> Unit
) {
    val l = ComposableSingletonsInventoryScreen
    val context = LocalContext.current
    // Coroutines launched from this scope run on the main dispatcher, so the state writes and
    // toasts in their callbacks happen on the main thread. The scope ends when this screen leaves
    // composition.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    // Takes a nullable message, so a Throwable's message can be passed as it is.
    val toast = { m: String? -> Toast.makeText(context, m, Toast.LENGTH_SHORT).show() }
    // Collected as state, so a role change recomposes the screen and shows or hides every admin
    // control at once.
    val role by ShopApplication.instance.adminSecurityManager.currentRole.collectAsState()
    val isAdmin = role == AppUserRole.ADMIN
    val query = remember { mutableStateOf("") }
    // remember is keyed on the query text, so each change builds a new search flow and the old one
    // stops being collected.
    val products by remember(query.value) { productRepository.searchProducts(query.value) }.collectAsState(emptyList())
    // Unfiltered products feed the product picker and the history names, so neither depends on the
    // search box.
    val allProducts by remember { productRepository.getAllProducts() }.collectAsState(emptyList())
    // All variants are collected once here, and each product card filters out its own.
    val variants by remember { productRepository.getAllVariants() }.collectAsState(emptyList())
    val categories by remember { productRepository.getAllCategories() }.collectAsState(emptyList())
    // Each of these holds the target of one dialog; null or false means that dialog is closed.
    var adjusting by remember { mutableStateOf<ProductVariantEntity?>(null) }
    var editing by remember { mutableStateOf<ProductEntity?>(null) }
    var deleting by remember { mutableStateOf<ProductEntity?>(null) }
    var addingTo by remember { mutableStateOf<ProductEntity?>(null) }
    var addingStock by remember { mutableStateOf(false) }
    var history by remember { mutableStateOf(false) }
    Scaffold(
        containerColor = Color.Transparent,
        topBar = { ShopTopBar("Inventory", onBack) { TextButton({ history = true }) { Text("History", color = Color.White) } } },
        floatingActionButton = {
            if (isAdmin) ExtendedFloatingActionButton(l.addStockButtonText, l.addStockIcon, { addingTo = null; addingStock = true })
        }
    ) { pad ->
        Column(Modifier.padding(pad).padding(horizontal = 12.dp)) {
            // Non-admins see this message and only the read-only parts: no floating button and no
            // delete, adjust, add-stock or edit buttons.
            if (!isAdmin) l.adminRestrictionMessage()
            // The clear icon appears only while the query is non-empty; tapping it sets the query
            // back to empty text.
            OutlinedTextField(query.value, { query.value = it }, Modifier.fillMaxWidth(), singleLine = true,
                placeholder = l.searchPlaceholder, leadingIcon = l.searchIcon,
                trailingIcon = { if (query.value.isNotEmpty()) IconButton({ query.value = "" }, content = l.clearSearchIcon) })
            LazyColumn {
                // The empty message depends on the search result, so a query that matches nothing
                // shows it too.
                if (products.isEmpty()) item(content = l.emptyProductsMessage)
                items(products, key = { it.id }) { p ->
                    Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                        Column(Modifier.padding(12.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(p.name, fontWeight = FontWeight.Bold)
                                    Text("${p.brand} • ₹${p.sellingPrice}", fontSize = 12.sp, color = textSecondary)
                                }
                                if (isAdmin) IconButton({ deleting = p }, content = l.deleteProductIcon)
                            }
                            // Scans the whole variant list for each product card and keeps only
                            // the rows of this product.
                            variants.filter { it.productId == p.id }.forEach { v ->
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Text("Size ${v.size} • ${v.color}", Modifier.weight(1f), fontSize = 13.sp)
                                    // VariantStockLabel returns a composable lambda that is
                                    // invoked at once; its first argument is true when stock is
                                    // zero or below.
                                    VariantStockLabel(v.currentStock <= 0, false, v, 0)()
                                    // The range 1..minStockAlert leaves out zero stock, so an
                                    // out-of-stock row gets no low-stock tag. For example, with
                                    // minStockAlert 5, stock 3 is tagged while 0 or 6 is not. A
                                    // minStockAlert of 0 makes the range empty.
                                    if (v.currentStock in 1..v.minStockAlert) Text("Low stock", color = amberGold, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                                    if (isAdmin) TextButton({ adjusting = v }, content = l.adjustButtonText)
                                }
                            }
                            if (isAdmin) Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                // Sets addingTo, so the add-stock dialog opens with this product
                                // already picked.
                                OutlinedButton({ addingTo = p; addingStock = true }, content = l.addStockButtonContent)
                                OutlinedButton({ editing = p }, content = l.editButtonContent)
                            }
                        }
                    }
                }
            }
        }
    }

    // The dialog's state is remembered inside let, so it exists only while adjusting is set. Each
    // opening starts in add mode with empty fields.
    adjusting?.let { v ->
        val isAdd = remember { mutableStateOf(true) }
        val qty = remember { mutableStateOf("") }
        val notes = remember { mutableStateOf("") }
        val saving = remember { mutableStateOf(false) }
        AlertDialog(
            onDismissRequest = { adjusting = null },
            title = { Text("Adjust Stock") },
            text = {
                Column {
                    Text("Size ${v.size} • ${v.color}: ${v.currentStock} pairs")
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The selected mode button is green for add or red for reduce, and the
                        // other one is gray.
                        Button({ isAdd.value = true }, colors = ButtonDefaults.buttonColors(if (isAdd.value) emeraldGreen else Color.Gray), content = l.addStockModeButtonText)
                        Button({ isAdd.value = false }, colors = ButtonDefaults.buttonColors(if (isAdd.value) Color.Gray else crimsonRed), content = l.reduceStockModeButtonText)
                    }
                    FormField(qty, l.adjustQuantityLabel, number = true)
                    FormField(notes, l.adjustReasonLabel)
                }
            },
            confirmButton = {
                Button({
                    // Rejects blank, non-numeric, zero and negative input, such as "abc", "0" or
                    // "-2". The direction comes from isAdd, not from a sign.
                    val q = qty.value.toIntOrNull()
                    if (q == null || q <= 0) toast("Enter a quantity") else {
                        // saving is set before the launch and disables the confirm button, so a
                        // second tap cannot start another submission while one is pending.
                        saving.value = true
                        // The helper receives both the lambda that clears adjusting and the saving
                        // state.
                        scope.launch { stockAdjustmentSubmit(inventoryRepository, v, q, isAdd, notes, context, { adjusting = null }, saving) }
                    }
                }, enabled = !saving.value, content = l.confirmAdjustButtonText)
            },
            dismissButton = { TextButton({ adjusting = null }, content = l.cancelAdjustButtonText) }
        )
    }

    // deleting is cleared only after deleteProduct returns, so the dialog stays up while the
    // delete runs.
    deleting?.let { p ->
        AlertDialog(
            onDismissRequest = { deleting = null },
            icon = l.deleteDialogIcon,
            title = l.deleteProductTitle,
            text = { Text("${p.name} with all its sizes and their stock will be removed.") },
            confirmButton = {
                Button({ scope.launch { productRepository.deleteProduct(p.id); deleting = null } },
                    colors = ButtonDefaults.buttonColors(crimsonRed), content = l.deletePermanentlyButtonText)
            },
            dismissButton = { TextButton({ deleting = null }, content = l.cancelDeleteButtonText) }
        )
    }

    // The fields are seeded once from the product when the dialog opens, and the product stays the
    // base that copy edits.
    editing?.let { p ->
        val name = remember { mutableStateOf(p.name) }
        val brand = remember { mutableStateOf(p.brand) }
        val category = remember { mutableStateOf(p.categoryId) }
        val sell = remember { mutableStateOf(p.sellingPrice.toString()) }
        val cost = remember { mutableStateOf(p.purchasePrice.toString()) }
        val limit = remember { mutableStateOf(p.minStockAlert.toString()) }
        AlertDialog(
            onDismissRequest = { editing = null },
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Edit Product", Modifier.weight(1f))
                    IconButton({ editing = null }, content = l.closeEditIcon)
                }
            },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    FormField(name, l.productNameLabel, l.productNamePlaceholder, l.productNameIcon)
                    FormField(brand, l.brandLabel, l.brandPlaceholder, l.brandIcon)
                    CategoryPicker(categories, category)
                    FormField(sell, l.sellingPriceLabel, l.sellingPricePlaceholder, prefix = l.sellingPricePrefix, number = true)
                    FormField(cost, l.costPriceLabel, l.costPricePlaceholder, prefix = l.costPricePrefix, number = true)
                    FormField(limit, l.lowStockLimitLabel, l.lowStockLimitPlaceholder, l.lowStockLimitIcon, suffix = l.pairsSuffix, number = true)
                }
            },
            confirmButton = {
                Button({
                    // Name and brand are trimmed. Unparsable prices become 0.0, while an
                    // unparsable low-stock limit keeps the old value. For example, a selling price
                    // of "abc" saves 0.0 and an empty limit keeps p.minStockAlert.
                    val edited = p.copy(name = name.value.trim(), brand = brand.value.trim(), categoryId = category.value,
                        sellingPrice = sell.value.toDoubleOrNull() ?: 0.0, purchasePrice = cost.value.toDoubleOrNull() ?: 0.0,
                        minStockAlert = limit.value.toIntOrNull() ?: p.minStockAlert)
                    scope.launch {
                        // updateProduct returns a Result: success closes the dialog and toasts,
                        // while failure toasts its message and leaves the edits open.
                        productRepository.updateProduct(edited).onSuccess { editing = null; toast("Product updated") }.onFailure { toast(it.message) }
                    }
                }) { Text("SAVE CHANGES", fontWeight = FontWeight.Bold) }
            },
            dismissButton = { TextButton({ editing = null }, content = l.cancelEditButtonText) }
        )
    }

    // Its state lives inside the if, so every opening starts empty except for picked.
    if (addingStock) {
        val isNew = remember { mutableStateOf(false) }
        // Seeded from addingTo: either the product whose button was tapped, or null when opened
        // from the floating button.
        val picked = remember { mutableStateOf(addingTo) }
        val name = remember { mutableStateOf("") }
        val brand = remember { mutableStateOf("") }
        val price = remember { mutableStateOf("") }
        val category = remember { mutableStateOf<String?>(null) }
        val size = remember { mutableStateOf("") }
        val color = remember { mutableStateOf("") }
        val qty = remember { mutableStateOf("") }
        val batch = remember { mutableStateListOf<ItemVariant>() }
        AlertDialog(
            onDismissRequest = { addingStock = false },
            title = l.addStockButtonText,
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The two chips are exclusive views of one Boolean, so exactly one is
                        // selected.
                        FilterChip(!isNew.value, { isNew.value = false }, l.existingProductLabel)
                        FilterChip(isNew.value, { isNew.value = true }, l.newProductLabel)
                    }
                    // In new mode the product form shows. Otherwise a picked product shows with a
                    // clear button. The elvis branch lists every product to tap only when picked
                    // is null, because let returns the Row's Unit, which is not null.
                    if (isNew.value) {
                        FormField(name, l.newProductNameLabel)
                        FormField(brand, l.newProductBrandLabel)
                        FormField(price, l.newProductSellingPriceLabel, number = true)
                        CategoryPicker(categories, category)
                    } else picked.value?.let { p ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(p.name, Modifier.weight(1f), fontWeight = FontWeight.Bold)
                            IconButton({ picked.value = null }, content = l.removeSelectedProductIcon)
                        }
                    } ?: allProducts.forEach { p -> Text(p.name, Modifier.fillMaxWidth().clickable { picked.value = p }.padding(8.dp)) }
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // The key and content-type helpers are built from the sizes list;
                        // SizeItemContent returns a lambda that is called with the item scope and
                        // the index.
                        items(sizes.size, SizeItemKey({ it }, sizes), SizeItemContentType(SizeNullItemKey, sizes)) { SizeItemContent(sizes, size)(this, it) }
                    }
                    // Typing here writes the same size state that is passed to the size chips.
                    FormField(size, l.sizeLabel)
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        items(colors.size, ColorItemKey({ it }, colors), ColorItemContentType(ColorNullItemKey, colors)) { ColorItemContent(colors, color)(this, it) }
                    }
                    FormField(color, l.colorLabel)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        FormField(qty, l.qtyLabel, number = true, modifier = Modifier.weight(1f))
                        // A row is added only when size and colour are non-blank and the quantity
                        // is a positive integer; for example, "8", "Black" and "3" add
                        // ItemVariant("8", "Black", 3). Only the quantity is cleared, so the next
                        // row can reuse the size or colour.
                        TextButton({
                            val q = qty.value.toIntOrNull()
                            if (size.value.isBlank() || color.value.isBlank() || q == null || q <= 0) toast("Pick a size, a colour and a quantity")
                            else { batch.add(ItemVariant(size.value.trim(), color.value.trim(), q)); qty.value = "" }
                        }) { Text("ADD ROW") }
                    }
                    // Each batch entry becomes a (size, colour, quantity text) triple for the row
                    // content.
                    val rows = batch.map { Triple(it.size, it.color, it.quantity.toString()) }
                    // The height cap gives this nested list a bounded height inside the vertically
                    // scrolling column, which a LazyColumn needs.
                    LazyColumn(Modifier.heightIn(max = 200.dp)) { items(rows.size) { BatchItemContent(rows, batch)(this, it) } }
                }
            },
            confirmButton = {
                Button({
                    // A new product gets a random UUID, the brand "Generic" when blank and a price
                    // of 0.0 when unparsable, and is added with the batch. Otherwise the batch
                    // goes to the picked product, or the failure "Select a product" is toasted.
                    // toList sends a copy of the batch. The button works only for a non-empty
                    // batch, and rows of 3 and 2 make its label "SAVE 5 PAIRS".
                    scope.launch {
                        (if (isNew.value) productRepository.addProduct(ProductEntity(UUID.randomUUID().toString(), category.value, name.value.trim(),
                            brand = brand.value.trim().ifBlank { "Generic" }, sellingPrice = price.value.toDoubleOrNull() ?: 0.0), batch.toList())
                        else picked.value?.let { inventoryRepository.addStockBatch(it.id, batch.toList()) } ?: Result.failure(Exception("Select a product")))
                            .onSuccess { addingStock = false; toast("Stock added") }.onFailure { toast(it.message) }
                    }
                }, enabled = batch.isNotEmpty()) { Text("SAVE ${batch.sumOf { it.quantity }} PAIRS", fontWeight = FontWeight.Bold) }
            },
            dismissButton = { TextButton({ addingStock = false }, content = l.cancelAddStockButtonText) }
        )
    }

    // The history flow is remembered inside the if, so it is collected only while the dialog is
    // open.
    if (history) {
        val moves by remember { inventoryRepository.getMovementHistory() }.collectAsState(emptyList())
        AlertDialog(
            onDismissRequest = { history = false },
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Stock Movement History", Modifier.weight(1f))
                    IconButton({ history = false }, content = l.closeHistoryIcon)
                }
            },
            text = {
                LazyColumn(Modifier.heightIn(max = 420.dp)) {
                    if (moves.isEmpty()) item(content = l.emptyMovementHistoryMessage)
                    items(moves, key = { it.id }) { m ->
                        val v = variants.find { it.id == m.variantId }
                        Column(Modifier.padding(vertical = 4.dp)) {
                            // The name falls back to "Deleted product" when no product matches,
                            // and the size part is left out when the variant is gone.
                            Text("${allProducts.find { it.id == m.productId }?.name ?: "Deleted product"}${v?.let { " • Size ${it.size} ${it.color}" } ?: ""}", fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                            // %+d always shows the sign, as in "+5" or "-3". Negative changes are
                            // red, while zero and positive ones are green, and the arrow shows the
                            // stock before and after.
                            Text("${m.movementType} ${"%+d".format(m.quantityChange)} (${m.previousStock} → ${m.newStock})", color = if (m.quantityChange < 0) crimsonRed else emeraldGreen, fontSize = 12.sp)
                            // android.text.format.DateFormat formats createdAt with the given
                            // pattern, followed by the notes.
                            Text("${DateFormat.format("dd MMM yyyy HH:mm", m.createdAt)} ${m.notes}", color = textSecondary, fontSize = 11.sp)
                        }
                        // A divider follows each entry, including the last one.
                        HorizontalDivider()
                    }
                }
            },
            confirmButton = { TextButton({ history = false }, content = l.closeHistoryButtonText) }
        )
    }
}

/** A one-line outlined text field bound to [state], for the inventory and product forms. */
@Composable
internal fun FormField(
    state: MutableState<String>,
    label: (@Composable () -> Unit)? = null,
    placeholder: (@Composable () -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
    prefix: (@Composable () -> Unit)? = null,
    suffix: (@Composable () -> Unit)? = null,
    number: Boolean = false,
    modifier: Modifier = Modifier.fillMaxWidth()
) = OutlinedTextField(state.value, { state.value = it }, modifier, label = label, placeholder = placeholder, leadingIcon = icon,
    prefix = prefix, suffix = suffix, singleLine = true,
    keyboardOptions = KeyboardOptions(keyboardType = if (number) KeyboardType.Decimal else KeyboardType.Text))

/**
 * Shows the name of the category whose id is in selected, or an empty field when that id is null
 * or matches none. Picking an item writes its id back to selected.
 */
@Composable
private fun CategoryPicker(categories: List<CategoryEntity>, selected: MutableState<String?>) {
    // Local to each picker, so the edit dialog and the add dialog each keep their own menu state.
    var open by remember { mutableStateOf(false) }
    val l = ComposableSingletonsInventoryScreen
    Box {
        // The field is readOnly with a no-op onValueChange, so its text changes only through
        // selected, and the menu opens only from the trailing arrow.
        OutlinedTextField(categories.find { it.id == selected.value }?.name ?: "", {}, Modifier.fillMaxWidth(), readOnly = true,
            label = l.categoryLabel, leadingIcon = l.categoryIcon,
            trailingIcon = { IconButton({ open = true }) { Icon(Icons.Default.ArrowDropDown, "Choose category") } })
        DropdownMenu(open, { open = false }) {
            // Picking an item sets the id and closes the menu in the same click.
            categories.forEach { c -> DropdownMenuItem({ Text(c.name) }, { selected.value = c.id; open = false }) }
        }
    }
}
