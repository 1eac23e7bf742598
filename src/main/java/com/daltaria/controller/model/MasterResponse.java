/*
 * Empty base type returned by ParseManager for parsed web-service responses.
 */
package com.daltaria.controller.model;

public class MasterResponse {
}
