/*
 * A signed-in session: its token and the account it belongs to.
 */
package com.example.footwearmanager.data.remote.dto

data class SessionDto(
    val token: String,
    val email: String,
    val fullName: String = "",
    val shopName: String = "",
    val phone: String = ""
)
