/*
 * Login reply holding user and server info, each nullable when absent.
 */
package com.up10.iptv.data

import com.google.gson.annotations.SerializedName as b_2

data class AuthResponse(
  @b_2("user_info") val userInfo: UserInfo?,
  @b_2("server_info") val serverInfo: ServerInfo?,
)

/** The account part of the login reply; auth is 1 when the panel took the credentials. */
data class UserInfo(
  val auth: Int? = null,
  val status: String? = null,
  @b_2("exp_date") val expDate: String? = null,
)

/** The panel's address part of the login reply. */
data class ServerInfo(
  val url: String? = null,
  val port: String? = null,
)
