/*
 * Turns a JSON person into a PersonRecatch by letting the parent deserializer do all the work.
 * Both entry points route to one helper, so either call gives the same result.
 */
package elleria.library.api;

import java.lang.reflect.Type;

import unnamed.PersonRecatch;
import unnamed.PersonRecatchCommon;
import unnamed.dcr;
import unnamed.dct;
import unnamed.dcx;

/**
 * JSON deserializer for person.
 */
public class Deserializers$PersonZenbetixDeserializer extends DeserializersCommon$PersonZenbetixDeserializerCommon {
    @Override
    public final Object a(dct json, Type typeOfT, dcr context) throws dcx {
        return deserializePerson(json, typeOfT, context);
    }

    @Override
    public final PersonRecatchCommon deserializeModel(dct json, Type typeOfT, dcr context) throws dcx {
        return deserializePerson(json, typeOfT, context);
    }

    private PersonRecatch deserializePerson(dct json, Type typeOfT, dcr context) throws dcx {
        // The cast assumes the parent built a PersonRecatch; any other type throws
        // ClassCastException here.
        PersonRecatch person = (PersonRecatch) super.deserializeModel(json, typeOfT, context);

        return person;
    }
}
