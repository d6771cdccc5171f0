/*
 * Supplies the Google-specific strings that a sign-in result is bridged with: a source name, an
 * event name, the ID token wrapped as a JSON object, and the user's names and email as a
 * JavaScript object literal of getter functions.
 */
package com.telvedex.id.google;

import com.telvedex.id.thirdparty.AuthResultBridgeHelper;
import com.telvedex.id.thirdparty.ThirdPartyAuthResult;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONObject;

public final class GoogleProviderInfo extends AuthResultBridgeHelper {
    private final String providerId;
    private final String providerName;

    public GoogleProviderInfo() {
        this.providerId = "google_oauth";
        this.providerName = "google";
    }

    @Override
    public String getSource() {
        return this.providerName;
    }

    @Override
    public String getTokenJson(ThirdPartyAuthResult result) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        // JSONObject.quote escapes and quotes the token, so a token ab yields {"id_token": "ab"}.
        return "{\"id_token\": " + JSONObject.quote(result.getToken()) + "}";
    }

    @Override
    public String getEventName() {
        return this.providerId;
    }

    @Override
    public String getUserJson(ThirdPartyAuthResult result) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        // The result is not JSON, because each value is returned by a function; a first name Ann
        // gives getGivenName: function() { return "Ann" }.
        return "{ getGivenName: function() { return " + JSONObject.quote(result.getFirstName()) + " }, " +
                "getFamilyName: function() { return " + JSONObject.quote(result.getLastName()) + " }, " +
                "getEmail: function() { return " + JSONObject.quote(result.getEmail()) + " } }";
    }
}
