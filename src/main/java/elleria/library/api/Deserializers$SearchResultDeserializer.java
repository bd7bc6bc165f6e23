/*
 * Builds a SearchResult by letting the parent fill the base fields, then reads two nested lists
 * itself. For the articles and the people it looks under that key for an object holding an "items"
 * array. It decodes each array through the context, using the type held in b of a new
 * SearchArticlesType or SearchPeopleType.
 */
package elleria.library.api;

import java.lang.reflect.Type;

import unnamed.SearchArticlesType;
import unnamed.SearchPeopleType;
import unnamed.SearchResult;
import unnamed.SearchResultCommon;
import unnamed.dcq;
import unnamed.dcr;
import unnamed.dct;
import unnamed.dcw;
import unnamed.dcx;

/**
 * JSON deserializer for search results.
 */
public class Deserializers$SearchResultDeserializer extends DeserializersCommon$SearchResultDeserializerCommon {
    @Override
    public final Object a(dct json, Type typeOfT, dcr context) throws dcx {
        return deserializeModel(json, typeOfT, context);
    }

    @Override
    public final SearchResultCommon deserializeModel(dct json, Type typeOfT, dcr context) throws dcx {
        SearchResult searchResult = (SearchResult) super.deserializeModel(json, typeOfT, context);

        // Articles
        if (json instanceof dcw) {
            dct jArticles = json.h().b("articles");
            if (jArticles instanceof dcw) {
                dct jItems = jArticles.h().b("items");
                if (jItems instanceof dcq) {
                    // Runs only when the chain json object, "articles" object, "items" array holds
                    // at every step; otherwise articles stays as the parent set it.
                    searchResult.articles = context.a(jItems, new SearchArticlesType(this).b);
                }
            }

        }

        // People
        if (json instanceof dcw) {
            dct jPeople = json.h().b("people");
            if (jPeople instanceof dcw) {
                dct jItems = jPeople.h().b("items");
                if (jItems instanceof dcq) {
                    // The people list follows the same rule, using "people" and SearchPeopleType
                    // in place of the article key and type.
                    searchResult.people = context.a(jItems, new SearchPeopleType(this).b);
                }
            }

        }

        return searchResult;
    }
}
