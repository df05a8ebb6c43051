/*
 * Names each settings subpage that can be selected, one value per page.
 */
package com.example.footwearmanager.ui.screens.settings

enum class SettingsSubScreen {
    USER_ROLES,
    SHOP_PROFILE,
    SUBSCRIPTION,
    LANGUAGE,
    COLOR_THEME,
    BILL_FORMAT,
    PRINTERS,
    RESET_DATA,
    ABOUT,
}
