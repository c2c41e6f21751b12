/* Stand-in for Play services auth: the signed-in account (see Auth). */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String displayName;

    public GoogleSignInAccount(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
