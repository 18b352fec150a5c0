/* Stand-in for xUtils' HttpHandler (com.lidroid.xutils), written for this app: the handle that
   HttpUtils.send returns; the app never keeps it, so it carries nothing. */
package com.lidroid.xutils.http;

/**
 * Unlike xUtils' HttpHandler, this has no cancel.
 */
public class HttpHandler<T> {
}
