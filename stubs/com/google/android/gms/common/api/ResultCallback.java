/* Stand-in for Play services: receives the result of a call such as Auth's signOut. */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
