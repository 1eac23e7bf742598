// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: the answer of Thing.checkIfCanAssociate.
package com.cyvotia.thing.model;

/** A successful check; the app reads nothing from it (associateThing refuses another user's thing). */
public class CanAssociateModel {
}
