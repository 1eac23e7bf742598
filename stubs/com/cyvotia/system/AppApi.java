// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: Manage.CopilotConnect.App.
package com.cyvotia.system;

import com.cyvotia.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.cyvotia.authentication.model.validation.PasswordRule;
import com.cyvotia.core.network.Outcome;
import com.cyvotia.core.network.Request;
import com.cyvotia.core.network.RequestBuilder;
import com.cyvotia.core.server.LocalCopilotServer;
import com.cyvotia.system.model.AppVersionStatusModel;
import com.cyvotia.system.model.enums.CheckAppVersionStatusError;

import java.util.List;

/** {@code Copilot.getInstance().Manage.CopilotConnect.App}: settings the cloud holds for the app. */
public class AppApi {
    private final LocalCopilotServer server;

    public AppApi(LocalCopilotServer server) {
        this.server = server;
    }

    public RequestBuilder<List<PasswordRule>, FetchPasswordRulesPolicyError> fetchPasswordPolicyConfiguration() {
        return new RequestBuilder<>(new Request.Operation<List<PasswordRule>, FetchPasswordRulesPolicyError>() {
            @Override
            public Outcome<List<PasswordRule>, FetchPasswordRulesPolicyError> perform() {
                return server.fetchPasswordPolicy();
            }
        });
    }

    /** Compares the app's versionName with the minimum and recommended versions. */
    public RequestBuilder<AppVersionStatusModel, CheckAppVersionStatusError> checkAppVersionStatus() {
        return new RequestBuilder<>(new Request.Operation<AppVersionStatusModel, CheckAppVersionStatusError>() {
            @Override
            public Outcome<AppVersionStatusModel, CheckAppVersionStatusError> perform() {
                return server.checkAppVersionStatus();
            }
        });
    }
}
