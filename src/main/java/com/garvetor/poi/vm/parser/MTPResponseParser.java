package com.garvetor.poi.vm.parser;

/**
 * Interface representing a parser of response sent back from the server.
 *
 * @param <T>
 */

public interface MTPResponseParser<T> {

    /**
     * Implementations may throw any exception; callers must handle a failed parse.
     */
    T handleResponse(Object result) throws Exception;
}
