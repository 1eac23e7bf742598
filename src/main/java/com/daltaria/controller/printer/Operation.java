/*
 * Mutable holder for one operation: an id, a code, a status and a string parameter, all set by the
 * constructor and exposed through getters and setters. It holds no logic, so the meaning of each
 * code and status comes from the code that uses it.
 */
package com.daltaria.controller.printer;

public class Operation {
    private int OperationId;
    private int OperationCode;
    private int OperationStatus;
    private String OperationParameter;

    /**
     * Arguments are taken in order as id, code, status and parameter, with no validation.
     */
    public Operation(int OperationId, int OperationCode, int OperationStatus, String OperationParameter) {
        this.OperationId = OperationId;
        this.OperationCode = OperationCode;
        this.OperationStatus = OperationStatus;
        this.OperationParameter = OperationParameter;
    }

    public int getOperationCode() {
        return OperationCode;
    }

    public void setOperationCode(int operationCode) {
        OperationCode = operationCode;
    }

    public int getOperationStatus() {
        return OperationStatus;
    }

    public void setOperationStatus(int operationStatus) {
        OperationStatus = operationStatus;
    }

    public String getOperationParameter() {
        return OperationParameter;
    }

    public void setOperationParameter(String operationParameter) {
        OperationParameter = operationParameter;
    }

    public int getOperationId() {
        return OperationId;
    }

    public void setOperationId(int operationId) {
        OperationId = operationId;
    }
}
