package com.ad4screen.sdk.model.displayformats;

import com.ad4screen.sdk.common.codec.DisplayCodec;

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
 * It describes a LandingPage which is an InApp object.<br/>
 * The {@link OpenType} field describes the UI to open the InApp notification.
 *</p>
 */
public class LandingPage extends DisplayFormat
{
    private final String typeName = "com.ad4screen.sdk.model.displayformats.LandingPage";
    
    private final String openTypeKey = "openType";
    
    private final String displayKey = "display";
    
    private final String inappV2Key = "isInappV2";
    
    
    // APIS
        
    
    public enum OpenType
    {
        Webview,

        System,

        UrlExec;
    }
    
    public LandingPage()
    {
        super();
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
    
    public LandingPage parse(String data) throws JSONException
    {
        JSONObject json = new JSONObject(data);
               
        if (!json.isNull(displayKey))
        {
            String value = json.getString(displayKey);
            display = displayCodec.decode(value, new Display());
        }
        
        if (!json.isNull(openTypeKey))
        {
            String value = json.getString(openTypeKey);
            openType = OpenType.valueOf(value);
        }
        
        if (!json.isNull(inappV2Key))
        {
            inappV2 = json.getBoolean(inappV2Key);
        }
        
        return this;
    }


    @Override
    public Object fromJSON(String data) throws JSONException
    {
        return this.parse(data);
    }


    @Override
    public JSONObject toJSON() throws JSONException
    {
        JSONObject json = super.toJSON();
        json.put("type", typeName);
        json.put(inappV2Key, inappV2);
        json.put(openTypeKey, openType.toString());
        
        if (this.display != null)
        {
            json.put(displayKey, displayCodec.encode(display));
        }
        
        return json;
    }
    
    private DisplayCodec displayCodec = new DisplayCodec();
    
    
    
    // Properties
    
    /**
     * A {@link Display} object which contains properties for the InApp notification. 
     */
    public Display display = new Display();
    
    /**
     * An {@link OpenType} enum which describes the UI to be used to load the InApp notification.
     */
    public OpenType openType = OpenType.Webview;
    
    /**
     * A flag to allow the display to differentiate between inapp v1 and inapp v2 landing page.
     */
    public boolean inappV2 = false;
}
