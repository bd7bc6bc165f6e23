/*
 * Builds a NewsLite from six fields of one JSON object using the shared DeserializerNewsCommon
 * helpers. The arguments are passed by position, so their order must match the NewsLite
 * constructor.
 */
package elleria.section.news.library.api;

import java.lang.reflect.Type;

import elleria.section.news.library.model.NewsLite;

import unnamed.dcr;
import unnamed.dcs;
import unnamed.dct;
import unnamed.dcw;
import unnamed.dcx;

/**
 * GSON Deserializers for News DTOs
 */
public class DeserializerNewsCommon$NewsLiteDeserializer
        implements dcs {

    @Override
    public final Object a(dct json, Type typeOfT, dcr context)
            throws dcx {
        dcw jsonObj = json.h();
        // Nothing here checks that keys exist; each value comes straight from a helper call.
        NewsLite result = new NewsLite(
                DeserializerNewsCommon.getInt(jsonObj, "id"),
                DeserializerNewsCommon.getString(jsonObj, "title"),
                DeserializerNewsCommon.getString(jsonObj, "lead"),
                DeserializerNewsCommon.getDate(context, jsonObj, "publishedAt"),
                // the pinned count; isTop() is true when at least one category is pinned
                DeserializerNewsCommon.getInt(jsonObj, "articleArticleCategoriesPinnedCount"),
                DeserializerNewsCommon.getImage(jsonObj, "firstImage"));
        return result;
    }
}
