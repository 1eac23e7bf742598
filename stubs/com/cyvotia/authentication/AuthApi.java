// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: Manage.CopilotConnect.Auth (sign-up, login, logout).
package com.cyvotia.authentication;

import com.cyvotia.authentication.model.enums.LoginError;
import com.cyvotia.authentication.model.enums.LogoutError;
import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.core.network.Outcome;
import com.cyvotia.core.network.Request;
import com.cyvotia.core.network.RequestBuilder;
import com.cyvotia.core.server.LocalCopilotServer;

/**
 * {@code Copilot.getInstance().Manage.CopilotConnect.Auth}. A successful sign-up or login makes
 * that user the logged-in one.
 */
public class AuthApi {
    private final LocalCopilotServer server;

    public AuthApi(LocalCopilotServer server) {
        this.server = server;
    }

    public SignupBuilder signup() {
        return new SignupBuilder();
    }

    public LoginBuilder login() {
        return new LoginBuilder();
    }

    public RequestBuilder<Void, LogoutError> logout() {
        return new RequestBuilder<>(new Request.Operation<Void, LogoutError>() {
            @Override
            public Outcome<Void, LogoutError> perform() {
                return server.logout();
            }
        });
    }

    /** First step of a sign-up: the GDPR consent choice. */
    public class SignupBuilder {
        public SignupMethodBuilder withNoGdprConsentRequired() {
            return new SignupMethodBuilder(false);
        }
    }

    /** Second step of a sign-up: anonymous, or with email and password. */
    public class SignupMethodBuilder {
        private final boolean gdprConsentRequired;

        SignupMethodBuilder(boolean gdprConsentRequired) {
            this.gdprConsentRequired = gdprConsentRequired;
        }

        public RequestBuilder<Void, SignupAnonymouslyError> anonymously() {
            return new RequestBuilder<>(new Request.Operation<Void, SignupAnonymouslyError>() {
                @Override
                public Outcome<Void, SignupAnonymouslyError> perform() {
                    return server.signupAnonymously(gdprConsentRequired);
                }
            });
        }

        public RequestBuilder<Void, SignupError> withEmailPassword(final String email, final String password,
                                                                   final String firstName, final String lastName) {
            return new RequestBuilder<>(new Request.Operation<Void, SignupError>() {
                @Override
                public Outcome<Void, SignupError> perform() {
                    return server.signupWithEmailPassword(gdprConsentRequired, email, password, firstName, lastName);
                }
            });
        }
    }

    public class LoginBuilder {
        /** Unknown email or wrong password fails with {@link LoginError#Unauthorized}. */
        public RequestBuilder<Void, LoginError> withEmailPassword(final String email, final String password) {
            return new RequestBuilder<>(new Request.Operation<Void, LoginError>() {
                @Override
                public Outcome<Void, LoginError> perform() {
                    return server.login(email, password);
                }
            });
        }

        /** Logs in with the session that the device holds; a session that the cloud ended fails with {@link LoginError#Unauthorized}. */
        public RequestBuilder<Void, LoginError> silently() {
            return new RequestBuilder<>(new Request.Operation<Void, LoginError>() {
                @Override
                public Outcome<Void, LoginError> perform() {
                    return server.loginSilently();
                }
            });
        }
    }
}
