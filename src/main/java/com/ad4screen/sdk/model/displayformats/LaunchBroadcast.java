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
public class LaunchBroadcast extends DisplayFormat
{

    // APIS
    public LaunchBroadcast()
    {
        super();
    }

    public LaunchBroadcast(Intent i)
    {
        intent = i;
    }

    @Override
    public JSONObject toJSON() throws JSONException
    {
        JSONObject json = super.toJSON();
        json.put("type", "com.ad4screen.sdk.model.displayformats.LaunchBroadcast");

        if (this.intent != null)
        {
           json.put("intent", IntentCodec.encode(intent));
        }
        
        return json;
    }

    public LaunchBroadcast parse(String data) throws JSONException
    {
        JSONObject json = new JSONObject(data);

        if (!json.isNull("intent"))
        {
            String value = json.getString("intent");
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
        return "com.ad4screen.sdk.model.displayformats.LaunchBroadcast";
    }


    @Override
    public Object fromJSON(String data) throws JSONException
    {
        return this.parse(data);
    }

    // Properties

    private Intent intent;

    public Intent getIntent()
    {
        return intent;
    }
}
