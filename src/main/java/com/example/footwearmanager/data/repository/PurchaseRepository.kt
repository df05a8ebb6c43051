/*
 * Suppliers and inward invoices.
 */
package com.example.footwearmanager.data.repository

import com.example.footwearmanager.data.local.AppDatabase

class PurchaseRepository(internal val database: AppDatabase)
