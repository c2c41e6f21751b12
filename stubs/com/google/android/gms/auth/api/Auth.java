/*
 * Stand-in for Google sign-in (Play services auth), which signs in through the Google Play services
 * app that no machine here has. The sign-in screen is played by whoever answers the Intent from
 * getSignInIntent: it returns the account's name in EXTRA_DISPLAY_NAME.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    public static final class SignInApi {
        public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
        public static final String EXTRA_DISPLAY_NAME = "displayName";

        /** The account signed in last, or null once signed out. */
        public GoogleSignInAccount signedIn;

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String name = data == null ? null : data.getStringExtra(EXTRA_DISPLAY_NAME);
            signedIn = name == null ? null : new GoogleSignInAccount(name);
            return new GoogleSignInResult(signedIn);
        }

        public PendingStatus signOut(GoogleApiClient client) {
            signedIn = null;
            return new PendingStatus();
        }
    }

    public static final class PendingStatus {
        public void setResultCallback(ResultCallback<Status> callback) {
            callback.onResult(new Status());
        }
    }
}
