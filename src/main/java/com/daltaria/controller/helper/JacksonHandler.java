package com.daltaria.controller.helper;

import com.daltaria.controller.exception.PolaridMintException;
import com.daltaria.controller.model.MasterRequest;
import com.daltaria.controller.model.MasterResponse;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Converts web service request models to JSON text and JSON responses back to their models,
 * with Jackson databind.
 */
public class JacksonHandler {

    /**
     * Server responses may carry fields the models don't declare; they are skipped. A request
     * model without properties is written as {}.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    public static String createJson(MasterRequest request) throws PolaridMintException {
        try {
            return OBJECT_MAPPER.writeValueAsString(request);
        } catch (Exception e) {
            throw new PolaridMintException("Could not create JSON for " + (request == null ? "null" : request.getClass().getName()), e);
        }
    }

    /**
     * Reads the JSON text into an instance of className, which must be a MasterResponse.
     */
    public static MasterResponse createResponse(String json, Class<?> className) throws PolaridMintException {
        try {
            return (MasterResponse) OBJECT_MAPPER.readValue(json, className);
        } catch (Exception e) {
            throw new PolaridMintException("Could not read the response as " + (className == null ? "null" : className.getName()), e);
        }
    }
}
