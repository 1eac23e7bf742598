/*
 * Converts a request to a JSONObject by serializing it to a JSON string with JacksonHandler and
 * then parsing that string. It also turns a response string into a MasterResponse of the given
 * class.
 */
package com.daltaria.controller.model;

import com.daltaria.controller.exception.PolaridMintException;
import com.daltaria.controller.helper.JacksonHandler;

import org.json.JSONObject;

public class ParseManager {

	public static JSONObject prepareJsonRequest(MasterRequest request) throws PolaridMintException
	{
		// This stays null if either the serialization or the parsing throws, because the exception
		// is swallowed.
		JSONObject jsonRequest=null;
		
		try {
			String generatedJson=JacksonHandler.createJson(request);
			jsonRequest = new JSONObject(generatedJson);
			
		} catch (Exception e) {}
		
		return jsonRequest;
	}
	
	public static MasterResponse prepareWebServiceResponseObject(Class<? extends Object> className,String jsonResponse) throws PolaridMintException
	{
		return JacksonHandler.createResponse(jsonResponse, className);
		
	}
}
