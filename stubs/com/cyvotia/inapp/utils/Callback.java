// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: image load callback of the in-app renderers.
package com.cyvotia.inapp.utils;

public interface Callback {
    void onSuccess();

    void onError(String message);
}
