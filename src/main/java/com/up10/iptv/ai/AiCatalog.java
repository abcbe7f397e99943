/*
 * The catalogue the assistant knows: the user's films and series, kind -> sections with the
 * parental locks applied, written in the compiled form its continuation class
 * (CatalogLoadContinuation) belongs to. Each kind's titles and genres are kept on the device, so
 * when the panel does not answer, the assistant still knows the list it saw last.
 */
package com.up10.iptv.ai;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.up10.iptv.IptvApp;
import com.up10.iptv.data.Category;
import com.up10.iptv.data.IptvRepository;
import com.up10.iptv.data.Parental;
import com.up10.iptv.data.Section;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class AiCatalog {
    public static final AiCatalog INSTANCE = new AiCatalog();
    private static final List<String> KINDS = Arrays.asList("movie", "series");

    public static Object load(Continuation completion) {
        CatalogLoadContinuation c;
        if (completion instanceof CatalogLoadContinuation && (((CatalogLoadContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            c = (CatalogLoadContinuation) completion;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new CatalogLoadContinuation(completion);
        }
        Object r = c.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(r);
                c.loader = INSTANCE;
                c.results = new LinkedHashMap();
                c.iterator = KINDS.iterator();
                break;
            case 1:
                c.results.put(c.category, c.loader.sectionsOr((String) c.category, r));
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        IptvRepository repository = IptvApp.Companion.getRepository();
        while (c.iterator.hasNext()) {
            c.category = c.iterator.next();
            c.label = 1;
            r = "movie".equals(c.category) ? repository.movieSectionsRaw("", c) : repository.seriesSectionsRaw("", c);
            if (r == suspended) {
                return suspended;
            }
            c.results.put(c.category, c.loader.sectionsOr((String) c.category, r));
        }
        return c.results;
    }

    /** The kind's sections, locks applied, their titles and genres kept; when the panel failed ([r]), the ones kept. */
    private List<?> sectionsOr(String kind, Object r) {
        SharedPreferences prefs = IptvApp.instance.getSharedPreferences("ai_catalogo", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        if (r instanceof Result.Failure) {
            Map<String, String> titles = gson.fromJson(prefs.getString(kind + ".titulos", "{}"), new AiCatalog$load$1$1().getType());
            Map<String, String> genres = gson.fromJson(prefs.getString(kind + ".generos", "{}"), new AiCatalog$load$1$3().getType());
            if (titles.isEmpty()) {
                ResultKt.throwOnFailure(r);
            }
            // One section of all titles, then one per genre: the shape the panel's sections have.
            Map<String, List<Object>> byGenre = new LinkedHashMap<>();
            List<Object> all = new ArrayList<>();
            byGenre.put("all", all);
            for (Map.Entry<String, String> e : titles.entrySet()) {
                int id = Integer.parseInt(e.getKey());
                String genre = genres.get(e.getKey());
                Object item = AiSession.INSTANCE.itemOf(kind, id, e.getValue(), genre);
                all.add(item);
                if (genre != null) {
                    byGenre.computeIfAbsent(genre, g -> new ArrayList<>()).add(item);
                }
            }
            List<Section<Object>> sections = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : byGenre.entrySet()) {
                sections.add(new Section<>(new Category(e.getKey(), e.getKey()), e.getValue()));
            }
            return sections;
        }
        List<Section<Object>> sections = Parental.INSTANCE.filter(kind, (List<Section<Object>>) r, AiSession.INSTANCE::categoryOf);
        Map<String, String> titles = new LinkedHashMap<>();
        Map<String, String> genres = new LinkedHashMap<>();
        Map<Object, String> genreOf = AiSession.INSTANCE.genres(sections);
        for (Object item : sections.isEmpty() ? new ArrayList<>() : sections.get(0).getItems()) {
            String id = AiSession.INSTANCE.idOf(item);
            titles.put(id, AiSession.INSTANCE.titleOf(item));
            if (genreOf.get(item) != null) {
                genres.put(id, genreOf.get(item));
            }
        }
        prefs.edit().putString(kind + ".titulos", gson.toJson(titles)).putString(kind + ".generos", gson.toJson(genres)).apply();
        return sections;
    }
}
