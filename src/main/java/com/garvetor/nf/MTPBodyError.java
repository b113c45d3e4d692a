package com.garvetor.nf;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

/**
 * Json body error, mapping the "error" object of a response body
 */
public class MTPBodyError implements Serializable {

    @SerializedName("error")
    private Error mError = new Error();

    /**
     * The error object is created eagerly, so getError() never returns null for an instance built
     * here; Gson may still set it to null when the body has no "error" key.
     */
    public MTPBodyError(int errorCode, String errorMessage) {
        mError.errorCode = errorCode;
        mError.errorMsg = errorMessage;
    }

    public Error getError() {
        return mError;
    }

    @Override
    public String toString() {
        return String.format("ErrorBody{error=%s}",mError.toString());
    }

    /**
     * Error object in Json body. Sometimes there is 2 different names, errorCode/code & errorMsg/message
     * If both are filled in json, code/message values take precedence
     */
    public static final class Error implements Serializable {

        @SerializedName("code")
        public Integer           errorCode;
        @SerializedName("errorCode")
        public Integer           errorCodeAPIR;

        @SerializedName("message")
        public String            errorMsg;
        @SerializedName("errorMsg")
        public String            errorMsgAPIR;

        /**
         * Same merge as getErrorCode: the "message" value wins and "errorMsg" only fills a null.
         */
        public String getErrorMsg() {
            if (errorMsg == null) {
                errorMsg = errorMsgAPIR;
            }
            return errorMsg;
        }

        /**
         * Copies the alternate field into errorCode on first read, so later direct reads of
         * errorCode see the merged value.
         */
        public Integer getErrorCode() {
            if (errorCode == null) {
                errorCode = errorCodeAPIR;
            }
            return errorCode;
        }

        @Override
        public String toString() {
            return String.format(Locale.US,"[code:%s message:%s]",errorCode, errorMsg);
        }
    }


}
