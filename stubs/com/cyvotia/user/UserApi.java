// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: Manage.CopilotConnect.User.
package com.cyvotia.user;

import com.cyvotia.authentication.model.enums.ApproveTermsOfUseError;
import com.cyvotia.authentication.model.enums.ElevateAnonymousUserError;
import com.cyvotia.authentication.model.enums.ResetPasswordError;
import com.cyvotia.core.network.Outcome;
import com.cyvotia.core.network.Request;
import com.cyvotia.core.network.RequestBuilder;
import com.cyvotia.core.server.LocalCopilotServer;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.FetchMeError;

/** {@code Copilot.getInstance().Manage.CopilotConnect.User}: the logged-in user's account. */
public class UserApi {
    private final LocalCopilotServer server;

    public UserApi(LocalCopilotServer server) {
        this.server = server;
    }

    public RequestBuilder<UserMeModel, FetchMeError> fetchMe() {
        return new RequestBuilder<>(new Request.Operation<UserMeModel, FetchMeError>() {
            @Override
            public Outcome<UserMeModel, FetchMeError> perform() {
                return server.fetchMe();
            }
        });
    }

    public UpdateMeBuilder updateMe() {
        return new UpdateMeBuilder();
    }

    public ElevateAnonymousUserBuilder elevateAnonymousUser() {
        return new ElevateAnonymousUserBuilder();
    }

    /** A known email succeeds; an unknown one fails with GeneralError. */
    public RequestBuilder<Void, ResetPasswordError> resetPassword(final String email) {
        return new RequestBuilder<>(new Request.Operation<Void, ResetPasswordError>() {
            @Override
            public Outcome<Void, ResetPasswordError> perform() {
                return server.resetPassword(email);
            }
        });
    }

    public class UpdateMeBuilder {
        public RequestBuilder<Void, ApproveTermsOfUseError> approveTermsOfUse(final String version) {
            return new RequestBuilder<>(new Request.Operation<Void, ApproveTermsOfUseError>() {
                @Override
                public Outcome<Void, ApproveTermsOfUseError> perform() {
                    return server.approveTermsOfUse(version);
                }
            });
        }
    }

    public class ElevateAnonymousUserBuilder {
        /** Gives the logged-in anonymous user an email, a password and names. */
        public RequestBuilder<Void, ElevateAnonymousUserError> withEmailPassword(final String email, final String password,
                                                                                 final String firstName, final String lastName) {
            return new RequestBuilder<>(new Request.Operation<Void, ElevateAnonymousUserError>() {
                @Override
                public Outcome<Void, ElevateAnonymousUserError> perform() {
                    return server.elevateAnonymousUser(email, password, firstName, lastName);
                }
            });
        }
    }
}
