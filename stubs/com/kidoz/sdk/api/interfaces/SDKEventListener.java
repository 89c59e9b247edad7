// Stand-in for the kids ad network SDK's initialization listener.
package com.kidoz.sdk.api.interfaces;

public interface SDKEventListener {
    void onInitSuccess();

    void onInitError(String error);
}
