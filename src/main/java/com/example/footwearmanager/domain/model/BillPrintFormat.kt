/*
 * How a bill is printed: on 58 mm or 80 mm thermal paper, or as an A4 PDF.
 */
package com.example.footwearmanager.domain.model

enum class BillPrintFormat(val label: String, val charsPerLine: Int) {
    THERMAL_58MM("58 mm Thermal", 32),
    THERMAL_80MM("80 mm Thermal", 48),
    A4_PDF("A4 / PDF", 48);

    companion object {
        /** An unknown or missing name falls back to THERMAL_58MM. */
        fun fromName(name: String?): BillPrintFormat = entries.firstOrNull { it.name == name } ?: THERMAL_58MM
    }
}
