/*
 * Staff management: the role overview card, the shop's local users with their roles, and the
 * "Add Staff" dialog that creates a user (hashed password, unique username) who can then sign in
 * on the staff login screen.
 */
package com.example.footwearmanager.ui.screens.staff

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.footwearmanager.data.local.entity.UserEntity
import com.example.footwearmanager.data.repository.AuthRepository
import com.example.footwearmanager.data.repository.createStaffUser
import com.example.footwearmanager.data.repository.getAllUsers
import com.example.footwearmanager.ui.components.ShopTopBar
import com.example.footwearmanager.ui.theme.crimsonRed
import com.example.footwearmanager.ui.theme.royalNavy
import com.example.footwearmanager.ui.theme.surfaceBg
import com.example.footwearmanager.ui.theme.textSecondary
import kotlinx.coroutines.launch
import com.example.footwearmanager.ui.screens.staff.ComposableSingletonsStaffManagementScreen as Parts

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StaffManagementScreen(
    authRepository: AuthRepository,
    currentUser: UserEntity?,
    onBack: () -> Unit
) {
    // remember keeps the flow from getAllUsers across recompositions, so it is not requested again
    // each time; the list starts empty and fills on the flow's first emission.
    val users by remember { authRepository.getAllUsers() }.collectAsState(emptyList())
    // True while the Add Staff dialog is open: the floating button sets it, and Cancel, dismissing
    // or a successful create clear it.
    var adding by remember { mutableStateOf(false) }

    Scaffold(
        containerColor = surfaceBg,
        topBar = { ShopTopBar("Staff Management", onBack) },
        floatingActionButton = {
            FloatingActionButton(onClick = { adding = true }, containerColor = royalNavy, contentColor = Color.White, content = Parts.addStaffIcon)
        }
    ) { padding ->
        LazyColumn(
            Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The role card is the first item and has no key, so it shows even when the user list
            // is empty.
            item(content = Parts.rolePermissionsCard)
            // Keying rows by user id keeps each row's identity when users are added or reordered;
            // LazyColumn needs these keys to be unique.
            items(users, key = { it.id }) { user ->
                Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    Column(Modifier.padding(12.dp)) {
                        // The key lambda needs a non-null id, so a null currentUser matches no
                        // row; if currentUser has id 3, user 3's row shows its name plus " (you)".
                        Text(user.fullName + if (user.id == currentUser?.id) " (you)" else "", fontWeight = FontWeight.Bold)
                        // Username counter1, role STAFF and a blank phone give "@counter1 ·
                        // STAFF"; a non-blank phone adds " · " and the number.
                        Text("@${user.username} · ${user.role}" + if (user.phone.isNotBlank()) " · ${user.phone}" else "",
                            fontSize = 12.sp, color = textSecondary)
                    }
                }
            }
        }
    }

    // The fields are remembered only while this branch is composed, so closing and reopening the
    // dialog starts with empty fields, role STAFF and no error.
    if (adding) {
        // This scope leaves composition with the dialog, so closing it while a create call runs
        // cancels that coroutine.
        val scope = rememberCoroutineScope()
        var fullName by remember { mutableStateOf("") }
        var username by remember { mutableStateOf("") }
        var phone by remember { mutableStateOf("") }
        var password by remember { mutableStateOf("") }
        var role by remember { mutableStateOf("STAFF") }
        var error by remember { mutableStateOf<String?>(null) }
        AlertDialog(
            onDismissRequest = { adding = false },
            title = { Text("New Staff User", fontWeight = FontWeight.Bold) },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    OutlinedTextField(fullName, { fullName = it }, label = Parts.fullNameLabel,
                        placeholder = Parts.fullNamePlaceholder, singleLine = true)
                    OutlinedTextField(username, { username = it }, label = Parts.loginUsernameLabel, singleLine = true)
                    OutlinedTextField(phone, { phone = it }, label = Parts.mobilePhoneLabel, singleLine = true)
                    // The transformation only masks what is drawn; password holds the typed text,
                    // which goes unchanged to createStaffUser.
                    OutlinedTextField(password, { password = it }, label = Parts.passwordLabel, singleLine = true,
                        visualTransformation = PasswordVisualTransformation())
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // The chips make role one choice among these three strings, the names the
                        // role card describes.
                        listOf("OWNER", "MANAGER", "STAFF").forEach { r ->
                            FilterChip(selected = role == r, onClick = { role = r }, label = { Text(r, fontSize = 11.sp) })
                        }
                    }
                    // The message stays until the dialog closes or another failure replaces it; a
                    // failure with a null message sets error to null, so nothing shows.
                    error?.let { Text(it, color = crimsonRed, fontSize = 12.sp) }
                }
            },
            confirmButton = {
                Button(onClick = {
                    scope.launch {
                        // The dialog checks none of the fields and passes them as typed; success
                        // closes it, and failure keeps it open with the message.
                        authRepository.createStaffUser(fullName, username, phone, password, role)
                            .onSuccess { adding = false }
                            .onFailure { error = it.message }
                    }
                }, colors = ButtonDefaults.buttonColors(containerColor = royalNavy), content = Parts.createUserAccountButtonText)
            },
            dismissButton = { TextButton(onClick = { adding = false }, content = Parts.cancelButtonText) }
        )
    }
}
