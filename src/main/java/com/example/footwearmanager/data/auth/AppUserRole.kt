/*
 * Two roles that AdminSecurityManager stores by name and switches between.
 */
package com.example.footwearmanager.data.auth

enum class AppUserRole {
    ADMIN, SHOP_SALER
}
