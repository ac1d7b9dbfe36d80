/*
 * Declares the HTTP endpoints that Retrofit turns into a client, each returning an RxJava
 * Observable of HttpResult that wraps the typed payload Gson decodes from the response. Methods
 * with a fixed path in @GET or @POST resolve it against the base URL of the Retrofit that built
 * the proxy. Network builds that proxy on Protocols.getHost, so "app/homePage" lands under
 * patient-api/. Methods with an @Url parameter let the caller choose the address on each call,
 * which is how the numbered variants such as getDocList and bindDoctor2 are reached. @Multipart
 * methods send one MultipartBody.Part, while getOcrUserInfo and getValidate post an already
 * assembled MultipartBody as the whole body. No request leaves until the returned Observable is
 * subscribed.
 */
package com.example.lib_network.base;

import com.example.lib_network.bean.AddDoctorResp;
import com.example.lib_network.bean.AddDoctorResp2;
import com.example.lib_network.bean.ArticleData;
import com.example.lib_network.bean.DocBean;
import com.example.lib_network.bean.DocBean2;
import com.example.lib_network.bean.DocItemResp;
import com.example.lib_network.bean.DocItemResp2;
import com.example.lib_network.bean.DoctorReq;
import com.example.lib_network.bean.DoctorResp;
import com.example.lib_network.bean.ExitReq;
import com.example.lib_network.bean.FaceIdResp;
import com.example.lib_network.bean.FamilyBean;
import com.example.lib_network.bean.HomeDataBean;
import com.example.lib_network.bean.HospitalItemBean;
import com.example.lib_network.bean.HttpResult;
import com.example.lib_network.bean.IDCardData;
import com.example.lib_network.bean.IdBean;
import com.example.lib_network.bean.ImOrderIdInfo;
import com.example.lib_network.bean.ImOrderIdInfo2;
import com.example.lib_network.bean.KeyBean;
import com.example.lib_network.bean.LoginReq;
import com.example.lib_network.bean.MeInfoResp;
import com.example.lib_network.bean.MiniBean;
import com.example.lib_network.bean.OrderDocId;
import com.example.lib_network.bean.OrderDocId2;
import com.example.lib_network.bean.OrderDocIdStatus;
import com.example.lib_network.bean.OrderIdInfo;
import com.example.lib_network.bean.OrderIdInfo2;
import com.example.lib_network.bean.OrderVoReq;
import com.example.lib_network.bean.OrderVoReq2;
import com.example.lib_network.bean.PatientIcon;
import com.example.lib_network.bean.PayDataCreate;
import com.example.lib_network.bean.PayDataResp;
import com.example.lib_network.bean.SystemMsgAcBean;
import com.example.lib_network.bean.SystemReq;
import com.example.lib_network.bean.UpdataBaseInfo;
import com.example.lib_network.bean.UpdataBean;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

import rx.Observable;

/***********************************************************************************************
 * <p>
 * <p>类说明：
 * <p> 接口http 接口
 **********************************************************************************************/
public interface DataService {

  // 小程序签名接口
  @POST
  Observable<HttpResult<String>> getMiniLinkUrl(@Url String url, @Body MiniBean miniBean);

  /**
   * The address comes from the caller: a relative value is resolved against the base URL and an
   * absolute one replaces it. The KeyBean goes out as the JSON body, with null fields included
   * because Network's Gson uses serializeNulls.
   */
  @POST
  Observable<HttpResult<HospitalItemBean>> hospitalConfig(@Url String url, @Body KeyBean keyBean);

  /**
   * Typed as Object, so Gson maps the data field to its default JSON types (maps, lists, strings,
   * numbers, booleans), and callers that read it must cast to match.
   */
  @POST
  Observable<HttpResult<Object>> getPatientIcon(@Url String url, @Body PatientIcon patientIcon);

  //获取小程序评价链接
  @POST
  Observable<HttpResult<String>> getLinkUrl(@Url String url, @Body IdBean idBean);

    //通过扫描身份证正面获取用户信息的接口
    @POST("login/getOcrUserInfo")
    Observable<HttpResult<IDCardData>> getOcrUserInfo(@Body MultipartBody file);

    //上传头像
    @Multipart
    @POST("user/avatar")
    Observable<HttpResult<String>> uploadAvatar(@Part MultipartBody.Part file);

    //上传图片
    @Multipart
    @POST("upload")
    Observable<HttpResult<String>> uploadPicture(@Part MultipartBody.Part file);

    //更新基本信息
    @POST("user/updateBaseInfo")
    Observable<HttpResult<UpdataBaseInfo>> upDateBaseInfo(@Body UpdataBaseInfo info);

    //发送验证码
    @GET("login/sms/otp/register/{mobile}")
    Observable<HttpResult<Object>> getSmsCode(@Path("mobile") String mobile);

  //验证码登录
  @POST("login/otpLogin")
  Observable<HttpResult<FaceIdResp>> getLogin(@Body LoginReq bean);



  //首页接口
  @GET("app/homePage")
  Observable<HttpResult<HomeDataBean>> getHomeData();

  //我的页面接口
  @GET("app/minePage")
  Observable<HttpResult<MeInfoResp>> getInfo();

  //获取问诊医生列表
  @POST("consult/listMyDoctor")
  Observable<HttpResult<List<DocBean>>> getDocInfo(@Body DocItemResp resp);

  //获取问诊医生列表2
  @POST
  Observable<HttpResult<List<DocBean2>>> getDocList(@Url String Url,@Body DocItemResp2 resp);

    //更新用户登录态
    @POST("login/isLogin")
    Observable<HttpResult<Object>> upDateToken();

    //登出
    @POST("login/logout")
    Observable<HttpResult<Object>> logout();

  //获取问诊医生信息
  @POST("consult/order/selectListByAccIds")
  Observable<HttpResult<List<DoctorReq>>> getSelectListByAccids(@Body DoctorResp resp);

  //添加医生2
  @POST
  Observable<HttpResult<Object>> bindDoctor2(@Url String Url,@Body AddDoctorResp2 resp);

  //添加医生
  @POST("myDoctor/bind")
  Observable<HttpResult<Object>> bindDoctor(@Body AddDoctorResp resp);

  //根据问诊医生idx获取订单号
  @POST
  Observable<HttpResult<PayDataResp>> getOrderId2(@Url String url,@Body OrderDocId2 req);

    //更新问诊人信息
    @GET
    Observable<HttpResult<Object>> updatePatientInfo(@Url String url);

    //根据问诊医生idx获取订单号
  @POST("consult/order/create")
  Observable<HttpResult<PayDataResp>> getOrderId(@Body OrderDocId req);

    //关闭订单
    @GET("consult/order/orderCloseOrder/{orderNo}")
    Observable<HttpResult<Object>> getClosedOrder(@Path("orderNo") String orderNo);

    //关闭订单
    @GET
    Observable<HttpResult<Object>> getClosedOrder2(@Url String url);

  //获取IM订单号获取
  @GET("consult/order/ssdOrderStatus/{doctorAccid}")
  Observable<HttpResult<ImOrderIdInfo>> getOrderInfo(@Path("doctorAccid") String id);

  //获取IM订单号获取
  @POST
  Observable<HttpResult<ImOrderIdInfo2>> getOrderInfo2(@Url String url, @Body OrderDocIdStatus docIdStatus);

  /**
   * Counterpart of getOrderReq, which posts OrderVoReq to the fixed path
   * consult/patient/thirdOrder; this one takes both its target address and an OrderVoReq2 body
   * from the caller and decodes the reply as OrderIdInfo2.
   */
  @POST
  Observable<HttpResult<OrderIdInfo2>> getOrderReq2(@Url String url, @Body OrderVoReq2 orderVoReq2);

  //获取患者手机号
  @POST("login/getPatientMobile")
  Observable<HttpResult<String>> getPhone(@Body ExitReq exitReq);

  //定制方案入口
  @POST("consult/patient/thirdOrder")
  Observable<HttpResult<OrderIdInfo>> getOrderReq(@Body OrderVoReq orderVoReq);

  //创建用药订单
  @POST("order/create")
  Observable<HttpResult<PayDataResp>> addOrder(@Body PayDataCreate orderVoReq);

  //定制用药方案入口
  @POST("consult/drug/detail")
  Observable<HttpResult<ImOrderIdInfo>> getPreOrderId(@Body OrderDocId req);

  //获取系统消息
  @POST("consult/sysMsgThirdList")
  Observable<HttpResult<List<SystemMsgAcBean>>> getSystemMsgList(@Body SystemReq req);

  //文章列表
  @POST("article")
  Observable<HttpResult<List<ArticleData>>> getArticle();

  //人脸识别登录
  @POST("login/faceLogin")
  Observable<HttpResult<FaceIdResp>> getValidate(@Body MultipartBody file);

  //检查新版本接口
  @POST("app/latestVersion")
  Observable<HttpResult<UpdataBean>> latestVersion();

  //获取家庭信息
  @GET("family")
  Observable<HttpResult<FamilyBean>> getFamily();

}
