/*
 * Holds fixed composable lambdas for the expense screen: an add icon, an empty-list message, field
 * labels and example text, a CrimsonRed marker and two button labels. Each is a val on an object,
 * so it is built once and every read returns the same instance. None takes parameters or reads
 * shared state, so the order of use does not matter. The receiver types, LazyItemScope and
 * RowScope, limit each lambda to list-item content or row-based slots.
 */
package com.example.footwearmanager.ui.screens.expenses

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.example.footwearmanager.ui.theme.CrimsonRed
import com.example.footwearmanager.ui.theme.TextSecondary

// Shared composable lambdas used by the expense screen.
internal object ComposableSingletonsExpenseScreen {
    internal val addExpenseIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = "Record Expense")
    }

    /**
     * Full width plus 40.dp padding on every side centers the message inside the list area.
     */
    internal val emptyExpensesMessage: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(40.dp),
            contentAlignment = Alignment.Center
        ) {
            // Shown in TextSecondary color when there are no expenses to list.
            Text("No shop expenses recorded yet. Tap + to add.", color = TextSecondary)
        }
    }

    /**
     * Labels stay on one line and end in an ellipsis, so long text cannot make a field taller.
     */
    internal val expenseTitleLabel: @Composable () -> Unit = {
        Text("Expense Title *", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    internal val expenseTitlePlaceholder: @Composable () -> Unit = {
        Text("e.g. Daily Staff Tea")
    }

    internal val amountLabel: @Composable () -> Unit = {
        Text("Amount *", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    /**
     * Bold CrimsonRed text; the trailing space keeps it apart from whatever follows.
     */
    internal val rupeePrefix: @Composable () -> Unit = {
        Text("\u20b9 ", color = CrimsonRed, fontWeight = FontWeight.Bold)
    }

    internal val remarksLabel: @Composable () -> Unit = {
        Text("Remarks (Optional)", maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    /**
     * With maxLines = 1 and no overflow setting, text that does not fit is clipped rather than
     * ellipsized.
     */
    internal val recordExpenseButtonText: @Composable RowScope.() -> Unit = {
        Text("RECORD EXPENSE", fontWeight = FontWeight.Bold, maxLines = 1)
    }

    /**
     * Plain label with the default text style.
     */
    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }
}
