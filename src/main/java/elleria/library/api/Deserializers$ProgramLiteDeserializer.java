/*
 * Turns a JSON program into a ProgramLite by handing it straight to the parent deserializer,
 * adding nothing of its own. Both entry points route to one helper, so they return the same
 * result.
 */
package elleria.library.api;

import java.lang.reflect.Type;

import elleria.library.model.gson.program.ProgramLite;
import elleria.library.model.gson.program.ProgramLiteCommon;

import unnamed.dcr;
import unnamed.dct;
import unnamed.dcx;

/**
 * JSON deserializer for program light.
 */
public class Deserializers$ProgramLiteDeserializer extends DeserializersCommon$ProgramLiteDeserializerCommon {
    @Override
    public final Object a(dct json, Type typeOfT, dcr context) throws dcx {
        return deserializeProgramLite(json, typeOfT, context);
    }

    @Override
    public final ProgramLiteCommon deserializeModel(dct json, Type typeOfT, dcr context) throws dcx {
        return deserializeProgramLite(json, typeOfT, context);
    }

    private ProgramLite deserializeProgramLite(dct json, Type typeOfT, dcr context) throws dcx {
        // The cast assumes the parent built a ProgramLite; any other type throws
        // ClassCastException here.
        ProgramLite programLite = (ProgramLite) super.deserializeModel(json, typeOfT, context);

        return programLite;
    }
}
