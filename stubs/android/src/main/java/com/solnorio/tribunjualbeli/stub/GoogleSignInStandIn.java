// Stand-in for Google's sign-in service (an outside service, not rebuilt): the answer its sign-in
// activity (SignInHubActivity, started with GoogleSignInClient.getSignInIntent) gives back once a
// person has chosen a Google account. The served play-services-auth SDK reads this answer in
// GoogleSignIn.getSignedInAccountFromIntent; everything after that runs through the app's code.
package com.solnorio.tribunjualbeli.stub;

import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignInStandIn {
    private static JSONObject chosen;

    private GoogleSignInStandIn() {
    }

    /** The person picks this Google account on the sign-in screen. */
    public static void choose(String id, String email, String givenName, String familyName) {
        try {
            chosen = new JSONObject().put("id", id).put("email", email).put("givenName", givenName)
                    .put("familyName", familyName).put("displayName", givenName + " " + familyName)
                    .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                    .put("obfuscatedIdentifier", id).put("grantedScopes", new JSONArray().put("profile").put("email"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The sign-in activity's result data for this sign-in request: the chosen account. */
    public static Intent answer(Intent signInIntent) {
        if (chosen == null || signInIntent.getComponent() == null
                || !SignInHubActivity.class.getName().equals(signInIntent.getComponent().getClassName())) {
            throw new IllegalStateException("no Google account chosen for " + signInIntent);
        }
        try {
            // the SDK's own reader of a stored account (GoogleSignInAccount.fromJson, obfuscated in 17.0.0)
            return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(chosen.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
