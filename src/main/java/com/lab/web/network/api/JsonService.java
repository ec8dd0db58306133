/*
 * Retrofit interface in which each method POSTs a caller-built body to a path relative to the
 * client's base URL and emits the parsed bean as an RxJava Observable.
 */
package com.lab.web.network.api;

import com.lab.web.bean.SearchListBean;
import com.lab.web.bean.YouLikeBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface JsonService {
    @POST("FHotWords/FGuessYouLike")
    Observable <YouLikeBean> postYouLike(@Body RequestBody body);

    @POST("FUserSearchRecord/GetHotSearchList")
    Observable<SearchListBean> postGetHotSearchList(@Body RequestBody body);
}
