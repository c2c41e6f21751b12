/* Stand-in for Play services: the result of a failed connection, never produced here. */
package com.google.android.gms.common;

public class ConnectionResult {
}
