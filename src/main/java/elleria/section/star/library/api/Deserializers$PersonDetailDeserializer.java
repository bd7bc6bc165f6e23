/*
 * Turns one JSON node into a PersonDetail. Plain fields are read through the Deserializers
 * helpers. Dates and the article and broadcast lists are handed to the deserializer passed in, so
 * their formats depend on how that deserializer is set up. Countries and links are read only when
 * their key exists and the value has the expected node type. The article and broadcast lists are
 * read only when their key exists. A missing or differently shaped key leaves that property unset.
 */
package elleria.section.star.library.api;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import elleria.section.star.library.model.PersonDetail;

import unnamed.ArticleListType;
import unnamed.BroadcastListType;
import unnamed.dcq;
import unnamed.dcr;
import unnamed.dcs;
import unnamed.dct;
import unnamed.dcw;
import unnamed.dcx;

public class Deserializers$PersonDetailDeserializer implements dcs
{
    @Override
    public final Object a(final dct json, final Type type, final dcr deserializer) throws dcx {
        final PersonDetail personDetail = new PersonDetail();
        final dcw object = json.h();
        personDetail.Id = Deserializers.getInt(object, "id");
        personDetail.setFirstname(Deserializers.getString(object, "firstname"));
        personDetail.setLastname(Deserializers.getString(object, "lastname"));
        personDetail.setFullname(Deserializers.getString(object, "fullname"));
        personDetail.setBiography(Deserializers.getString(object, "biography"));
        personDetail.Image = Deserializers.getImage(object, "image");
        personDetail.setSex(Deserializers.getString(object, "sex"));
        // Only the title of the first country is kept; an empty array or a non-array value leaves
        // the country unset.
        if (object.a("personCountries")) {
            final dct countries = object.b("personCountries");
            if (countries instanceof dcq) {
                final dcq countryArray = countries.i();
                if (countryArray.a() > 0) {
                    personDetail.setCountry(Deserializers.getString(countryArray.a(0).h(), "title"));
                }
            }
        }
        // Unlike the lists below, birth and death are passed on with no check that their keys
        // exist.
        personDetail.setBirth((Date) deserializer.a(object.b("birth"), Date.class));
        personDetail.setDeath((Date) deserializer.a(object.b("death"), Date.class));
        if (object.a("articles")) {
            personDetail.setRelatedNews((ArrayList) deserializer.a(object.b("articles"), new ArticleListType(this).b));
        }
        if (object.a("futureBroadcasts")) {
            personDetail.setRelatedPrograms((ArrayList) deserializer.a(object.b("futureBroadcasts"), new BroadcastListType(this).b));
        }
        if (object.a("_links")) {
            final dct links = object.b("_links");
            if (links instanceof dcw) {
                personDetail.setUrlLink(Deserializers.getString(links.h(), "url"));
            }
        }
        return personDetail;
    }
}
