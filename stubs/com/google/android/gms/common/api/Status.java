/* Stand-in for Play services: the status that a finished call such as Auth's signOut hands its callback. */
package com.google.android.gms.common.api;

public class Status {
}
