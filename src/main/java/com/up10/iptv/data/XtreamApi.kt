/*
 * Declares the Retrofit calls against one player_api.php endpoint. Every call sends the username
 * and password as query parameters. All calls except auth choose their data set through a fixed
 * action parameter written into the path, and Retrofit appends the credential parameters after it.
 * Each method is a suspend function that returns the decoded body and throws when the request
 * fails.
 */
package com.up10.iptv.data

import retrofit2.http.GET
import retrofit2.http.Query

interface XtreamApi {
    /**
     * With no action parameter, the endpoint answers with the account data decoded into
     * AuthResponse.
     */
    @GET("player_api.php")
    suspend fun auth(
        @Query("username") user: String,
        @Query("password") pass: String
    ): AuthResponse

    @GET("player_api.php?action=get_live_categories")
    suspend fun liveCategories(
        @Query("username") user: String,
        @Query("password") pass: String
    ): List<Category>

    @GET("player_api.php?action=get_live_streams")
    suspend fun liveStreams(
        @Query("username") user: String,
        @Query("password") pass: String
    ): List<LiveStream>

    @GET("player_api.php?action=get_vod_categories")
    suspend fun vodCategories(
        @Query("username") user: String,
        @Query("password") pass: String
    ): List<Category>

    @GET("player_api.php?action=get_vod_streams")
    suspend fun vodStreams(
        @Query("username") user: String,
        @Query("password") pass: String
    ): List<VodStream>

    @GET("player_api.php?action=get_series_categories")
    suspend fun seriesCategories(
        @Query("username") user: String,
        @Query("password") pass: String
    ): List<Category>

    @GET("player_api.php?action=get_series")
    suspend fun series(
        @Query("username") user: String,
        @Query("password") pass: String
    ): List<SeriesItem>

    @GET("player_api.php?action=get_series_info")
    suspend fun seriesInfo(
        @Query("username") user: String,
        @Query("password") pass: String,
        @Query("series_id") seriesId: Int
    ): SeriesInfoResponse

    /**
     * When the caller omits limit, it defaults to 12, so every request carries a limit.
     */
    @GET("player_api.php?action=get_short_epg")
    suspend fun shortEpg(
        @Query("username") user: String,
        @Query("password") pass: String,
        @Query("stream_id") streamId: Int,
        @Query("limit") limit: Int = 12
    ): ShortEpgResponse

    /**
     * This call uses a different action from shortEpg but decodes into the same ShortEpgResponse,
     * so both actions must answer with a compatible JSON shape.
     */
    @GET("player_api.php?action=get_simple_data_table")
    suspend fun fullEpg(
        @Query("username") user: String,
        @Query("password") pass: String,
        @Query("stream_id") streamId: Int
    ): ShortEpgResponse

    @GET("player_api.php?action=get_vod_info")
    suspend fun vodInfo(
        @Query("username") user: String,
        @Query("password") pass: String,
        @Query("vod_id") vodId: Int
    ): VodInfoResponse
}
