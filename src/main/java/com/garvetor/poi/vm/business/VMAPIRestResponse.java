/*
 * Keeps the reply's "res" value as an untyped Object, left for later parsing.
 */
package com.garvetor.poi.vm.business;

import com.google.gson.annotations.SerializedName;

public class VMAPIRestResponse {
    
    @SerializedName("res") 
    private Object responseObject;
    
    public Object getResponseObject() {
        return responseObject;
    }
    
}
