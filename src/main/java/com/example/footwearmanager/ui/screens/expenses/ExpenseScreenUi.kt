/*
 * Shop expenses: the list with its total, and recording a new expense for the signed-in user.
 */
package com.example.footwearmanager.ui.screens.expenses

import android.widget.Toast
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.footwearmanager.data.local.entity.UserEntity
import com.example.footwearmanager.data.repository.ExpenseRepository
import com.example.footwearmanager.ui.components.ShopTopBar
import com.example.footwearmanager.ui.theme.crimsonRed
import com.example.footwearmanager.ui.theme.textSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads the expense list from the repository's flow and shows a total plus one card per expense.
 * It also opens a dialog whose confirm button passes the typed values and currentUser to
 * addExpense.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExpenseScreen(
    expenseRepository: ExpenseRepository,
    currentUser: UserEntity?,
    onBack: () -> Unit
) {
    val parts = ComposableSingletonsExpenseScreen
    val context = LocalContext.current
    // The scope belongs to this composable, so a save that is still running is cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()
    // The flow starts as an empty list, so until it emits, the total reads ₹0.00 and the empty
    // message shows.
    val expenses by expenseRepository.getAllExpenses().collectAsState(initial = emptyList())
    var showAdd by remember { mutableStateOf(false) }
    // Remembered, so one formatter serves every card; its locale is fixed at the first
    // composition.
    val dateFormat = remember { SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()) }

    Scaffold(
        topBar = { ShopTopBar("Shop Expenses", onBack) },
        floatingActionButton = { FloatingActionButton(onClick = { showAdd = true }, content = parts.addExpenseIcon) }
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item {
                // Adds up every amount and rounds to two places; for example, 120.5 and 80 give
                // "Total Expenses: ₹200.50".
                Text("Total Expenses: ₹%.2f".format(expenses.sumOf { it.amount }), fontWeight = FontWeight.Bold, color = crimsonRed)
            }
            // Added after the total, so the total row still shows when the list is empty.
            if (expenses.isEmpty()) item(content = parts.emptyExpensesMessage)
            // Keying on id lets Compose keep each card's identity when expenses are added or the
            // order changes.
            items(expenses, key = { it.id }) { e ->
                Card(Modifier.fillMaxWidth()) {
                    Row(Modifier.padding(12.dp)) {
                        Column(Modifier.weight(1f)) {
                            Text(e.title, fontWeight = FontWeight.Bold)
                            // The " · by" part is appended only when recordedBy is not null; a
                            // null notes value below adds no line at all.
                            Text(dateFormat.format(Date(e.expenseDate)) + (e.recordedBy?.let { " · by $it" } ?: ""), color = textSecondary)
                            e.notes?.let { Text(it, color = textSecondary) }
                        }
                        Text("₹%.2f".format(e.amount), fontWeight = FontWeight.Bold, color = crimsonRed)
                    }
                }
            }
        }
    }

    // These fields are remembered inside the if, so closing the dialog drops them and the next
    // opening starts blank.
    if (showAdd) {
        var title by remember { mutableStateOf("") }
        var amount by remember { mutableStateOf("") }
        var remarks by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showAdd = false },
            title = { Text("New Expense") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(title, { title = it }, label = parts.expenseTitleLabel, placeholder = parts.expenseTitlePlaceholder, singleLine = true)
                    OutlinedTextField(amount, { amount = it }, label = parts.amountLabel, prefix = parts.rupeePrefix,
                        singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                    OutlinedTextField(remarks, { remarks = it }, label = parts.remarksLabel)
                }
            },
            confirmButton = {
                Button(onClick = {
                    scope.launch(Dispatchers.Main) {
                        // An amount that does not parse is passed as null. Any exception from
                        // addExpense is caught: the dialog stays open and its message is toasted.
                        // Only success closes it.
                        runCatching { expenseRepository.addExpense(title, amount.toDoubleOrNull(), remarks, currentUser) }
                            .onSuccess { showAdd = false }
                            .onFailure { Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show() }
                    }
                }, content = parts.recordExpenseButtonText)
            },
            dismissButton = { TextButton(onClick = { showAdd = false }, content = parts.cancelButtonText) }
        )
    }
}
