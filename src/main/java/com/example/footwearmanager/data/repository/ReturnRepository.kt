/*
 * Returns and refunds against saved bills.
 */
package com.example.footwearmanager.data.repository

import com.example.footwearmanager.data.local.AppDatabase

class ReturnRepository(internal val database: AppDatabase)
