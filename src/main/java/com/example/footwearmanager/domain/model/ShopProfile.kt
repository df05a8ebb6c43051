/*
 * The shop's details printed on bills and shown on the dashboard.
 */
package com.example.footwearmanager.domain.model

data class ShopProfile(
    val shopName: String,
    val tagline: String,
    val phone: String,
    val email: String,
    val address: String,
    val gstin: String,
    val upiId: String,
    val invoicePrefix: String,
    val footerMessage: String,
    val returnPolicy: String
)
