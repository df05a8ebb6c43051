/*
 * Placeholder for the ReturnRefundScreen until its screen is written; takes the call site's parameters.
 */
package com.example.footwearmanager.ui.screens.returns

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.footwearmanager.data.local.entity.UserEntity
import com.example.footwearmanager.data.repository.ReturnRepository
import com.example.footwearmanager.data.repository.SaleRepository
@Composable
fun ReturnRefundScreen(
    saleRepository: SaleRepository,
    returnRepository: ReturnRepository,
    currentUser: UserEntity?,
    onBack: () -> Unit
) {
    Text("ReturnRefundScreen")
}
