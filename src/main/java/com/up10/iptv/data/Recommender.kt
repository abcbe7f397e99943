/*
 * Picks films and series to suggest. It learns from what is watched (watched(): the genres and
 * categories gain weight, the title's first word marks a saga, the title leaves the suggestions) and
 * keeps that in its own preferences. forYou() ranks a catalogue by that profile; similar() ranks it
 * by likeness to one title. Both work on any item type through the extractor functions given; the
 * callbacks RecommenderQuery, RecommenderScreenAction (kind 0) and CatalogScreenAction (kind 0) call
 * the scoring and filtering functions below with them.
 */
package com.up10.iptv.data

import android.content.Context
import android.content.SharedPreferences
import java.text.Normalizer
import kotlin.math.abs
import services.AppServices

/** A title for matching: no accents, years, tags or punctuation; "Matrix (1999) [4K]" -> "matrix". */
fun titleKey(title: Any?): String =
    Normalizer.normalize((title as? String).orEmpty().lowercase(), Normalizer.Form.NFD).replace(KidsKt.getDIACRITICS(), "")
        .replace(TAGS, " ").replace(NON_WORD, " ").trim()

private val TAGS = Regex("""\(.*?\)|\[.*?]|\b(19|20)\d{2}\b""")
private val NON_WORD = Regex("[^a-z0-9]+")

/** Sugestões: perfil de gosto aprendido com o que foi assistido. */
@Suppress("UNCHECKED_CAST")
object Recommender {
    private const val GENRES = "generos"
    private const val CATEGORIES = "categorias"
    private const val SAGAS = "sagas"
    private const val WATCHED = "assistidos"
    /** Lançamentos contam como novos durante 30 dias. */
    private const val NEW_WINDOW_MS = 30L * 24 * 3600 * 1000

    private val prefs by lazy(SwitchSupplier(6) as () -> SharedPreferences)

    @JvmStatic
    fun createPrefs(): SharedPreferences = AppServices.context().getSharedPreferences("recomendacoes", Context.MODE_PRIVATE)

    /** Gêneros de um texto como "Ação, Drama / Suspense". */
    private fun genreList(text: Any?): List<String> =
        (text as? String).orEmpty().split(',', '/', '|').map { it.trim().lowercase() }.filter { it.isNotEmpty() }

    private fun saga(title: Any?): String = titleKey(title).substringBefore(' ')

    private fun weights(name: String): HashMap<String, Double> =
        prefs.getString(name, "").orEmpty().split(';').mapNotNull { e ->
            e.substringAfterLast('=').toDoubleOrNull()?.let { e.substringBeforeLast('=') to it }
        }.associateByTo(HashMap(), ItemFunction(7) as (Pair<String, Double>) -> String, ItemFunction(8) as (Pair<String, Double>) -> Double)

    private fun SharedPreferences.Editor.putWeights(name: String, w: Map<String, Double>) =
        putString(name, w.entries.joinToString(";") { "${it.key}=${it.value}" })

    /** Conta um título assistido no perfil. */
    fun watched(key: String, title: String, genres: String?, category: String?) {
        val g = weights(GENRES).apply { for (x in genreList(genres)) merge(x, 1.0, Double::plus) }
        val c = weights(CATEGORIES).apply { if (category != null) merge(category, 1.0, Double::plus) }
        prefs.edit().putWeights(GENRES, g).putWeights(CATEGORIES, c)
            .putStringSet(SAGAS, prefs.getStringSet(SAGAS, emptySet())!! + saga(title))
            .putStringSet(WATCHED, prefs.getStringSet(WATCHED, emptySet())!! + key).apply()
    }

    /**
     * "Para você": the items not watched yet, outside [blocked] categories and once each, best
     * score first; nothing while the profile is empty. [added] gives the time added, in seconds.
     */
    fun <T> forYou(items: List<T>, key: (T) -> String, name: (T) -> String, genres: (T) -> String?, category: (T) -> String?,
                   rating: (T) -> String?, added: (T) -> Long?, blocked: Set<String>, limit: Int = 20): List<T> {
        val genreW = weights(GENRES)
        val catW = weights(CATEGORIES)
        if (genreW.isEmpty() && catW.isEmpty()) return emptyList()
        val watched = prefs.getStringSet(WATCHED, emptySet())!!
        val seen = LinkedHashSet<Any?>()
        val topGenre = genreW.maxByOrNull { it.value }?.key.orEmpty()
        val score = RecommenderQuery(genreW, genres as (Any?) -> Any?, 1.0, prefs.getStringSet(SAGAS, emptySet())!!,
            category as (Any?) -> Any?, name as (Any?) -> Any?, System.currentTimeMillis(), topGenre,
            rating as (Any?) -> Any?, catW, 0.5, added as (Any?) -> Any?, NEW_WINDOW_MS)
        return items.filter { acceptItem(watched, key as (Any?) -> Any?, blocked, category as (Any?) -> Any?, seen, it) }
            .map { it to score(it) as Double }.filter { scoreOf(it) > 0 }
            .sortedByDescending(ItemFunction(6) as (Pair<T, Double>) -> Double).take(limit).map(ItemFunction(9) as (Pair<T, Double>) -> T)
    }

    /** Items like [ref]: shared genres, same saga, close in [year]; the best first, [ref] itself left out. */
    fun <T> similar(ref: T, items: List<T>, key: (T) -> String, name: (T) -> String, genres: (T) -> String?,
                    year: (T) -> Long?, limit: Int = 20): List<T> {
        val refYear = year(ref) ?: 0L
        return items.map {
            it to scoreItem(genreList(genres(ref)).toSet(), genres as (Any?) -> Any?, key(ref), name(ref), key as (Any?) -> Any?,
                name as (Any?) -> Any?, year as (Any?) -> Any?, refYear, it)
        }.filter { scoreOf(it) > 0 }.sortedByDescending(ItemFunction(6) as (Pair<T, Double>) -> Double).take(limit).map(ItemFunction(9) as (Pair<T, Double>) -> T)
    }

    /** (item, score) -> score. */
    @JvmStatic
    fun scoreOf(p: Pair<*, *>): Double = p.second as Double

    /** (name, weight) -> name. */
    @JvmStatic
    fun keyOf(p: Pair<*, *>): String = p.first as String

    /** (name, weight) -> weight. */
    @JvmStatic
    fun weightOf(p: Pair<*, *>): Double = p.second as Double

    /** (item, score) -> item. */
    @JvmStatic
    fun itemOf(p: Pair<*, *>): Any? = p.first

    /**
     * Score of [item] for forYou: the learned weight of each of its genres (doubled for the
     * favourite genre) times [genreFactor], the weight of its category, 1 for a saga already
     * watched, its rating (0-10) times [ratingFactor] / 10, and up to 1 more while it is new
     * (added less than [window] ms before [now]).
     */
    @JvmStatic
    fun scoreItem(genreW: HashMap<String, Double>, genresOf: Function1<Any?, Any?>, genreFactor: Double, sagas: Set<String>,
                  categoryOf: Function1<Any?, Any?>, nameOf: Function1<Any?, Any?>, now: Long, topGenre: String,
                  ratingOf: Function1<Any?, Any?>, catW: HashMap<String, Double>, ratingFactor: Double, addedOf: Function1<Any?, Any?>,
                  window: Long, item: Any?): Double {
        var s = genreList(genresOf(item)).sumOf { g -> (genreW[g] ?: 0.0) * (if (g == topGenre) 2 else 1) } * genreFactor
        s += catW[categoryOf(item)] ?: 0.0
        if (saga(nameOf(item)).let { it.isNotEmpty() && it in sagas }) s += 1.0
        s += ((ratingOf(item) as? String)?.toDoubleOrNull() ?: 0.0).coerceIn(0.0, 10.0) * ratingFactor / 10
        val age = (addedOf(item) as Long?)?.let { now - it * 1000 }
        if (age != null && age in 0 until window) s += 1.0 - age.toDouble() / window
        return s
    }

    /**
     * Likeness of [item] to a reference title for similar(): the share of the reference's genres
     * it has, 1 for the same saga, up to 0.5 for a year within 10 of [refYear]; the reference
     * itself scores 0.
     */
    @JvmStatic
    fun scoreItem(refGenres: Set<String>, genresOf: Function1<Any?, Any?>, refKey: String, refName: String,
                  keyOf: Function1<Any?, Any?>, nameOf: Function1<Any?, Any?>, yearOf: Function1<Any?, Any?>,
                  refYear: Long, item: Any?): Double {
        if (keyOf(item) == refKey) return 0.0
        var s = if (refGenres.isEmpty()) 0.0 else genreList(genresOf(item)).count { it in refGenres }.toDouble() / refGenres.size
        if (saga(nameOf(item)).let { it.isNotEmpty() && it == saga(refName) }) s += 1.0
        val y = yearOf(item) as Long?
        if (y != null && refYear > 0) s += 0.5 * (1 - abs(y - refYear) / 10.0).coerceAtLeast(0.0)
        return s
    }

    /** Filter of forYou: not watched, category not blocked, and each key once ([seen] collects them). */
    @JvmStatic
    fun acceptItem(watched: Set<String>, keyOf: Function1<Any?, Any?>, blocked: Set<String>, categoryOf: Function1<Any?, Any?>,
                   seen: LinkedHashSet<Any?>, item: Any?): Boolean {
        val k = keyOf(item)
        return k !in watched && categoryOf(item) !in blocked && seen.add(k)
    }
}
