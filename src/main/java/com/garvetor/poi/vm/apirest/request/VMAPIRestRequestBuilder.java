package com.garvetor.poi.vm.apirest.request;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.apirest.parser.VMAPIRestRequestParser;
import com.garvetor.poi.vm.business.APIGeoPoint;
import com.garvetor.poi.vm.business.APIPodAPIR;
import com.garvetor.poi.vm.business.VMAPIRestResponse;
import com.garvetor.poi.vm.listener.FindAPIRestPodListener;
import com.garvetor.poi.vm.utils.RequestHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VMAPIRestRequestBuilder<T extends APIPodAPIR> extends MTPRequestBuilder {
    
    /**
     * Type flags are distinct bits so callers can OR them together, e.g. Hotel|Parking is 1|8 = 9.
     */
    public static final int VMAPIRestPodTypeHotel = 1;
    public static final int VMAPIRestPodTypeRestaurant = 1 << 1;
    public static final int VMAPIRestPodTypeTourisme = 1 << 2;
    public static final int VMAPIRestPodTypeParking = 1 << 3;
    public static final int VMAPIRestPodTypeGasStation = 1 << 4;
    public static final int VMAPIRestPodTypeRadar = 1 << 5;
    
    private static final String PARAM_KEY = "param";
    protected static final String SPECIFIC_PART = "POD.json";
    protected static final String REQUEST_VERSION_VALUE = "10";
    protected static final String PARAM_OBFUSCATION = "obfuscation";
    protected static final String PARAM_CALLBACK = "IamNotJS";
    
    protected int type;
    protected APIGeoPoint topLeftCorner;
    protected APIGeoPoint bottomRightCorner;
    protected int zoomLevel;
    private FindAPIRestPodListener findAPIRestPodListener;
    private VMAPIRestRequestParser.APIRestRequestParserPodProvider<T> provider;
    
    private boolean encodedUrl = true;
    
    /**
     * @param type of type {@link int} to set in the query parameter, use the binary operator as follow TYPE_A|TYPE_B to have an Url containing the type_A and B.
     * @return the this {@link VMAPIRestRequestBuilder} from its Builder
     */
    public VMAPIRestRequestBuilder setType(int type) {
        this.type = type;
        return this;
    }
    
    /**
     * @param topLeftCorner 
     * @return the this {@link VMAPIRestRequestBuilder} from its Builder
     */
    public VMAPIRestRequestBuilder setTopLeftCorner(APIGeoPoint topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
        return this;
    }
    
    /**
     * @param bottomRightCorner 
     * @return the this {@link VMAPIRestRequestBuilder} from its Builder
     */
    public VMAPIRestRequestBuilder setBottomRightCorner(APIGeoPoint bottomRightCorner) {
        this.bottomRightCorner = bottomRightCorner;
        return this;
    }
    
    /**Zoom level sent along with the top corner and the bottom corner coordinates.
     * @param zoomLevel Zoom level where all POI have to be display
     * @return the this {@link VMAPIRestRequestBuilder} from its Builder
     */
    public VMAPIRestRequestBuilder setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }
    
    /**Sets the provider used by the parser to create the pods.
     * @param provider creating the pods
     * @return the this {@link VMAPIRestRequestBuilder} from its Builder
     */
    public VMAPIRestRequestBuilder setProvider(VMAPIRestRequestParser.APIRestRequestParserPodProvider<T> provider) {
        this.provider = provider;
        return this;
    }
    
    /**Listener to handle findPodRequest
     * @param findAPIRestPodListener 
     * @return the this {@link VMAPIRestRequestBuilder} from its Builder
     */
    public VMAPIRestRequestBuilder setFindPodListener(FindAPIRestPodListener findAPIRestPodListener) {
        this.findAPIRestPodListener = findAPIRestPodListener;
        return this;
    }
    
    /**Sets the encoded URL flag, true by default.
     * @param encodedUrl {@link Boolean} flag value
     * @return the this {@link VMAPIRestRequestBuilder} from its Builder
     */
    public VMAPIRestRequestBuilder setEncodedUrl(boolean encodedUrl) {
        this.encodedUrl = encodedUrl;
        return this;
    }
    
    @Override
    public MTPJsonRequest buildRequest() {
        // getRequestParamType never returns null, so this check never throws; a type with no known
        // bit still builds a request with no "param" entries.
        if(getRequestParamType(type) == null) {
            throw new IllegalStateException("Unknown Param type");
        }
        
        MTPQueryParams queryParams = new MTPQueryParams();
        // Each selected type bit adds its own "param" pair, so a combined mask repeats the same
        // query key once per type.
        queryParams.putParams(getRequestParamType(type));
        queryParams.putParam("zoomLevel", zoomLevel+"");
        queryParams.putParam("lg", RequestHelper.getServerLanguage());
        queryParams.putParam("authKey", MTPPoiManager.getInstance().getAuthKey());
        
        queryParams.putParam("callback", PARAM_CALLBACK);
        queryParams.putParam(PARAM_OBFUSCATION, Boolean.FALSE.toString());
        
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getApirBaseUrl());
        urlBuilder.addPathParams(REQUEST_VERSION_VALUE);
        urlBuilder.addPathParams(SPECIFIC_PART);
        // The bounding box is one path segment, "lat:lon:lat:lon"; for example corners (48.9, 2.2)
        // and (48.8, 2.4) give "48.9:2.2:48.8:2.4". Both corners must be set before building or
        // this line throws a NullPointerException.
        urlBuilder.addPathParams(getTopLeftCornerCoordinates()+":"+getBottomRightCornerCoordinates());
        urlBuilder.setQueryParams(queryParams);
        
        this.setUrlBuilder(urlBuilder);
        this.setUrl(urlBuilder.build());
        // The field initializer for listener has already run by the time a builder method can be
        // called, so the listener passed here is never null.
        this.setListener(listener);
        this.setClazz(VMAPIRestResponse.class);
        
        return super.buildRequest();
    }
   
    /**
     * Bits are tested in a fixed order, so the "param" pairs always come out in the order hotel,
     * restaurant, tourism, parking, gas station, radar. A mask of 0 gives an empty list.
     */
    private List<NameValuePair> getRequestParamType(int type) {
        List<NameValuePair> listNameValue = new ArrayList<NameValuePair>();
        if((type & VMAPIRestPodTypeHotel) == VMAPIRestPodTypeHotel) {
            listNameValue.add(new BasicNameValuePair(PARAM_KEY, "MOBHOTEL"));
        }
        if((type & VMAPIRestPodTypeRestaurant) == VMAPIRestPodTypeRestaurant ) {
            listNameValue.add(new BasicNameValuePair(PARAM_KEY, "MOBREST"));
        }
        if((type & VMAPIRestPodTypeTourisme) == VMAPIRestPodTypeTourisme) {
            listNameValue.add(new BasicNameValuePair(PARAM_KEY, "MOBTOURGV"));
        }
        if((type & VMAPIRestPodTypeParking) == VMAPIRestPodTypeParking) {
            listNameValue.add(new BasicNameValuePair(PARAM_KEY, "MOBPRK"));
        }
        if((type & VMAPIRestPodTypeGasStation) == VMAPIRestPodTypeGasStation) {
            listNameValue.add(new BasicNameValuePair(PARAM_KEY, "MOBSTS"));
        }
        if((type & VMAPIRestPodTypeRadar) == VMAPIRestPodTypeRadar) {
            listNameValue.add(new BasicNameValuePair(PARAM_KEY, "MOBRAD"));
        }
        return listNameValue;
    }
    
    private String getTopLeftCornerCoordinates() {
        return topLeftCorner.getLatitude()+":"+ topLeftCorner.getLongitude();
    }
    
    private String getBottomRightCornerCoordinates() {
        return bottomRightCorner.getLatitude()+":"+bottomRightCorner.getLongitude();
    }
    
    /**
     * Results reach findAPIRestPodListener only when one is set; with none set, the response is
     * dropped without being parsed.
     */
    private MTPResponseListener<VMAPIRestResponse> listener = new MTPResponseListener<VMAPIRestResponse>() {
        
        @Override
        public void onSuccess(VMAPIRestResponse vmAPIRestResponse) {
            if(findAPIRestPodListener != null) {
                try {
                    // The provider may still be null if setProvider was never called; it goes to
                    // the parser unchecked, and a failed parse is reported as a 400 error.
                    VMAPIRestRequestParser<T> requestParser = new VMAPIRestRequestParser<T>(provider);
                    List podRestList = (List) requestParser.handleResponse(vmAPIRestResponse.getResponseObject());
                    findAPIRestPodListener.onSuccess(podRestList);
                } catch(Exception e) {
                    e.printStackTrace();
                    findAPIRestPodListener.onError(new MTPBodyError(HttpURLConnection.HTTP_BAD_REQUEST, "Error during the reception of the pods"));
                }
            }
        }
        
        @Override
        public void onError(MTPBodyError mtpBodyError) {
            if(findAPIRestPodListener != null) {
                findAPIRestPodListener.onError(mtpBodyError);
            }
            
        }
    };


}
