// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: Manage.CopilotConnect.
package com.cyvotia.core;

import com.cyvotia.authentication.AuthApi;
import com.cyvotia.authentication.AuthTokenProvider;
import com.cyvotia.core.server.LocalCopilotServer;
import com.cyvotia.system.AppApi;
import com.cyvotia.thing.ThingApi;
import com.cyvotia.user.UserApi;

/** {@code Copilot.getInstance().Manage.CopilotConnect}: the account, app and thing services. */
public class CopilotConnectApi {
    public final AuthApi Auth;
    public final UserApi User;
    public final AppApi App;
    public final ThingApi Thing;
    private final AuthTokenProvider authTokenProvider;

    CopilotConnectApi(LocalCopilotServer server) {
        this.Auth = new AuthApi(server);
        this.User = new UserApi(server);
        this.App = new AppApi(server);
        this.Thing = new ThingApi(server);
        this.authTokenProvider = new AuthTokenProvider(server);
    }

    public AuthTokenProvider getAuthTokenProvider() {
        return authTokenProvider;
    }
}
