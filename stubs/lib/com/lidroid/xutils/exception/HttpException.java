/* Stand-in for xUtils' HttpException (com.lidroid.xutils), written for this app: the failure of
   an HTTP call (status >= 300, I/O error or timeout), handed to RequestCallBack.onFailure. */
package com.lidroid.xutils.exception;

/**
 * There is no getExceptionCode() here, unlike xUtils.
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
