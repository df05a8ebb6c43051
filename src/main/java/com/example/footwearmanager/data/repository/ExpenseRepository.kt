/*
 * Shop expenses.
 */
package com.example.footwearmanager.data.repository

import com.example.footwearmanager.data.local.AppDatabase

class ExpenseRepository(internal val database: AppDatabase)
