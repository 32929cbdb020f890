/*
 * Declares Retrofit 2 endpoints for the motor catalogue backend and builds one shared Retrofit
 * instance on BaseUrl, which uses Gson to turn JSON bodies into the ApiModel classes. An
 * implementation comes from retrofit.create(GetApiInterface.class). Each method returns a Call
 * that sends nothing until it is executed or enqueued. Because interface fields are static, the
 * retrofit field and its OkHttp client are built once, when the interface is first initialised.
 * That client waits up to 60 seconds to connect and to read, and logs full request and response
 * bodies.
 */
package com.bradero.motorapp.API;

import com.bradero.motorapp.API.ForgotPassword.ForgotPasswordModelApiModel;
import com.bradero.motorapp.API.GetCategoryOfModel.SubCategoryOfModelApiModel;
import com.bradero.motorapp.API.GetCategoryOfType.CategoryOfTypeApiModel;
import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrandsApiModel;
import com.bradero.motorapp.API.GetTypeAPI.GetTypeApiModel;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GetApiInterface {
    /**
     * Ends in a slash because Retrofit 2 rejects a base URL without one; the paths below have no
     * leading slash, so they resolve under .../api/ rather than at the host root.
     */
    String BaseUrl = "https://backend.example/motor/api/" ;
    /**
     * A separate prefix for uploaded image files, not for API requests.
     */
    String ImageBaseURL= "https://backend.example/motor/uploadImages/";


    /**
     * Sends language and typeId as an application/x-www-form-urlencoded POST body; Retrofit 2
     * leaves out any field whose argument is null.
     */
    @POST("getCategoryOfTypes")
    @FormUrlEncoded
    Call<CategoryOfTypeApiModel> getAllCategoryOfTypeApi(
            @Field("language") String language,
            @Field("typeId") String typeId
    );


    @POST("getSubCategoryModels")
    @FormUrlEncoded
    Call<SubCategoryOfModelApiModel> getAllSubCategoryOfModelApi(
            @Field("language") String language,
            @Field("categoryId") String categoryId,
            @Field("parentCategoryOfModelId") String parentCategoryOfModelId
    );

    /**
     * Same path as RetrofitApi.getSubCategories, but this version also sends language.
     */
    @POST("getSubCategoryBrands")
    @FormUrlEncoded
    Call<SubCategoryBrandsApiModel> getAllSucCategoryBrandsApi(
            @Field("language") String language,
            @Field("categoryId") String categoryId
    );

    /**
     * The email goes in the form body, whereas RetrofitApi.getForgotPass puts it in a GET query.
     */
    @FormUrlEncoded
    @POST("forgotPassword")
    Call<ForgotPasswordModelApiModel> getForgotPasswordApi(
            @Field("language") String language, @Field("email") String email);

    /**
     * The only GET here, so language goes into the query string, for example getType?language=en.
     */
    @GET("getType")
    Call<GetTypeApiModel> getTypeApiAllData(@Query("language") String language);


    //************************** IMPLEMENT FULL API CALL WITH RETROFIT ***********************//

    Retrofit retrofit=new Retrofit.Builder()
            .baseUrl(BaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(new OkHttpClient().newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    .build())
            .build();

}
