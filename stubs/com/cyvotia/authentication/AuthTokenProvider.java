// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: the session token keeper.
package com.cyvotia.authentication;

import com.cyvotia.core.server.LocalCopilotServer;

public class AuthTokenProvider {
    private final LocalCopilotServer server;

    public AuthTokenProvider(LocalCopilotServer server) {
        this.server = server;
    }

    /** True while a logged-in user is stored, so the app can go on without a new login. */
    public boolean canLoginSilently() {
        return server.canLoginSilently();
    }
}
