package com.rentevel.studentayandesazan.service;

import com.rentevel.studentayandesazan.service.interfaces.WebService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit WebService the ServiceHelper calls go through: Gson for bodies and replies,
 * RxJava2 for the Observable and Single returns. The class each caller passes is only a tag of
 * the call and does not change the service.
 */
public class ServiceFactory {

    /**
     * JVM system property that, when set, replaces WebService.SERVICE_BASE_URL as the base of the
     * start-up calls (e.g. -Dstudentayandesazan.baseUrl=http://127.0.0.1:8080/api/).
     */
    public static final String BASE_URL_PROPERTY = "studentayandesazan.baseUrl";

    /**
     * For the calls made once the server has told its address: the base is
     * ServiceHelper.SERVICE_BASE_URL_Dynamic as it is at the time of the call.
     */
    public static WebService createWebService(Class<?> cls) {
        return create(ServiceHelper.SERVICE_BASE_URL_Dynamic);
    }

    /**
     * For the start-up calls, made before the server's address is known: the base is the fixed
     * WebService.SERVICE_BASE_URL, or the BASE_URL_PROPERTY setting where it is set.
     */
    public static WebService createWebServiceStatic(Class<?> cls) {
        return create(System.getProperty(BASE_URL_PROPERTY, WebService.SERVICE_BASE_URL));
    }

    private static WebService create(String baseUrl) {
        // Retrofit resolves the relative paths of WebService under the base only when it ends
        // with a slash.
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(WebService.class);
    }
}
