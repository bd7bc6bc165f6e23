/*
 * Declares the remote endpoints as annotated interface methods, each returning an elq wrapping the
 * decoded response type: alert email list, add and delete, likes, channel id conversion, account
 * read, create and update, password reset, settings and the custom guide. Most calls pass the
 * caller's token as the Authorization header, and request bodies travel as an efu built by the
 * caller.
 */
package elleria.library.api;

import android.support.annotation.Keep;

import java.util.ArrayList;

import elleria.library.model.gson.Alert;

import unnamed.ApiResult;
import unnamed.PersonRecatch;
import unnamed.dct;
import unnamed.dcw;
import unnamed.efu;
import unnamed.elq;
import unnamed.enn;
import unnamed.eno;
import unnamed.ens;
import unnamed.env;
import unnamed.eob;
import unnamed.eoc;
import unnamed.eof;
import unnamed.eog;
import unnamed.wi;

@Keep
/**
 * Retrofit Interface
 */
public interface APIZenbetixService {
    // ==== Alerts Emails ====

    @ens(a = "/alerts")
    elq<ArrayList<Alert>> getAlertEmailList(@env(a = "Authorization") String token);

    /**
     * Shares the "/alerts" path with the list call and differs only by its annotation, so the two
     * must keep distinct annotations.
     */
    @eob(a = "/alerts")
    elq<ApiResult> postAddAlertEmail(
            @env(a = "Authorization") String token, @enn efu body);

    /**
     * The alertId value fills the {id} placeholder in the path, so the name given to eof must stay
     * "id".
     */
    @eno(a = "/alerts/{id}")
    elq<ApiResult> deleteAlertEmail(@env(a = "Authorization") String token, @eof(a = "id") int alertId);

    @eob(a = "/like")
    elq<ApiResult> postAddLike(@env(a = "Authorization") String token, @enn efu body);

    /**
     * Sends no Authorization header, and the ids go as one "channels" string that the caller must
     * join beforehand.
     */
    @ens(a = "channels/convert")
    elq<dcw> convertChannelIds(@eog(a = "channels") String channelIds);

    @ens(a = "account")
    elq<PersonRecatch> getAccount(@env(a = "Authorization") String token);

    /**
     * Unlike getAccount and putAccount, this call carries no token, so it can run before one
     * exists.
     */
    @eob(a = "account")
    elq<PersonRecatch> postAccount(@enn efu body);

    @eoc(a = "account")
    elq<PersonRecatch> putAccount(@env(a = "Authorization") String token, @enn efu body);

    /**
     * The email goes as an "email" parameter, with no token.
     */
    @ens(a = "account/password")
    elq<ApiResult> getResetPassword(@eog(a = "email") String email);

    /**
     * The reply maps each String key to a raw dct value, which the caller must convert itself.
     */
    @eoc(a = "account/settings")
    elq<wi<String, dct>> putSettings(
            @env(a = "Authorization") String token, @enn efu body);

    @eoc(a = "/account/guide")
    elq<ApiResult> putCustomGuide(
            @env(a = "Authorization") String token, @enn efu body);
}
