// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: Manage.CopilotConnect.Thing.
package com.cyvotia.thing;

import com.cyvotia.core.network.Outcome;
import com.cyvotia.core.network.Request;
import com.cyvotia.core.network.RequestBuilder;
import com.cyvotia.core.server.LocalCopilotServer;
import com.cyvotia.thing.model.CanAssociateModel;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.ThingStatusModel;
import com.cyvotia.thing.model.enums.AssociateThingError;
import com.cyvotia.thing.model.enums.CanAssociateThingError;
import com.cyvotia.thing.model.enums.FetchThingsError;
import com.cyvotia.thing.model.enums.UpdateThingError;

import java.util.List;

/** {@code Copilot.getInstance().Manage.CopilotConnect.Thing}: the logged-in user's things (printers). */
public class ThingApi {
    private final LocalCopilotServer server;

    public ThingApi(LocalCopilotServer server) {
        this.server = server;
    }

    public RequestBuilder<List<ThingModel>, FetchThingsError> fetchThings() {
        return new RequestBuilder<>(new Request.Operation<List<ThingModel>, FetchThingsError>() {
            @Override
            public Outcome<List<ThingModel>, FetchThingsError> perform() {
                return server.fetchThings();
            }
        });
    }

    public RequestBuilder<CanAssociateModel, CanAssociateThingError> checkIfCanAssociate(final String physicalId) {
        return new RequestBuilder<>(new Request.Operation<CanAssociateModel, CanAssociateThingError>() {
            @Override
            public Outcome<CanAssociateModel, CanAssociateThingError> perform() {
                return server.checkIfCanAssociate(physicalId);
            }
        });
    }

    public RequestBuilder<ThingModel, AssociateThingError> associateThing(final String physicalId, final String firmware,
                                                                         final String model) {
        return new RequestBuilder<>(new Request.Operation<ThingModel, AssociateThingError>() {
            @Override
            public Outcome<ThingModel, AssociateThingError> perform() {
                return server.associateThing(physicalId, firmware, model);
            }
        });
    }

    public UpdateThingBuilder updateThing(String physicalId) {
        return new UpdateThingBuilder(physicalId);
    }

    /** Collects what to change on a thing; unset parts are left as they are. */
    public class UpdateThingBuilder {
        private final String physicalId;
        private String name;
        private String firmware;
        private ThingStatusModel status;

        UpdateThingBuilder(String physicalId) {
            this.physicalId = physicalId;
        }

        public UpdateThingBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public UpdateThingBuilder withFirmware(String firmware) {
            this.firmware = firmware;
            return this;
        }

        public UpdateThingBuilder withStatus(ThingStatusModel status) {
            this.status = status;
            return this;
        }

        public Request<ThingModel, UpdateThingError> build() {
            final String name = this.name;
            final String firmware = this.firmware;
            final ThingStatusModel status = this.status;
            return new Request<>(new Request.Operation<ThingModel, UpdateThingError>() {
                @Override
                public Outcome<ThingModel, UpdateThingError> perform() {
                    return server.updateThing(physicalId, name, firmware, status);
                }
            });
        }
    }
}
