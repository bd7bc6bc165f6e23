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
        // Reads only the fields a news list needs. Body, tags, people and links are left unset.
        NewsLite result = new NewsLite();
        dcw jsonObj = json.h();
        result.id = DeserializerNewsCommon.getInt(jsonObj, "id");
        result.title = DeserializerNewsCommon.getString(jsonObj, "title");
        result.lead = DeserializerNewsCommon.getString(jsonObj, "lead");
        result.publishedAt = DeserializerNewsCommon.getDate(context, jsonObj, "publishedAt");
        result.image = DeserializerNewsCommon.getImage(jsonObj, "firstImage");
        // the news is pinned when it has at least one pinned category
        result.pinned = DeserializerNewsCommon.getInt(jsonObj, "articleArticleCategoriesPinnedCount") != 0;
        return result;
    }
}
