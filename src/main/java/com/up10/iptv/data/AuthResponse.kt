/*
 * Login reply holding user and server info, each nullable when absent.
 */
package com.up10.iptv.data

import M4.b_2

data class AuthResponse(
  @b_2("user_info") val userInfo: UserInfo?,
  @b_2("server_info") val serverInfo: ServerInfo?,
)
