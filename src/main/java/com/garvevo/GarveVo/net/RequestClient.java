/*
 * Builds the request URL and, for some calls, a RequestParams body for each server operation the
 * app uses, then hands the URL, listener, expected response class and the caller's object to
 * HttpUtil.get or HttpUtil.post. String arguments placed in a query string go through encode,
 * while int and Long ids are appended as they are. A few calls read shared state instead of their
 * arguments: MainActivity.oid for video details, and values in SharePreferenceUtils for the router
 * id and the registration body, so those values must be stored before such a call. Every public
 * method is static and returns nothing, so results arrive only through the listener.
 */
package com.garvevo.GarveVo.net;

import android.util.Log;

import com.garvevo.GarveVo.config.ApiUrl;
import com.garvevo.GarveVo.net.Response.BaseResponse;
import com.garvevo.GarveVo.net.Response.ChapterDetailListResponse;
import com.garvevo.GarveVo.net.Response.ChapterResponse;
import com.garvevo.GarveVo.net.Response.CollectListResponse;
import com.garvevo.GarveVo.net.Response.ExamListResponse;
import com.garvevo.GarveVo.net.Response.ExamResponse;
import com.garvevo.GarveVo.net.Response.ExerciseResponse;
import com.garvevo.GarveVo.net.Response.FaceIdResponse;
import com.garvevo.GarveVo.net.Response.FaceReLoginResponse;
import com.garvevo.GarveVo.net.Response.ForceUpdateResponse;
import com.garvevo.GarveVo.net.Response.InOrOutResponse;
import com.garvevo.GarveVo.net.Response.LessonListResponse;
import com.garvevo.GarveVo.net.Response.LoginResponse;
import com.garvevo.GarveVo.net.Response.LuyouConnectionRespsonse;
import com.garvevo.GarveVo.net.Response.MacIdResponse;
import com.garvevo.GarveVo.net.Response.NewsDetailResponse;
import com.garvevo.GarveVo.net.Response.NewsResponse;
import com.garvevo.GarveVo.net.Response.OrderListResponse;
import com.garvevo.GarveVo.net.Response.PersonInfoResponse;
import com.garvevo.GarveVo.net.Response.RegisterCityResponse;
import com.garvevo.GarveVo.net.Response.RegisterCompanyList;
import com.garvevo.GarveVo.net.Response.RegisterCountyResponse;
import com.garvevo.GarveVo.net.Response.RegisterFaceResponse;
import com.garvevo.GarveVo.net.Response.RegisterTownResponse;
import com.garvevo.GarveVo.net.Response.SignInResponse;
import com.garvevo.GarveVo.net.Response.TimeAndCodeResponse;
import com.garvevo.GarveVo.net.Response.TypeListResponse;
import com.garvevo.GarveVo.net.Response.UploadResponse;
import com.garvevo.GarveVo.net.Response.VerificationCodeResponse;
import com.garvevo.GarveVo.net.Response.VideoDetailResponse;
import com.garvevo.GarveVo.ui.MainActivity;
import com.garvevo.GarveVo.utils.SharePreferenceUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求类
 */
public class RequestClient {

	/**
	 * Percent-encodes a value as UTF-8 for a query string, so spaces and separators in user input
	 * cannot split the URL or add parameters; for example "a b&c" becomes "a+b%26c". A null value
	 * becomes the text "null" through String.valueOf, and if UTF-8 were unsupported the raw text
	 * would be returned unencoded.
	 */
	private static String encode(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * 登录，用户输入用户名密码
	 */
	public static void LoginAccount(String userName,String PassWord, VolleyRequestListener listener, Object object) {
		// User name and password are both encoded and sent as query parameters of a GET request;
		// the face login below expects the same LoginResponse type.
		HttpUtil.get(ApiUrl.LOGIN_ACCOUNT + "?userName=" + encode(userName) + "&password=" + encode(PassWord), listener, LoginResponse.class, object);
	}

	/**
	 * 根据用户名获取faceID
	 */
	public static void GetFaceIdByUserName(String userName, VolleyRequestListener listener, Object object) {
		// The account name is sent as person.account, and FaceIdResponse is passed as the expected
		// reply type.
		HttpUtil.get(ApiUrl.GET_FACEID + "?person.account=" + encode(userName), listener, FaceIdResponse.class, object);
	}
	/**
	 * 人脸注册
	 */
	public static void FaceRegister(String userName,String faceId,String captcha, VolleyRequestListener listener, Object object){
		// Account, face id and captcha are each encoded separately and then joined with & into
		// three query parameters.
		HttpUtil.get(ApiUrl.REGISTER_FACEID + "?person.account="+encode(userName)+"&person.faceId=" + encode(faceId) + "&captcha=" + encode(captcha), listener, RegisterFaceResponse.class, object);
	}

	/**
	 * 刷脸登录
	 */
	public static void LoginAccountByFace(String userName,String faceId, VolleyRequestListener listener, Object object) {
		HttpUtil.get(ApiUrl.LOGIN_ACCOUNT_BY_FACE + "?userName=" + encode(userName) + "&faceId=" + encode(faceId), listener, LoginResponse.class, object);
	}

	/**
	 * 获取订单列表
	 */
	public static void OrderList(VolleyRequestListener listener, Object object){
		HttpUtil.get(ApiUrl.ORDER_List, listener, OrderListResponse.class, object);
	}

	/**
	 * 获取课程列表
	 */
	public static void LessonList(int id,VolleyRequestListener listener, Object object){
		// The id is appended directly to LESSON_LIST, so that constant must already end with the
		// parameter name or path separator the id belongs to; an int needs no encoding.
		HttpUtil.get(ApiUrl.LESSON_LIST + id, listener, LessonListResponse.class, object);
	}

	/**
	 * 获取章列表
	 */
	public static void ChapterList(int id,VolleyRequestListener listener, Object object){
		// Same pattern as LessonList, using the chapter endpoint and ChapterResponse.
		HttpUtil.get(ApiUrl.LESSON_CHAPTER + id, listener, ChapterResponse.class, object);
	}

	/**
	 * 获取个人信息
	 */
	public static void getUserInfo(VolleyRequestListener listener, Object object){
		HttpUtil.get(ApiUrl.PERSON_INFO, listener, PersonInfoResponse.class, object);
	}

	/**
	 * 获取小节列表
	 */
	public static void ChapterDetail(int id,VolleyRequestListener<ChapterDetailListResponse> listener, Object object){
		HttpUtil.get(ApiUrl.CHAPTER_DETAIL+id, listener, ChapterDetailListResponse.class, object);
	}

	/**
	 * 获取视频详情
	 */
	public static void ClassVideoDetail(int vid,VolleyRequestListener<VideoDetailResponse> listener, Object object){
			// The order id is read from the static MainActivity.oid rather than passed in, so it
			// must be set for the current order before this call; with vid 12 and oid 3 the URL
			// ends in 12&order.id=3.
			HttpUtil.get(ApiUrl.CLASS_VIDEO_DETAIL + vid + "&order.id=" + MainActivity.oid, listener, VideoDetailResponse.class, object);
		Log.e("TAG", "Url = : " +vid+"---"+MainActivity.oid);
	}

	/**
	 * 发送心跳
	 */
	public static void sendheart(int id,String ip,VolleyRequestListener listener, Object object){
		// The URL is three constants with the id and the encoded IP placed between them, so
		// LUYOU_IP and LUYOU_OS must carry their own separators and parameter names.
		HttpUtil.get(ApiUrl.LUYOU_ID+id+ApiUrl.LUYOU_IP+encode(ip)+ApiUrl.LUYOU_OS, listener, BaseResponse.class, object);
	}

	/**
	 * 更改密码
	 */
	public static void changepwd(int id,String oldPassword,String password,VolleyRequestListener listener, Object object){
		//指定post请求后台变量名和值
		RequestParams params = new RequestParams();
		// Both passwords go only into the POST parameters, not the URL; only the id is appended to
		// the path.
		params.put("oldPassWord", oldPassword);
		params.put("person.passWord", password);
		HttpUtil.post(ApiUrl.CHANGE_PASSWORD_A+id, params, listener, BaseResponse.class, object);
	}

	/**
	 * 获取收藏全部列表
	 */
	public static void collectlist(VolleyRequestListener listener, Object object){
		HttpUtil.get(ApiUrl.COLLECT_LIST, listener, CollectListResponse.class, object);
	}

	/**
	 * 考试历史
	 */
	public static void examlist(VolleyRequestListener listener, Object object){
		HttpUtil.get(ApiUrl.EXAMHISTORY, listener, ExamListResponse.class, object);
	}

	/**
	 * 修改个人信息
	 */
	public static void changeUserInfo(int id, String name, String phonenum, String email, String address,
						String workType, String sex, String school, String education, String major,
						String birthDate, String age, VolleyRequestListener listener, Object object) {
		//指定post请求后台变量名和值
		RequestParams params = new RequestParams();
		// The same twelve fields are put into the POST parameters here and again into the query
		// string built below.
		params.put("person.id", id);
		params.put("person.name", name);
		params.put("person.mobilePhone", phonenum);
		params.put("person.email", email);
		params.put("person.address", address);
		params.put("person.workType", workType);
		params.put("person.sex", sex);
		params.put("person.school",school);
		params.put("person.education",education);
		params.put("person.major",major);
		params.put("person.birthDate",birthDate);
		params.put("person.age",age);

		// Every string is encoded but the int id is not. The string starts with person.id= and is
		// appended straight after CHANGE_USERINFO, so that constant has to end with '?' or '&'.
		String para = "person.id="+id+"&person.name="+encode(name)+"&person.mobilePhone="+encode(phonenum)+"&person.email="+
				encode(email)+"&person.address="+encode(address)+"&person.workType="+encode(workType)+"&person.sex="+encode(sex)
				+"&person.school="+encode(school)+"&person.education="+encode(education)+"&person.major="+encode(major)+
				"&person.birthDate="+encode(birthDate)+ "&person.age="+encode(age);
		Log.e("TAG", "changeUserInfoURL: "+ApiUrl.CHANGE_USERINFO+para );
				HttpUtil.post(ApiUrl.CHANGE_USERINFO+para, params, listener, BaseResponse.class, object);
	}

	/**
	 * 获取验证码
	 */
	public static void getVertificationCode(String mobileNum, VolleyRequestListener<VerificationCodeResponse> listener,
											Object object) {
		// The encoded phone number is appended to the constant, which must therefore end with the
		// parameter name.
		HttpUtil.get(ApiUrl.GET_VERIFICATION_CODE + encode(mobileNum), listener, VerificationCodeResponse.class, object);
	}

	/**
	 * 创建 account 验证是否符合要求
	 */
	public static void checkId(String id,VolleyRequestListener listener, Object object) {
		// Sends the encoded account text for the server to check, and expects a plain BaseResponse
		// as the answer.
		HttpUtil.get(ApiUrl.CHECK_ID+encode(id), listener, BaseResponse.class, object);
	}

	/**
	 * 获取人员工种列表
	 */
	public static void gettypeList(VolleyRequestListener<TypeListResponse> listener, Object object) {
		HttpUtil.get(ApiUrl.PERSONTYPE, listener, TypeListResponse.class, object);
	}

	/**
	 * 获取人员城市列表
	 */
	public static void getCityName(int id,VolleyRequestListener<RegisterCityResponse> listener, Object object) {
		// The city, county and town lookups all call REGISTER_CITY with the given id and differ
		// only in the response class passed to HttpUtil.
		HttpUtil.get(ApiUrl.REGISTER_CITY+id, listener, RegisterCityResponse.class, object);
	}

	/**
	 * 获取人员区县列表
	 */
	public static void getCountyName(int id,VolleyRequestListener<RegisterCountyResponse> listener, Object object) {
		HttpUtil.get(ApiUrl.REGISTER_CITY+id, listener, RegisterCountyResponse.class, object);
	}

	/**
	 * 获取人员乡镇列表
	 */
	public static void getTownName(int id,VolleyRequestListener<RegisterTownResponse> listener, Object object) {
		HttpUtil.get(ApiUrl.REGISTER_CITY+id, listener, RegisterTownResponse.class, object);
	}

	/**
	 * 搜索公司列表
	 */
	public static void getCompanyList(String company,VolleyRequestListener<RegisterCompanyList> listener, Object object) {
		//指定post请求后台变量名和值
		RequestParams params = new RequestParams();
		params.put("company", company);
		// The company text is both put into the POST parameters and appended, encoded, to
		// SEARCH_COMPANY.
		HttpUtil.post(ApiUrl.SEARCH_COMPANY+encode(company), params, listener, RegisterCompanyList.class, object);
	}

	/**
	 * 提交个人信息
	 *
	 */
	public static void submit_userinfo(String personFaceId,String name, String pAddress, String pPhone, int pCompanyId, String identityNum,
					 String education, Long employeeTypeId, String pemail, String pPwd, String captcha, VolleyRequestListener listener, Object object) {
		//指定post请求后台变量名和值
		RequestParams params = new RequestParams();
		// Apart from the password and captcha, the body is filled from values saved in
		// SharePreferenceUtils rather than from the method arguments, so those values must be
		// stored before this call.
		params.put("person.passWord", pPwd);
		params.put("person.name", SharePreferenceUtils.getPersonName() );
		params.put("person.identityNum", SharePreferenceUtils.getidentityNum());
		params.put("person.education", SharePreferenceUtils.getPersonEdu());
		params.put("person.mobilePhone", SharePreferenceUtils.getPhoneNum());
		params.put("person.email",SharePreferenceUtils.getPersonEmail());
		// The address is the fixed prefix 江苏 followed by the saved city, county and town; for
		// example city A, county B and town C give 江苏ABC.
		params.put("person.address", "江苏"+SharePreferenceUtils.getPersonCity()+SharePreferenceUtils.getPersonCounty()+SharePreferenceUtils.getPersonTown());
		params.put("person.company.id", SharePreferenceUtils.getPersonCmapanyId());
		params.put("person.employeeType.id", SharePreferenceUtils.getPersonTypeId());
		params.put("person.faceId",SharePreferenceUtils.getPersonFaceId());
		params.put("captcha", captcha);

		// The query string uses the arguments instead, nine values joined in a fixed order by
		// SUBMIT_REGISTER_J and then B through I. Strings are encoded and the two ids are appended
		// as numbers, so a null employeeTypeId would appear as the text null.
		HttpUtil.post(ApiUrl.SUBMIT_REGISTER+ ApiUrl.SUBMIT_REGISTER_J + encode(personFaceId)
		+ ApiUrl.SUBMIT_REGISTER_B + encode(name) + ApiUrl.SUBMIT_REGISTER_C + encode(pemail) + ApiUrl.SUBMIT_REGISTER_D +
		encode(education) + ApiUrl.SUBMIT_REGISTER_E + employeeTypeId + ApiUrl.SUBMIT_REGISTER_F + encode(identityNum) +
		ApiUrl.SUBMIT_REGISTER_G + pCompanyId + ApiUrl.SUBMIT_REGISTER_H + encode(pAddress) + ApiUrl.SUBMIT_REGISTER_I + encode(pPhone),
				params, listener, BaseResponse.class, object);
	}

	/**
	 *参加考试
	 */
	public static void join_exam(int serviceId,int personId, VolleyRequestListener<ExamResponse> listener, Object object) {
		// The service id and the person id are joined by JOIN_EXAM_A and JOIN_EXAM_B, and
		// ExamResponse is the expected reply.
		HttpUtil.get(ApiUrl.JOIN_EXAM_A+serviceId+ApiUrl.JOIN_EXAM_B+personId, listener, ExamResponse.class, object);
	}

	/**
	 *提交考试
	 */
	public static void sumbit_examscore(int score,int examId, VolleyRequestListener listener, Object object) {
		// The score comes before the exam id, matching the order of SUBMIT_EXAM_A and
		// SUBMIT_EXAM_B.
		HttpUtil.get(ApiUrl.SUBMIT_EXAM_A+score+ApiUrl.SUBMIT_EXAM_B+examId, listener, BaseResponse.class, object);
	}

	/**
	 *参加模拟考试
	 */
	public static void join_exercise(int examId, VolleyRequestListener<ExerciseResponse> listener, Object object) {
		// Unlike most calls, the endpoint is a fixed address written here instead of an ApiUrl
		// constant, with the exam id passed as exam.id.
		HttpUtil.get("http://exam.portal.example/person_space/enterAppExamForGlobalTest?exam.id="+examId, listener, ExerciseResponse.class, object);
	}

	/**
	 * 学习确认
	 */
	public static void joinStudy(int personId, VolleyRequestListener listener, Object object) {
		HttpUtil.get(ApiUrl.STARTSTUDY + personId, listener, BaseResponse.class, object);
	}

	/**
	 * 获取规定学习时间和拍照时间，总学习时间
	 */
	public static void getPersonState(int personId, VolleyRequestListener<LuyouConnectionRespsonse> listener, Object object){
		// The router id comes from SharePreferenceUtils, so one must already be stored there; only
		// the person id comes from the argument.
		HttpUtil.get(ApiUrl.GETPERSONSTATE_A+personId+ApiUrl.GETPERSONSTATE_B+ SharePreferenceUtils.getRouterid(), listener, LuyouConnectionRespsonse.class, object);
	}
	/**
	 * 添加学习记录
	 */
	public static void addStudyHistory(int personId, VolleyRequestListener<TimeAndCodeResponse> listener, Object object){
		HttpUtil.get(ApiUrl.ADDSTUDYHISTORY + personId, listener, TimeAndCodeResponse.class, object);
	}

	/**
	 * 身份认证和获取规定学习时间
	 *
	 * */
	public static void getTimeAndCode(int personId, VolleyRequestListener<TimeAndCodeResponse> listener, Object object){
			// Same URL shape as getPersonState, but built with the GET_CODEANDTIME constants and
			// expecting TimeAndCodeResponse.
			HttpUtil.get(ApiUrl.GET_CODEANDTIME_A + personId + ApiUrl.GET_CODEANDTIME_B+ SharePreferenceUtils.getRouterid(), listener, TimeAndCodeResponse.class, object);

	}

	/**
	 *	开始学习记录
	 */
	public static void startPersonLearn(int startTimeMinute, int startTimeSecond, VolleyRequestListener listener, Object object){
		RequestParams params = new RequestParams();
		params.put("studyHistory.startTimeMinute",startTimeMinute);
		params.put("studyHistory.startTimeSecond",startTimeSecond);

		// The start minute and second are sent as query parameters of a GET request; for 5 and 30
		// the query is ?studyHistory.startTimeMinute=5&studyHistory.startTimeSecond=30.
		HttpUtil.get(ApiUrl.STARTPERSONLEARN+"?studyHistory.startTimeMinute="+startTimeMinute+"&studyHistory.startTimeSecond="+startTimeSecond,
				listener, BaseResponse.class,object);
	}

	/**
	 * 	结束学习记录
	 */
	public static void addPersonStudy(int oid, int contentId, int endTimeMinute, int endTimeSecond, int valid, VolleyRequestListener listener, Object object){
		//指定post请求后台变量名和值
		RequestParams params = new RequestParams();
		// Five values are put into the POST parameters and repeated in the same order in the query
		// string below; valid is passed through as an int.
		params.put("order.id",oid);
		params.put("studyHistory.endTimeMinute",endTimeMinute);
		params.put("studyHistory.endTimeSecond",endTimeSecond);
		params.put("valid",valid);
		params.put("videoContent.id",contentId);

		HttpUtil.post(ApiUrl.ADDPERSONSTUDY+"?order.id="+oid+"&studyHistory.endTimeMinute="+endTimeMinute
				+"&studyHistory.endTimeSecond="+endTimeSecond+"&valid="+ valid +"&videoContent.id="+contentId,
				params, listener,BaseResponse.class,object);
	}

	/**
	 * 扫码完成课程
	 *
	 * */
	public static void scanCode(String scanCode, int personId, VolleyRequestListener listener, Object object) {
		// The scanned text is encoded and then followed by SCANCODEA and the person id.
		HttpUtil.get(ApiUrl.SCANCODE+encode(scanCode)+ApiUrl.SCANCODEA+personId, listener, BaseResponse.class,object);
	}

	/**
	 * 检测是否签到成功
	 *
	 * */
	public static void checkfaceSuccess(int personId, VolleyRequestListener listener, Object object) {
		HttpUtil.get(ApiUrl.CHECKSUCCESS+personId, listener, BaseResponse.class,object);
	}

	/**
	 * 创建路由器获得路由器Id
	 *
	 * */
	public static void getRouterId(String macAddress, VolleyRequestListener<MacIdResponse> listener, Object object) {
		// The MAC address is encoded, so its colons are escaped, for example aa:bb becomes
		// aa%3Abb.
		HttpUtil.get(ApiUrl.ROUTER_ID+encode(macAddress), listener, MacIdResponse.class,object);
	}


	/**
	 * 上传签到记录
	 *
	 * */
	public static void signIn(String macAddress, int personId, VolleyRequestListener<SignInResponse> listener, Object object) {
		// signIn, signOut and signInOrOut share one URL shape: the encoded MAC address, then
		// &person.id= and the id. They differ only in endpoint and reply type.
		HttpUtil.get(ApiUrl.SIGNIN+encode(macAddress)+"&person.id="+personId, listener, SignInResponse.class,object);
	}

	/**
	 * 上传签退记录
	 *
	 * */
	public static void signOut(String macAddress, int personId, VolleyRequestListener listener, Object object) {
		HttpUtil.get(ApiUrl.SIGNOUT+encode(macAddress)+"&person.id="+personId, listener, BaseResponse.class,object);
	}

	/**
	 * 判断签到或签退
	 *
	 * */
	public static void signInOrOut(String macAddress, int personId, VolleyRequestListener<InOrOutResponse> listener, Object object) {
		HttpUtil.get(ApiUrl.INOROUT+encode(macAddress)+"&person.id="+personId, listener, InOrOutResponse.class,object);
	}


	/**
	 * 人脸注册
	 *
	 * */
	public static void faceRegist(String personName, VolleyRequestListener<FaceReLoginResponse> listener, Object object) {
		HttpUtil.get(ApiUrl.FACEREGIST+encode(personName), listener, FaceReLoginResponse.class,object);
	}

	/**
	 * 强制更新
	 *
	 */
	public static void forceUpdate(VolleyRequestListener<ForceUpdateResponse> listener, Object object) {
		HttpUtil.get(ApiUrl.FORCEUPDATE, listener, ForceUpdateResponse.class, object);
	}

	/**
	 * 签入/签出
	 *
	 */
	public static void faceCount(String account,String enteringTime,int purpose,int status,VolleyRequestListener<BaseResponse> listener, Object object) {
		// FaceCOUNT is followed directly by account=, so it must end with '?'. Purpose and status
		// are ints, and phoneType is always android here.
		HttpUtil.get(ApiUrl.FaceCOUNT+ "account="+encode(account)+"&enteringTime="+encode(enteringTime)+"&purpose="+purpose+"&status="+status+"&phoneType=android", listener, BaseResponse.class, object);
	}



	/**
	 * 请求新闻列表
	 *
	 */
	public static void getNews(VolleyRequestListener<NewsResponse> listener, Object object) {
		HttpUtil.get("http://portal.example/news/news/getAnpeiAllNewsAction", listener, NewsResponse.class, object);
	}

	/**
	 * read新闻
	 *
	 */
	public static void readNews(int id,VolleyRequestListener<NewsDetailResponse> listener, Object object) {
		// The news id is appended as news.id to a fixed address.
		HttpUtil.get("http://portal.example/news/getNewsByIdAction?news.id="+id, listener, NewsDetailResponse.class, object);
	}

	/**
	 * 上传照片
	 */
	public static void uploadPic(File file, int type, VolleyRequestListener<UploadResponse> listener, Object object){
		RequestParams params = new RequestParams();
		// The file object and the type go into RequestParams under the keys uploadPic and type;
		// how the file is written into the request is left to RequestParams and HttpUtil.
		params.put("uploadPic",file);
		params.put("type",type);
		HttpUtil.post("http://www.portal.example/company_space/uploadPersonPicture", params, listener, UploadResponse.class, object);
	}

	

}
