/*
 * Collects the server endpoint strings and the request key that the screens read directly; most
 * action URLs join BASE_URL with a path, while the map and message endpoints are given in full.
 */
package com.obrovia.aro.constant;

public class Config {

     /**
      * Not final, yet every URL built from it is fixed when the class initializes, so a later
      * assignment changes none of them.
      */
     public static String BASE_URL = "https://listings.example/olxapi/index.php/";
     public static final String LOGIN_URL = BASE_URL + "login";
     public static final String rent_anything=BASE_URL+"uplode_item";
     public static final String MyAds_URL=BASE_URL+"getuserdata";
      public static final String Delete_URL=BASE_URL+"deletedata";
     public static final String DeactiveActive_URL=BASE_URL+"Dactive_data";

     public static final String House_URL = "https://listings.example/olxserviceapi/map.php";
     public static final String Other_URL = "https://listings.example/olxserviceapi/map2.php";

     public static final String OTP_URL = "https://api.msg91.com/api/sendhttp.php";
     public static final String appShare_url = BASE_URL + "aapshare";
       public static final String contact_url = BASE_URL + "getcontect";

    public static final String KEY = "YOUR_API_KEY";


}
