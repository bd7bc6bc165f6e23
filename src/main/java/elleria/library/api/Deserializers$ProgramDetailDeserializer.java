/*
 * Builds a ProgramDetail from JSON in two stages: the parent deserializer fills the base fields,
 * then this class adds two collections it must shape itself. Provider people are grouped by their
 * job, and each wrapped article entry is unwrapped into a NewsLite list. Both entry points route
 * to the same helper.
 */
package elleria.library.api;

import android.text.TextUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import elleria.library.model.gson.program.ProgramDetail;
import elleria.library.model.gson.program.ProgramDetailCommon;
import elleria.section.news.library.model.NewsLite;
import elleria.section.star.library.model.PersonLite;

import unnamed.dcq;
import unnamed.dcr;
import unnamed.dct;
import unnamed.dcw;
import unnamed.dcx;
import unnamed.wi;

/**
 * JSON deserializer for program detail.
 */
public class Deserializers$ProgramDetailDeserializer extends DeserializersCommon$ProgramDetailDeserializerCommon {
    @Override
    public final Object a(dct json, Type typeOfT, dcr context) throws dcx {
        return deserializeProgramDetail(json, typeOfT, context);
    }

    @Override
    public final ProgramDetailCommon deserializeModel(dct json, Type typeOfT, dcr context) throws dcx {
        return deserializeProgramDetail(json, typeOfT, context);
    }

    private ProgramDetail deserializeProgramDetail(dct json, Type typeOfT, dcr context) throws dcx {
        // The cast assumes the parent built a ProgramDetail; any other type throws
        // ClassCastException here.
        ProgramDetail programDetail = (ProgramDetail) super.deserializeModel(json, typeOfT, context);

        dcw jobject = json.h();

        // People
        if (jobject.a("programProviderPeople")) {
            dct jProviderPeople = jobject.b("programProviderPeople");
            if (jProviderPeople instanceof dcq) {
                dcq jProviderPeopleArray = jProviderPeople.i();
                // An empty array leaves peopleByJob as the parent set it, since the map is created
                // only when there is at least one entry.
                if (jProviderPeopleArray.a() > 0) {
                    // Custom conversion is required, as the result is not a list but a parent list of child list, with the profession as parent
                    programDetail.peopleByJob = new wi<>();
                    for (dct jProviderPeopleItem : jProviderPeopleArray) {
                        PersonLite item = context.a(jProviderPeopleItem, PersonLite.class);
                        // People whose Job is null or empty are dropped, because TextUtils.isEmpty
                        // treats both as empty.
                        if (!TextUtils.isEmpty(item.Job)) {
                            ArrayList<PersonLite> people;
                            // The first person with a given job creates that job's list; for jobs
                            // Actor, Actor, Director the map ends with two keys, and Actor holds
                            // two people in array order.
                            if (!programDetail.peopleByJob.containsKey(item.Job)) {
                                people = new ArrayList<>();
                                programDetail.peopleByJob.put(item.Job, people);
                            } else {
                                 people = programDetail.peopleByJob.get(item.Job);
                            }
                            people.add(item);
                        }
                    }
                }
            }
        }

        // Articles
        if (jobject.a("programArticles")) {
            dct jProviderPeople = jobject.b("programArticles");
            if (jProviderPeople instanceof dcq) {
                dcq jProviderPeopleArray = jProviderPeople.i();

                // Each entry wraps its article under the "article" key
                programDetail.articles = new ArrayList<>(jProviderPeopleArray.a());
                for (dct jProviderPeopleItem : jProviderPeopleArray) {
                    if (jProviderPeopleItem instanceof dcw) {
                        dcw jobjectProgramProvider = jProviderPeopleItem.h();
                        if (jobjectProgramProvider.a("article")) {
                            NewsLite item = context.a(jobjectProgramProvider.b("article"), NewsLite.class);
                            programDetail.articles.add(item);
                        }
                    }
                }
            }
        }

        // Fields whose keys are absent or not arrays stay as the parent deserializer left them.
        return programDetail;
    }
}
