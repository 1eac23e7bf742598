/*
 * Empty base type for the request objects that ParseManager turns into JSON.
 */
package com.daltaria.controller.model;

public class MasterRequest {
}
