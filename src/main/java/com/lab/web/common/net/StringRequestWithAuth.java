/*
 * A Volley JSON request that sends a string supplied by the caller as its body and parses the
 * reply into a JSONObject. The constructor taking only a URL fixes the method to POST.
 * parseNetworkResponse decodes the bytes with the charset named in the response headers. Bad
 * encoding or malformed JSON becomes a ParseError for the error listener.
 */
package com.lab.web.common.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class StringRequestWithAuth extends JsonRequest<JSONObject> {
	 
		/**
		 * Holds the body text; only the POST-only constructor sets it.
		 */
		String stringRequest;
	    public StringRequestWithAuth(String url,String request,
	     
	    Response.Listener<JSONObject> listener,Response.ErrorListener errorListener) {
	        super(Request.Method.POST, url,request,listener, errorListener);
	        stringRequest = request;
	    }
	     
	    public StringRequestWithAuth(int method, String url,String request,
	            Response.Listener<JSONObject> listener,Response.ErrorListener errorListener) {
	            super(method, url,request, listener, errorListener);
	            
	    }
	     
	    @Override
	    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
	        Response<JSONObject> realResponse;
	        try {
	            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
	            // Keeps the reply's cache headers with the parsed result so Volley's cache can
	            // reuse it.
	            realResponse = Response.success(new JSONObject(jsonString),
	                    HttpHeaderParser.parseCacheHeaders(response));
	        } catch (UnsupportedEncodingException e) {
	            realResponse = Response.error(new ParseError(e));
	        } catch (JSONException je) {
	            realResponse = Response.error(new ParseError(je));
	        }
	         
	        return realResponse;
	    }
	     
	    /**
	     * 获取body数据格式
	     */
	    @Override
	    public String getBodyContentType() {
	    	// Replaces JsonRequest's default content type, which carries a charset parameter, with
	    	// the bare JSON type.
	    	return "application/json";
	    }
	}
