/*
 * Declares Retrofit 1 endpoints for accounts, posts, chat, followers, notifications, number
 * plates, and vehicle makes and models. The methods return void and report through a Callback. A
 * RestAdapter turns the interface into an implementation, and each call queues its request and
 * later calls success or failure on the callback. Typed callbacks receive the body already
 * converted into a response class. Callback<Response> receives the raw response, and the caller
 * must parse its body. Every path starts with a slash, which Retrofit 1 requires, and is joined to
 * the adapter's endpoint.
 */
package com.bradero.motorapp.API;

import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrandsApiModel;
import com.bradero.motorapp.responses.GetLoginResponse.GetAccountsResponse.GetAccountsResponse;
import com.bradero.motorapp.responses.GetLoginResponse.GetBizSectors.GetBizSectors;
import com.bradero.motorapp.responses.GetLoginResponse.GetChatMessages.GetChatMessages;
import com.bradero.motorapp.responses.GetLoginResponse.GetLoginResponse;
import com.bradero.motorapp.responses.GetLoginResponse.GetMakers.GetMakers;
import com.bradero.motorapp.responses.GetLoginResponse.GetModels.GetModels;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.GetMyPosts;
import com.bradero.motorapp.responses.GetLoginResponse.GetNotificationsResponse.GetNotificationsResponse;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.GetPostMessages;
import com.bradero.motorapp.responses.GetLoginResponse.GetViewsStats.GetViewsStats;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

public interface RetrofitApi {

    /**
     * Same path as getPlateListing, but the map supplies every query parameter, so only the keys
     * present are sent; for example, {noPlateCityId=3, sort=asc} becomes
     * ?noPlateCityId=3&sort=asc.
     */
    @GET("/getNumberPlateList")
    void getFilteredPlates(@QueryMap Map<String,String> params,
                       Callback<GetModels> cb);

    @GET("/markChatRead")
    void getNotifyReceived(@QueryMap Map<String,String> params,
                           Callback<Response> cb);

    /**
     * Sends exactly the same request as getresetBadge: only auth_token, on /markNotificationsRead.
     */
    @GET("/markNotificationsRead")
    void getNotifRead(@Query("auth_token") String token,
                           Callback<Response> cb);

    /**
     * Three fixed query parameters; in Retrofit 1 a null argument drops that parameter from the
     * URL instead of sending an empty value.
     */
    @GET("/getNumberPlateList")
    void getPlateListing(@Query("noPlateCityId") String noPlateCityId,
                         @Query("auth_token") String token,
                         @Query("sort") String sort,
                         Callback<GetModels> cb);

    @GET("/getNumberPlateCodes")
    void getPlateCodes(@Query("language") String language, @Query("noPlateCityId") String noPlateCityId, Callback<GetModels> plates);

    @GET("/getFollowerPost")
    void getFollowerPosts(@Query("auth_token") String token, Callback<GetMyPosts> posts);

    /**
     * A GET that deletes, so postId and auth_token both travel in the URL query.
     */
    @GET("/deletePost")
    void getDeletePost(@Query("auth_token") String token,
                   @Query("postId") String postId,
                   Callback<Response> response);

    /**
     * Adding a chat message also goes out as a GET, so every entry of the map is URL-encoded into
     * the query string.
     */
    @GET("/addMessage")
    void getAddMessage(@QueryMap Map<String,String> params,
                       Callback<Response> cb);

    @GET("/getLatestMessages")
    void getChatMessages(@QueryMap Map<String,String> params,
                         Callback<GetChatMessages> cb);

    @GET("/getAllMessagesUsers")
    void getMyGroups(@QueryMap Map<String,String> params,
                     Callback<GetPostMessages> cb);

    /**
     * Followers and following both come back as raw Response objects, and the caller parses the
     * body itself.
     */
    @GET("/getAllFollowers")
    void getMyFollowers(@QueryMap Map<String,String> params,
                        Callback<Response> msgs);

    @GET("/getAllFollowing")
    void getMyFollowing(@QueryMap Map<String,String> params,
                        Callback<Response> msgs);

    @GET("/getViewStats")
    void getViewStats(@QueryMap Map<String,String> params,
                      Callback<GetViewsStats> msgs);

    /**
     * The Java parameters from and to are sent as fromId and toId, beside auth_token and postId.
     */
    @GET("/deleteChatThread")
    void getDeleteChat(@Query("auth_token") String token,
                   @Query("postId") String postId
            , @Query("fromId") String from
            , @Query("toId") String to
            , Callback<Response> response);

    /**
     * The username argument goes out under the query key keyword, and no auth_token is sent.
     */
    @GET("/getAccounts")
    void getAccount(@Query("type") String type, @Query("keyword") String username,Callback<GetAccountsResponse> cb);

    @GET("/blockUser")
    void getBlockUser(@QueryMap Map<String,String> params,
                      Callback<Response> cb);

    /**
     * Sends only the email, in the query, with no language field.
     */
    @GET("/forgotPassword")
    void getForgotPass(@Query("email") String email,Callback<Response> cb);

    @Multipart
    @POST("/sendPinCode")
    void getPin(
            @Part("language") String lang,
            @Part("auth_token") String token,
            @Part("phone") String phone,
            Callback<Response> cb
    );

    /**
     * Sends auth_token, code and phone form-encoded, while getPin sends its fields as multipart.
     */
    @FormUrlEncoded
    @POST("/verifyCode")
    void getVerifyPin(
            @Field("auth_token") String token,
            @Field("code") String code,
            @Field("phone") String phone,
            Callback<Response> cb
    );

    /**
     * The request path is /getPostDetail with auth_token and postId; the raw Response is left for
     * the caller to parse.
     */
    @GET("/getPostDetail")
    void getMarkNotification(
            @Query("auth_token") String token,
            @Query("postId") String postId,
            Callback<Response> cb);

    @GET("/markNotificationsRead")
    void getresetBadge(
            @Query("auth_token") String token,
            Callback<Response> cb);

    /**
     * Removes one notification, identified by notificationId, in the query string.
     */
    @GET("/deleteSingleNotification")
    void getDeleteNotification(@Query("auth_token") String token
            ,@Query("notificationId") String notificationId
            ,Callback<Response> cb);

    @GET("/getNotifications")
    void getNotifications(@Query("auth_token") String token,
                          Callback<GetNotificationsResponse>cb);

    @FormUrlEncoded
    @POST("/getmake")
    void getMake( @Field("categoryId") String categoryId
                 ,Callback<GetMakers> cb);

    /**
     * The Retrofit 1 form of GetApiInterface.getAllSucCategoryBrandsApi: it sends only categoryId
     * and converts the reply into the same SubCategoryBrandsApiModel.
     */
    @FormUrlEncoded
    @POST("/getSubCategoryBrands")
    void getSubCategories( @Field("categoryId") String categoryId
            ,Callback<SubCategoryBrandsApiModel> cb);

    /**
     * Models come back as GetModels, the same response type the number plate endpoints above use.
     */
    @FormUrlEncoded
    @POST("/getmodel")
    void postModels( @Field("makeId") String makeId
            ,Callback<GetModels> cb);

    @GET("/getNotificationsCount")
    void getNotifCount(
                    @Query("auth_token") String token,
                    Callback<Response> response);

    @GET("/postToken")
    void getShareToken(
            @Query("postId") String postId, @Query("deviceType") String type, Callback<Response> cb);

    /**
     * Map entries are form-encoded into the POST body rather than the URL; login and register
     * share GetLoginResponse.
     */
    @FormUrlEncoded
    @POST("/login")
    void postLogin(@FieldMap Map<String,String> params,
                   Callback<GetLoginResponse> cb);

    @FormUrlEncoded
    @POST("/register")
    void postRegister(@FieldMap Map<String,String> params,
                   Callback<GetLoginResponse> cb);

    /**
     * Both part maps merge into one multipart body. Each TypedFile entry becomes a file part named
     * by its key, and each String entry becomes a text part, so one request carries files and
     * fields together.
     */
    @Multipart
    @POST("/savePost")
    void postAddPost(@PartMap Map<String, TypedFile>files,
                     @PartMap Map<String,String> parts,
                     Callback<Response> cb);

    @FormUrlEncoded
    @POST("/myPost")
    void postMyPosts(@Field("userId") String userId,
                     @Field("auth_token") String authtoken,
                     Callback<GetMyPosts> cb);

    /**
     * Agency registration, agency update and profile update use the same two-map multipart layout
     * as savePost, and all three answer with GetLoginResponse.
     */
    @Multipart
    @POST("/agencyRegister")
    void postAgencyRegister(@PartMap Map<String, TypedFile>files,
                          @PartMap Map<String,String> parts,
                          Callback<GetLoginResponse> cb);
    @Multipart
    @POST("/updateAgencyUser")
    void postUpdateAgency(@PartMap Map<String, TypedFile>files,
                            @PartMap Map<String,String> parts,
                            Callback<GetLoginResponse> cb);

    @Multipart
    @POST("/updateProfile")
    void postUpdateSettings(@PartMap Map<String, TypedFile>files,
                          @PartMap Map<String,String> parts,
                          Callback<GetLoginResponse> cb);

    @FormUrlEncoded
    @POST("/changePassword")
    void postUpdatePassword(@FieldMap Map<String,String> params,
                   Callback<Response> cb);

    @GET("/getBusinessSectors")
    void getBizSectors(@Query("auth_token") String token
                        ,Callback<GetBizSectors> response
    );

    @GET("/getProfile")
    void getProfile(@Query("userId") String userId
            ,@Query("auth_token") String auth_token
            ,Callback<GetLoginResponse> response
    );

    /**
     * A single file part named image, plus auth_token as a text part.
     */
    @Multipart
    @POST("/uploadImage")
    void postUploadImage(@Part("image") TypedFile file,
                         @Part("auth_token") String token,
                     Callback<Response> cb);

    /**
     * Form fields auth_token and postId in the POST body; the reply is raw.
     */
    @FormUrlEncoded
    @POST("/FaviourtUnFaviourtPost")
    void postFavUnFav(
            @Field("auth_token") String auth_token,
            @Field("postId") String postId,
            Callback<Response> response
    );

    @FormUrlEncoded
    @POST("/followUnFollowUser")
    void postFollowUser(@FieldMap Map<String,String> params,
                        Callback<Response> cb);

    @FormUrlEncoded
    @POST("/myFavriotePosts")
    void postFavorotes(@Field("auth_token") String auth_token,
                        Callback<GetMyPosts> cb);

    @FormUrlEncoded
    @POST("/saveContactStats")
    void postViewPost(@FieldMap Map<String,String> params,
                        Callback<Response> cb);

    /**
     * The postedBy argument is sent under the query key userId.
     */
    @GET("/reportAbusePostUser")
    void getReportUser(
            @Query("auth_token") String token,
            @Query("userId") String postedBy,
            Callback<Response> cb
    );

    /**
     * Three methods share /getPostList: this one sends only keyword, and the next two pass their
     * map through as query parameters.
     */
    @GET("/getPostList")
    void getSearchPosts(
            @Query("keyword") String keyword,
            Callback<GetMyPosts> cb
    );

    @GET("/getPostList")
    void getAllPosts(@QueryMap Map<String,String> params,
                     Callback<GetMyPosts> cb
    );

    /**
     * Builds the same request as getAllPosts for the same map.
     */
    @GET("/getPostList")
    void getFilteredPosts(@QueryMap Map<String,String> params,
                     Callback<GetMyPosts> cb
    );


}
