/*
 * Saved printers, and printing bills to the default one.
 */
package com.example.footwearmanager.data.repository

import com.example.footwearmanager.data.local.AppDatabase

class PrinterRepository(internal val database: AppDatabase)
