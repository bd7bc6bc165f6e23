/*
 * Makes both entry points final and returns the inherited parse unchanged, so the NewsDetail
 * output matches the common deserializer and no further subclass can alter it.
 */
package elleria.section.news.library.api;

import java.lang.reflect.Type;

import unnamed.NewsDetail;
import unnamed.dcr;
import unnamed.dct;
import unnamed.dcx;

public class Deserializers$NewsDetailDeserializer
        extends DeserializerNewsCommon$NewsDetailCommonDeserializer {

    @Override
    public final Object a(dct json, Type typeOfT, dcr context)
            throws dcx {
        return parseNewsDetail(json, typeOfT, context);
    }

    @Override
    public final NewsDetail parseNewsDetail(dct json, Type typeOfT, dcr context)
            throws dcx {
        NewsDetail result = super.parseNewsDetail(json, typeOfT, context);
        return result;
    }
}
