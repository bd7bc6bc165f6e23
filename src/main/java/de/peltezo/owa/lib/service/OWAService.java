package de.peltezo.owa.lib.service;

/**
 * This service is used to check if the current user qualifies for participating and to distribute measurement events.
 */
public interface OWAService {
    /**
     * This enum is used to specify the type of the user's interaction for sending it to the analytics platform at the end of the methods.
     */
    public enum MeasurePointType {
        /**
         * This enum constant indicates that the system checked whether a user takes part in the study.
         */
        INVITATION {
            // The label and number are fixed per constant (here "Deliver : 1"). For example, ts
            // "100" and id "d" give "{Deliver : 1, ts : 100, id : d, ...}". Null arguments appear
            // as the text "null".
            public String toString(String ts, String id, String lib, String site, String role, String sampleId, String an) {
                return "{Deliver : 1, ts : " + ts + ", id : " + id + ", lib : " + lib + ", site : " + site + ", role : " + role + ", sample_id : " + sampleId + ", an : " + an + "}";
            }
        },
        /**
         * This enum constant indicates that this user was selected to take part in the study and
         * the algorithm has shown the invitation dialog to the user.
         */
        SHOW {
            public String toString(String ts, String id, String lib, String site, String role, String sampleId, String an) {
                return "{Show : 3, ts : " + ts + ", id : " + id + ", lib : " + lib + ", site : " + site + ", role : " + role + ", sample_id : " + sampleId + ", an : " + an + "}";
            }
        },
        /**
         * This enum constant indicates that this user was selected to take part in the study, but
         * specifcally chose to not take part in the study.
         */
        DOES_NOT_PARTICIPATE {
            public String toString(String ts, String id, String lib, String site, String role, String sampleId, String an) {
                return "{Close : 4, ts : " + ts + ", id : " + id + ", lib : " + lib + ", site : " + site + ", role : " + role + ", sample_id : " + sampleId + ", an : " + an + "}";
            }
        },
        /**
         * This enum constant indicates that this user was selected to take part in the study and
         * has specifically chosen to take part in the study.
         */
        PARTICIPATE {
            public String toString(String ts, String id, String lib, String site, String role, String sampleId, String an) {
                return "{Participate : 5, ts : " + ts + ", id : " + id + ", lib : " + lib + ", site : " + site + ", role : " + role + ", sample_id : " + sampleId + ", an : " + an + "}";
            }
        };

        /**
         * This is an overload, not an override of Object.toString(). Each constant supplies its
         * own label. Values are joined in as they are, with no quoting or escaping, so the result
         * is not strict JSON.
         */
        public abstract String toString(String ts, String id, String lib, String site, String role, String sampleId, String an);
    }


    /**
     * Starts the check whether this user is invited to the survey.
     */
    public void checkUserInvitation();

    /**
     * Clears all locally stored information for this user.
     */
    public void clear();

    /**
     * Sends an app-wide measure point.
     *
     * @param measurePointType The measure point type, which describes the kind of interaction with the survey.
     * @param ts               Timestamp of the interaction with the survey.
     * @param role             The role that this user has to the survey.
     * @param sampleId         The identifier of the current sample.
     * @param an               This is a specific application name.
     */
    public void sendMeasurePoint(MeasurePointType measurePointType, String ts, String role, String sampleId, String an);
}
