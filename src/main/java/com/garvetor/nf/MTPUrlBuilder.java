package com.garvetor.nf;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Build an url string from baseurl, pathParams and queryParams
 */
public class MTPUrlBuilder {

    private static final String TAG = "MTPUrlBuilder";

    private String              urlBase;
    private MTPQueryParams      queryParams;
    private List<String>        pathParams;

    public MTPUrlBuilder(String baseUrl){
        urlBase = baseUrl;
        pathParams = new ArrayList<>();
    }

    public MTPUrlBuilder setPathParams(List<String> pathParams){
        this.pathParams = pathParams;
        return this;
    }

    public MTPUrlBuilder addPathParams(String item){
        this.pathParams.add(item);
        return this;
    }

    public MTPUrlBuilder setQueryParams(MTPQueryParams queryParams){
        this.queryParams = queryParams;
        return this;
    }

    public MTPUrlBuilder addQueryParams(String key, String value){
        if (queryParams == null){
            // Created without default params, so only explicitly added pairs appear, e.g.
            // addQueryParams("q", "x") alone gives "?q=x".
            queryParams = new MTPQueryParams();
        }
        queryParams.putParam(key, value);
        return this;
    }

    public String build(){
        if (TextUtils.isEmpty(urlBase))
            throw new IllegalStateException("BaseUrl cannot be empty");

        if (!urlBase.startsWith("http://") && !urlBase.startsWith("https://"))
            urlBase = "http://"+urlBase;

        StringBuilder sb = new StringBuilder();
        sb.append(urlBase);

        String pathStr = getPathParams();
        try {
            // The multi-argument URI constructor quotes characters not allowed in a path and
            // always quotes "%", e.g. "/v1/a b/50%" becomes "/v1/a%20b/50%25"; a "/" inside a
            // segment stays and splits it. On failure the unquoted path is used.
            URI uri = new URI(null, null, pathStr, null, null);
            pathStr = uri.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        sb.append(pathStr);

        if(queryParams != null)
            sb.append(queryParams.getEncodedQueryParams());

        String url =  sb.toString();
        MLog.d(TAG, "Final url: "+url);
        return url;
    }


    private String getPathParams(){
        if (pathParams != null && !pathParams.isEmpty()) {
            StringBuilder pathBuilder = new StringBuilder();
            for (String param: pathParams) {
                pathBuilder.append("/").append(param);
            }
            String path = pathBuilder.toString();
            MLog.d(TAG, "PathParams : "+path);
            return path;
        }
        MLog.d(TAG, "No pathPArams");
        return "" ;
    }


    /**
     * Points an absolute url at the server named by the system property "server.url", e.g.
     * "https://host/path?q" gives "{server.url}/host/path?q". Unset, or for a url already on that
     * server, the url is returned unchanged.
     */
    public static String toServerUrl(String url) {
        String server = System.getProperty("server.url");
        if (server == null || server.isEmpty() || url == null) return url;
        server = server.replaceAll("/+$", "");
        int scheme = url.indexOf("://");
        if (url.startsWith(server + "/") || scheme < 0) return url;
        return server + "/" + url.substring(scheme + 3);
    }

    /**
     * @return null by default
     */
    public String getQueryParamsCallback() {
        return null;
    }

}
