/*
 * The user name and password of the active Xtream account.
 */
package com.up10.iptv.data

data class Credentials(val username: String, val password: String)
