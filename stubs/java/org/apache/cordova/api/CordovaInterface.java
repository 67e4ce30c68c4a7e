/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.api.CordovaInterface (the host activity's side
 * of the plug-in API), with the one member that the app's plug-ins call.
 */
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface
{
    Activity getActivity();
}
