package com.ad4screen.sdk.model.displayformats;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p>
 * This class extends the {@link DisplayFormat} class.
 *</p>
 *<p>
 * This ensures polymorphism with others Inapp objects.
 *</p>
 *<p>
 * It holds an {@link Intent}, serialized under the "intent" key.
 *</p>
 */
public class LaunchActivity extends DisplayFormat
{
    private final String typeName = "com.ad4screen.sdk.model.displayformats.LaunchActivity";
    
    private final String intentKey = "intent";

    
    
    
    
    // APIS
    
    public LaunchActivity()
    {
        super();
    }

    @Override
    public JSONObject toJSON() throws JSONException
    {
        JSONObject json = super.toJSON();
        json.put("type", typeName);
        
        
        if (this.intent != null)
        {   
           json.put(intentKey, IntentCodec.encode(intent));
        }
        
        return json;
    }
    
    public LaunchActivity parse(String data) throws JSONException
    {
        JSONObject json = new JSONObject(data);
               
        if (!json.isNull(intentKey))
        {
            String value = json.getString(intentKey);
            this.intent = IntentCodec.decode(value, new Intent());
        }
        
        return this;
    }

    
    @Override
    public DisplayFormat parseFormat(String data) throws JSONException
    {
        return this.parse(data);
    }


    @Override
    public String getType()
    {
        return typeName;
    }


    @Override
    public Object fromJSON(String data) throws JSONException
    {
        return this.parse(data);
    }
    
    
    
    // Properties
    
    public Intent intent;
}
