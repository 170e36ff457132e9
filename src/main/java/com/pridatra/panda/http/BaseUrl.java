/*
 * Root for ApiImService's relative paths; the trailing slash lets paths such as signin/wd append
 * after wx/.
 */
package com.pridatra.panda.http;

public class BaseUrl {
    public final static String baseUrl = "https://api.mall.example/pandamall/wx/";
}
