/*
 * Turns one JSON node into a PersonLite for a credit entry. Role and position come from the outer
 * object, the person's own fields from its nested person object, and the link from _links.url.
 */
package elleria.section.star.library.api;

import java.lang.reflect.Type;
import java.util.Date;

import elleria.section.star.library.model.PersonLite;

import unnamed.dcr;
import unnamed.dcs;
import unnamed.dct;
import unnamed.dcw;
import unnamed.dcx;

public class Deserializers$PersonLiteDeserializer implements dcs
{
    @Override
    public final Object a(final dct json, final Type type, final dcr deserializer) throws dcx {
        final PersonLite personLite = new PersonLite();
        final dcw object = json.h();
        personLite.Role = Deserializers.getString(object, "role");
        personLite.Job = Deserializers.getString(object, "position");
        // Without a nested person object, Id stays 0, the names stay null and Birth is never set.
        if (object.a("person")) {
            final dct personElement = object.b("person");
            if (personElement instanceof dcw) {
                final dcw person = personElement.h();
                personLite.Id = Deserializers.getInt(person, "id");
                personLite.Firstname = Deserializers.getString(person, "firstname");
                personLite.Lastname = Deserializers.getString(person, "lastname");
                personLite.FullnameApi = Deserializers.getString(person, "fullname");
                personLite.Image = Deserializers.getImage(person, "image");
                personLite.Birth = (Date) deserializer.a(person.b("birth"), Date.class);
            }
        }
        // The link is taken only when _links is an object; otherwise Link stays null.
        if (object.a("_links")) {
            final dct links = object.b("_links");
            if (links instanceof dcw) {
                personLite.Link = Deserializers.getString(links.h(), "url");
            }
        }
        return personLite;
    }
}
