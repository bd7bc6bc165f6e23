/*
 * Builds a NewsDetail from one JSON object. Scalar fields come from the DeserializerNewsCommon
 * helpers, then optional sections fill the primary category slug, related articles, tag slugs, the
 * links url and people names. Each optional section runs only when the guard call on its key
 * passes and its value has the expected element type; otherwise the field keeps its NewsDetail
 * default. a delegates to parseNewsDetail, so a subclass that overrides parseNewsDetail changes
 * what a returns.
 */
package elleria.section.news.library.api;

import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.NewsDetail;
import unnamed.RelatedArticlesTypeToken;
import unnamed.dcq;
import unnamed.dcr;
import unnamed.dcs;
import unnamed.dct;
import unnamed.dcv;
import unnamed.dcw;
import unnamed.dcx;
import unnamed.dcz;

/**
 * See {@link NewsDetail}
 */
public class DeserializerNewsCommon$NewsDetailCommonDeserializer
        implements dcs {

    @Override
    public Object a(dct json, Type typeOfT, dcr context)
            throws dcx {
        return parseNewsDetail(json, typeOfT, context);
    }

    public NewsDetail parseNewsDetail(dct json, Type typeOfT, dcr context)
            throws dcx {
        final NewsDetail result = new NewsDetail();
        final dcw jsonObj = json.h();
        result.id = DeserializerNewsCommon.getInt(jsonObj, "id");
        result.title = DeserializerNewsCommon.getString(jsonObj, "title");
        result.lead = DeserializerNewsCommon.getString(jsonObj, "lead");
        result.body = DeserializerNewsCommon.getString(jsonObj, "body");
        result.publishedAt = DeserializerNewsCommon.getDate(context, jsonObj, "publishedAt");
        result.image = DeserializerNewsCommon.getImage(jsonObj, "firstImage");
        result.permalink = DeserializerNewsCommon.getString(jsonObj, "permalink");
        result.boneUuid = DeserializerNewsCommon.getString(jsonObj, "boneUUID");

        // Search primary category then another
        if (jsonObj.a("articleArticleCategories")) {
            // The loop does not break, so when several entries are primary, the last one's slug
            // wins. Entries that are not dcw, or whose isPrimary is not a dcz, are skipped.
            boolean foundPrimary = false;
            dct tmp = jsonObj.b("articleArticleCategories");
            if (tmp instanceof dcq) {
                dcq jsonArray = tmp.i();
                if (jsonArray.a() > 0) {
                    for (int i = 0; i < jsonArray.a(); i++) {
                        tmp = jsonArray.a(i);
                        if (tmp instanceof dcw) {
                            final dcw tmpObj = tmp.h();
                            if (tmpObj.a("isPrimary")) {
                                if (tmpObj.b("isPrimary") instanceof dcz) {
                                    if (tmpObj.b("isPrimary").g()) {
                                        result.categorySlug = DeserializerNewsCommon.getString(tmpObj.c("articleCategory"), "slug");
                                        foundPrimary = true;
                                    }
                                }
                            }
                        }
                    }

                    // In case we did not find a primary category
                    if (!foundPrimary) {
                        // Falls back to the first entry's category slug. Any failure reading it is
                        // swallowed, which leaves categorySlug unset.
                        try {
                            result.categorySlug = DeserializerNewsCommon.getString(jsonArray.a(0).h().c("articleCategory"), "slug");
                        } catch (Throwable t) {
                            // the first entry has no usable category
                        }
                    }
                }
            }
        }

        if (jsonObj.a("relatedArticles")) {
            // The list element type comes from RelatedArticlesTypeToken, and parsing is handed to
            // context; the result is stored as a raw ArrayList.
            Type listType = new RelatedArticlesTypeToken(this).b;
            result.relatedArticles = (ArrayList) context.a(jsonObj.b("relatedArticles"), listType);
        }

        if (jsonObj.a("tags")) {
            final dct tmpTags = jsonObj.b("tags");
            if (tmpTags instanceof dcq) {
                dcq jsonArray = tmpTags.i();
                final int length = jsonArray.a();
                // The array has one slot per JSON entry. An entry that is not a dcw leaves null in
                // its slot, so indexes still match the JSON array.
                result.tags = new String[length];
                for (int i = 0; i < length; i++) {
                    dct tmp = jsonArray.a(i);
                    if (tmp instanceof dcw) {
                        result.tags[i] = DeserializerNewsCommon.getString(tmp.h(), "slug");
                    }
                }
            }
        }

        if (jsonObj.a("_links")) {
            final dct tmpLinks = jsonObj.b("_links");
            if (tmpLinks instanceof dcw) {
                final dct tmpLinksObj = tmpLinks.h().b("url");
                // url is set only when a value exists and is not a dcv; otherwise it stays at its
                // default.
                if (tmpLinksObj != null && !(tmpLinksObj instanceof dcv)) {
                    result.url = tmpLinksObj.c();
                }
            }
        }

        if (jsonObj.a("people")) {
            final dct tmpPeople = jsonObj.b("people");
            if (tmpPeople instanceof dcq) {
                dcq jsonArray = tmpPeople.i();
                final int length = jsonArray.a();
                // This follows the same slot rule as tags: one slot per JSON element, with null
                // where the element is not a dcw.
                result.people = new String[length];
                for (int i = 0; i < length; i++) {
                    dct tmp = jsonArray.a(i);
                    if (tmp instanceof dcw) {
                        result.people[i] = DeserializerNewsCommon.getString(tmp.h(), "fullname");
                    }
                }
            }
        }

        return result;
    }
}
