/*
 * Declares the Retrofit service that the app uses to reach its backend. It covers sign-up and
 * login, profile and password changes, host lists, VIP and diamond plans, payment-gateway tokens
 * and payment records, chat, videos, reports and linked accounts. Most methods are form-encoded:
 * each @Field becomes one form field, Retrofit leaves out null values, and the report list is sent
 * as one repeated field per element. The other methods post a JSON body or issue a GET. Each
 * method only builds a Call, and nothing is sent until the caller executes or enqueues it. Only
 * changePassword, doLogout and doDeleteAccount take the Authorization value as an argument on each
 * call. getCountryCode puts the country name into the path unencoded, so the caller must encode
 * characters such as spaces itself.
 */
package com.calledex.toto.Retrofit;

import com.google.gson.JsonObject;
import com.calledex.toto.model.ApiResultModel.AccountListModel;
import com.calledex.toto.model.ApiResultModel.AgoraTokenModel;
import com.calledex.toto.model.ApiResultModel.ChangePasswordResponseModel;
import com.calledex.toto.model.ApiResultModel.DetailsResponseModel;
import com.calledex.toto.model.ApiResultModel.DiamondTransactionResponseModel;
import com.calledex.toto.model.ApiResultModel.DiamondsPackage.DiamondsPlanList;
import com.calledex.toto.model.ApiResultModel.DiamondsResponseModel;
import com.calledex.toto.model.ApiResultModel.HostDetailsModel;
import com.calledex.toto.model.ApiResultModel.HostListModel;
import com.calledex.toto.model.ApiResultModel.InstallationResponseModel;
import com.calledex.toto.model.ApiResultModel.LocationAddressModel;
import com.calledex.toto.model.ApiResultModel.LoginResponseModel;
import com.calledex.toto.model.ApiResultModel.LoginResultModel;
import com.calledex.toto.model.ApiResultModel.LogoutResultModel;
import com.calledex.toto.model.ApiResultModel.PaymentHistoryListModel;
import com.calledex.toto.model.ApiResultModel.PaymentModes.PaymentModesModel;
import com.calledex.toto.model.ApiResultModel.RegistrationResultModel;
import com.calledex.toto.model.ApiResultModel.ReportHostResponseModel;
import com.calledex.toto.model.ApiResultModel.ResponseModel;
import com.calledex.toto.model.ApiResultModel.UpdatedUserListModel;
import com.calledex.toto.model.ApiResultModel.VipPackage.VipPlanList;
import com.calledex.toto.model.ApiResultModel.VipResponseModel;
import com.calledex.toto.model.CashFreeTokenModel;
import com.calledex.toto.model.DimaondHistory.UserPointsDetailsModel;
import com.calledex.toto.model.Token_Res;
import com.calledex.toto.model.UserVideoListModel;
import com.calledex.toto.model.VideoListModel;
import com.calledex.toto.model.codaPayments.initResult;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit API
 */
public interface Api {

    /**
     * The field is implicitly public, static and final because it is declared in an interface.
     * Every path below starts with a slash, and Retrofit resolves such a path against the host of
     * the configured base URL. Any path segments in that base URL are therefore dropped rather
     * than prefixed.
     */
    String BASE_URL="https://api-server.example";

    // Registration
    @FormUrlEncoded
    @POST("/auth/yofunAuthVisitor/registration/")
    Call<RegistrationResultModel> doGuestRegistration(@Field("name") String name,
                                                      @Field("device_id") String device_id,
                                                      @Field("firebase_token") String firebase_token,
                                                      @Field("profile_image") String profile_image,
                                                      @Field("app_name") String app_name,
                                                      @Field("app_version") String app_version,
                                                      @Field("dob") String dob,
                                                      @Field("gender") String gender,
                                                      @Field("city") String city,
                                                      @Field("state") String state,
                                                      @Field("country") String country,
                                                      @Field("purpose") String purpose,
                                                      @Field("phone") String phone,
                                                      @Field("email") String email,
                                                      @Field("facebook") String facebook,
                                                      @Field("registration_mode") String registration_mode,
                                                      @Field("password") String password,
                                                      @Field("timeZone") String timeZone
    );

    // Registration
    @FormUrlEncoded
    @POST("/auth/yofunAuth/registration/")
    Call<RegistrationResultModel> doRegistration(@Field("name") String name,
                                                 @Field("device_id") String device_id,
                                                 @Field("firebase_token") String firebase_token,
                                                 @Field("profile_image") String profile_image,
                                                 @Field("app_name") String app_name,
                                                 @Field("app_version") String app_version,
                                                 @Field("dob") String dob,
                                                 @Field("gender") String gender,
                                                 @Field("city") String city,
                                                 @Field("state") String state,
                                                 @Field("country") String country,
                                                 @Field("purpose") String purpose,
                                                 @Field("phone") String phone,
                                                 @Field("email") String email,
                                                 @Field("facebook") String facebook,
                                                 @Field("registration_mode") String registration_mode,
                                                 @Field("timeZone") String timeZone
    );

    // Login
    @FormUrlEncoded
    @POST("/auth/yofunAuthVisitor/login/")
    Call<LoginResponseModel> doLogin(@Field("username") String username,
                                            @Field("password") String password,
                                     @Field("firebase_token") String firebase_token,
                                     @Field("login_mode") String login_mode);

    // Change password
    @FormUrlEncoded
    @POST("/auth/yomeAuth/changePassword/")
    Call<ChangePasswordResponseModel> changePassword(@Header("Authorization") String auth,
                                                     @Field("username") String username,
                                     @Field("old_password") String old_password,
                                     @Field("new_password") String new_password);


    // Change details
    @FormUrlEncoded
    @POST("/yofun/mine/changeProfile/")
    Call<DetailsResponseModel> changeDetails(@Field("username") String username,
                                             @Field("name") String name,
                                             @Field("dob") String dob);

     // Agora token create request call
    @FormUrlEncoded
    @POST("/auth/agoraToken/")
    Call<AgoraTokenModel> fetchAgoraToken(@Field("channelName") String channelName,
                                          @Field("uid") String uId,
                                          @Field("expireTimeInSeconds") String expiryTime,
                                          @Field("role") String role);

    // Login
    @FormUrlEncoded
    @POST("/auth/yofunAuth/login/")
    Call<LoginResultModel> fetchLogin(@Field("login_mode") String login_mode,
                               @Field("phone") String phone,
                               @Field("email") String email,
                                @Field("facebook") String facebook,
                               @Field("firebase_token") String firebase_token,
                               @Field("app_name") String app_name
    );

    // Log out call
    @FormUrlEncoded
    @POST("/auth/yofunAuth/logout/")
    Call<LogoutResultModel> doLogout(@Header("Authorization") String auth,
                                     @Field("username") String username);

    // Delete Account call
    @FormUrlEncoded
    @POST("/auth/yomeAuth/delete_yofun_user/")
    Call<LogoutResultModel> doDeleteAccount(@Header("Authorization") String auth,
                                            @Field("username") String username);

    // Fetch Payment History List call
    @FormUrlEncoded
    @POST("/yofun/payment/userPaymentHistory/")
    Call<PaymentHistoryListModel> fetchPaymentHistory(@Field("username") String username);

    // Save installation call
    @FormUrlEncoded
    @POST("/yofun/home/app_installed/")
    Call<InstallationResponseModel> saveInstallation(@Field("device_id") String device_id,
                                                     @Field("timeZone") String timeZone);

    // Fetch host list
    @FormUrlEncoded
    @POST("/yofun/home/viewHost/")
    Call<HostListModel> fetchHostList(@Field("country") String country,
                                      @Field("is_global") String is_global);

    // Fetch host details
    @FormUrlEncoded
    @POST("/yofun/home/viewHostDetails/")
    Call<HostDetailsModel> fetchHostDetails(@Field("username") String username);

    // Fetch VIP Package List
    @Headers({"Content-Type: application/json"})
    @POST("/dashboard/recharge_plan/vip/")
    Call<VipPlanList> fetchVipPackage(@Body String body);

    // Fetch Diamond Package List
    @Headers({"Content-Type: application/json"})
    @POST("/dashboard/recharge_plan/diamond/")
    Call<DiamondsPlanList> fetchDiamondPackage(@Body String body);

    // Fetch Diamonds
    @FormUrlEncoded
    @POST("/yofun/plan_type/fetchDiamonds/")
    Call<DiamondsResponseModel> fetchDiamonds(@Field("username") String username);

    // Fetch VIP Days
    @FormUrlEncoded
    @POST("/yofun/plan_type/vipDays/")
    Call<VipResponseModel> fetchVipDays(@Field("username") String username);

    // Fetch payment modes
    @FormUrlEncoded
    @POST("/yofun/payment/payment_mode/")
    Call<PaymentModesModel> fetchPaymentModes(@Field("country") String country,
                                      @Field("app_name") String app_name,
                                              @Field("app_version") String app_version);

    // Generate PAYTM token call
    @FormUrlEncoded
    @POST("/yofun/payment/paytm/")
    Call<Token_Res> generateTokenCall(@Field("order_id") String order_id,
                                      @Field("customer_id") String customer_id,
                                      @Field("rs") String rs);

    // Generate CashFree token call
    @FormUrlEncoded
    @POST("/yofun/payment/cashfree/")
    Call<CashFreeTokenModel> generateCashFreeTokenCall(@Field("orderId") String orderId,
                                                       @Field("orderAmount") String orderAmount,
                                                       @Field("orderCurrency") String orderCurrency);

    // Fetch AI chat
    @FormUrlEncoded
    @POST("/yofun/home/aiFixChat/")
    Call<ResponseModel> getAIChat(@Field("target_id") String target_id,
                                 @Field("timeZone") String timeZone,
                                 @Field("state") String state,
                                 @Field("country") String country);

    // Add payment list call
    @FormUrlEncoded
    @POST("/yofun/payment/paymentSched/")
    Call<ResponseModel> savePaymentScheduler(@Field("username") String username,
                                             @Field("service_id") String service_id,
                                             @Field("timeZone") String timeZone,
                                             @Field("order_id") String order_id,
                                             @Field("order_amount") String order_amount,
                                             @Field("payment_mode") String payment_mode,
                                             @Field("plan_type") String plan_type,
                                             @Field("vip_days") int vip_days,
                                             @Field("diamonds") int diamonds,
                                             @Field("plan_name") String plan_name,
                                             @Field("app_name") String app_name,
                                             @Field("country") String country,
                                             @Field("price_usd") Float price_usd,
                                             @Field("gateway") String gateway);

    // Add transaction details call
    @FormUrlEncoded
    @POST("/yofun/payment/save_txn/")
    Call<ResponseModel> saveTransactionDetails(@Field("username") String username,
                                               @Field("txn_status") String txn_status,
                                               @Field("service_id") String service_id,
                                               @Field("timeZone") String timeZone,
                                               @Field("txn_id") String txn_id,
                                               @Field("order_id") String order_id,
                                               @Field("payment_mode") String payment_mode,
                                               @Field("order_amount") String order_amount,
                                               @Field("contact_number") String contact_number,
                                               @Field("plan_type") String plan_type,
                                               @Field("vip_days") int vip_days,
                                               @Field("diamonds") int diamonds,
                                               @Field("plan_name") String plan_name,
                                               @Field("app_name") String app_name,
                                               @Field("country") String country,
                                               @Field("price_usd") Float price_usd);

    // Get Location
    @FormUrlEncoded
    @POST("/auth/yofunAuth/getAddressLatLong/")
    Call<LocationAddressModel> fetchLocation(@Field("latitude") String latitude,
                                @Field("longitude") String longitude);

    // Call to get updated message user
    @Headers({"Content-type: application/json"})
    @POST("/yofun/chat/messageUserList/")
    Call<UpdatedUserListModel> fetchUpdatedMessageUserList(@Body List<String> users);

    /**
     * This takes no parameters and returns the video list from a plain GET. A Call can be executed
     * only once, so a retry needs a clone of the Call or a fresh call to this method.
     */
    @GET("/fetchvideos/")
    Call<UserVideoListModel> getAllVideos();

    // Fetch current user points
    @FormUrlEncoded
    @POST("/yocool/diamond/diamondDetailsCount/")
    Call<UserPointsDetailsModel> fetchUserPoints(@Field("username") String username,
                                                 @Field("timeZone") String timeZone);

    // Report host
    @FormUrlEncoded
    @POST("/yofun/home/reportHost/")
    Call<ReportHostResponseModel> reportHost(@Field("user_id") String user_id,
                                             @Field("host_id") String host_id,
                                             @Field("report") List<String> report,
                                             @Field("other") String other,
                                             @Field("report_time") String report_time);

    // Call to send and save user Diamond Txn details
    @POST("/yome/point/pointDiamondTxn/")
    Call<DiamondTransactionResponseModel> sendDiamondTransactionDetails(@Body JsonObject jsonBody);

    @Headers({"Authorization: key=YOUR_FCM_SERVER_KEY", "Content-Type:application/json"})
    @POST("/fcm/send")
    Call<ResponseBody> sendNotification(@Body JsonObject jsonBody);

    // Fetch live video list
    @Headers({"Content-Type: application/json"})
    @POST("/yofun/live/videoShow/")
    Call<VideoListModel> fetchVideoList(@Body String body);

    // Send reply to hi message
    @POST("/yofun/bot/replyOfHiYofun")
    Call<ResponseModel> sendHiReply(@Body JsonObject jsonBody);

    /**
     * This sends the same GET to the same path as getAllVideos and maps the reply to the same
     * model type. Either method can be called to load the list.
     */
    @GET("/fetchvideos/")
    Call<UserVideoListModel> getVideos();

    // Get country code call
    @GET("/auth/yomeAuth/countrycode/{country_name}")
    Call<JsonObject> getCountryCode(@Path(value = "country_name", encoded = true) String countryName);

    // Coda payments init transaction
    @POST("/airtime/api/restful/v1.0/Payment/init.json")
    Call<initResult> fetchCodaTxnId(@Body String body);

    // Fetch Linked Account
    @FormUrlEncoded
    @POST("/yofun/linkedAccount/fetchLinkedAccount/")
    Call<AccountListModel> fetchLinkedAccount(@Field("username") String username);

    // Post Linked Account
    @FormUrlEncoded
    @POST("/yofun/linkedAccount/postLinkedAccount/")
    Call<AccountListModel> postLinkedAccount(@Field("username") String username,
                                             @Field("linked_source") String linked_source);
}
