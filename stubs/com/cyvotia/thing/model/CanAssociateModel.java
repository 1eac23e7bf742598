// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: the answer of Thing.checkIfCanAssociate.
package com.cyvotia.thing.model;

/** Whether the logged-in user may associate the thing (it is not another user's). */
public class CanAssociateModel {
    private final boolean canAssociate;

    public CanAssociateModel(boolean canAssociate) {
        this.canAssociate = canAssociate;
    }

    public boolean isCanAssociate() {
        return canAssociate;
    }
}
