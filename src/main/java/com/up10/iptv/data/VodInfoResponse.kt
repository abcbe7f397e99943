/*
 * Wraps the title details found under the JSON key info.
 */
package com.up10.iptv.data

data class VodInfoResponse(val info: VodInfo?)
