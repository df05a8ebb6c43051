/*
 * Why a variant's stock changed; stored by name in StockMovementEntity.movementType.
 */
package com.example.footwearmanager.domain.model

enum class StockMovementType {
    SALE, PURCHASE, RETURN, ADJUSTMENT_ADD, ADJUSTMENT_SUB, OPENING_STOCK
}
