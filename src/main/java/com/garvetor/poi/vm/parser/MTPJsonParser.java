package com.garvetor.poi.vm.parser;

/**
 * Base for parsers that turn a server response into T; subclasses only implement
 * handleResponseJSONObject.
 */
public abstract class MTPJsonParser<T> implements MTPResponseParser<T> {

    /**
     * handle the server response
     *
     * @param result
     * @return T
     * @throws Exception
     */
    @Override
    public T handleResponse(Object result) throws Exception {
        // The raw response is handed on unchanged, so a subclass receives whatever object the
        // transport produced and must cast it itself.
        return handleResponseJSONObject(result);
    }

    /**
     * concrete overrides handle the request response
     *
     * @param jsonObject
     * @return
     * @throws Exception
     */
    protected abstract T handleResponseJSONObject(Object jsonObject) throws Exception;

}
