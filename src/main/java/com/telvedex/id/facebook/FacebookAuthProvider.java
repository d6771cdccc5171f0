/*
 * Turns a ThirdPartyAuthResult into JSON strings for the user fields and the access token, and
 * names the event "facebook_oauth" and the source "facebook".
 */
package com.telvedex.id.facebook;

import com.telvedex.id.thirdparty.AuthResultBridgeHelper;
import com.telvedex.id.thirdparty.ThirdPartyAuthResult;

import org.json.JSONObject;

public final class FacebookAuthProvider extends AuthResultBridgeHelper {

    @Override
    public String getUserJson(ThirdPartyAuthResult result) {
        // JSONObject.quote wraps each value in double quotes and escapes inner quotes, so Ann
        // becomes "Ann" and the string stays valid JSON.
        return "{ \"first_name\" : " + JSONObject.quote(result.getFirstName()) + ", \"last_name\" : " + JSONObject.quote(result.getLastName()) + ", " +
                "\"email\" : " + JSONObject.quote(result.getEmail()) + " }";
    }

    @Override
    public String getTokenJson(ThirdPartyAuthResult result) {
        return "{ \"accessToken\" : " + JSONObject.quote(result.getToken()) + " }";
    }

    @Override
    public String getEventName() {
        return oauthName;
    }

    @Override
    public String getSource() {
        return name;
    }

    private final String name = "facebook";
    private final String oauthName = "facebook_oauth";

}
