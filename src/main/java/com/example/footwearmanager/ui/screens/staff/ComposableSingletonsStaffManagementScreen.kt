/*
 * Supplies fixed pieces of staff-screen UI as stored composable values: an add icon, a role
 * permissions card, text-field labels and a placeholder, and two button captions. Each value is a
 * single val on the object, so every use gets the same lambda instance. The card value
 * `rolePermissionsCard` passes `rolePermissionsCardContent` as its content, so text changes there
 * show up inside the card. Nothing here reads state, and all text and colors are constants.
 */
package com.example.footwearmanager.ui.screens.staff

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.footwearmanager.ui.theme.deepIndigo
import com.example.footwearmanager.ui.theme.lightIndigo
import com.example.footwearmanager.ui.theme.textPrimary

// Capture-free composable lambdas shared by the staff management screen.
object ComposableSingletonsStaffManagementScreen {
    /**
     * The content description is what accessibility services announce, since the icon shows no
     * visible text.
     */
    internal val addStaffIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Add, contentDescription = "Add Staff")
    }

    /**
     * Runs inside the card's ColumnScope, and the extra Column with 14 dp padding insets the text
     * from the card edge.
     */
    internal val rolePermissionsCardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(14.dp)
        ) {
            Text(
                text = "Role Permissions Overview",
                color = deepIndigo,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
            // A 4 dp gap separates the bold heading from the role lines below it.
            Spacer(modifier = Modifier.height(4.dp))
            // The three role lines are fixed strings at 11 sp, smaller than the 13 sp heading.
            Text(
                text = "• OWNER: Full shop access, staff management, financial reports, settings",
                color = textPrimary,
                fontSize = 11.sp
            )
            Text(
                text = "• MANAGER: Product management, inventory adjustments, purchase inward, returns",
                color = textPrimary,
                fontSize = 11.sp
            )
            Text(
                text = "• STAFF: Fast POS sales billing, barcode scanning, thermal receipt printing",
                color = textPrimary,
                fontSize = 11.sp
            )
        }
    }

    /**
     * Takes a LazyItemScope receiver so it can be emitted as a lazy list item, and the card fills
     * the row width.
     */
    internal val rolePermissionsCard: @Composable LazyItemScope.() -> Unit = {
        Card(
            modifier = Modifier.Companion.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = lightIndigo),
            content = rolePermissionsCardContent
        )
    }

    /**
     * An asterisk marks a required field, and one line with an ellipsis stops long labels from
     * wrapping.
     */
    internal val fullNameLabel: @Composable () -> Unit = {
        Text(
            text = "Full Name *",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    internal val fullNamePlaceholder: @Composable () -> Unit = {
        Text("e.g. Rahul Sharma")
    }

    internal val loginUsernameLabel: @Composable () -> Unit = {
        Text(
            text = "Login Username *",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * This label has no asterisk, unlike the other field labels.
     */
    internal val mobilePhoneLabel: @Composable () -> Unit = {
        Text(
            text = "Mobile Phone",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    internal val passwordLabel: @Composable () -> Unit = {
        Text(
            text = "Password *",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    /**
     * The RowScope receiver fits a button's content slot, and maxLines = 1 keeps the caption on
     * one line.
     */
    internal val createUserAccountButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "CREATE USER ACCOUNT",
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
    }

    internal val cancelButtonText: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }
}
