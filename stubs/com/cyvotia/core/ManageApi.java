// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: Copilot.Manage.
package com.cyvotia.core;

import com.cyvotia.core.server.LocalCopilotServer;

/** {@code Copilot.getInstance().Manage}. */
public class ManageApi {
    public final CopilotConnectApi CopilotConnect;

    ManageApi(LocalCopilotServer server) {
        this.CopilotConnect = new CopilotConnectApi(server);
    }
}
