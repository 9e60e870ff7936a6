/*
 * Static wrappers around the single private SharedPreferences file "userGuide". Every accessor
 * first calls initUserGuideShare, which opens the file lazily from the application context. It
 * holds the login session and user name, the registration draft under "regis_" keys (filled step
 * by step, partly cleared by deleteRegistInfo), selected service and exam ids, PDF ids, signing
 * state, and router, MAC and Wi-Fi SSID details. The login password is kept only in a static field
 * and is lost when the process ends. Each write uses its own editor and a synchronous commit.
 */
package com.garvevo.GarveVo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvevo.GarveVo.config.MyApplication;
import com.garvevo.GarveVo.net.Response.LoginResponse;

public class SharePreferenceUtils {
	/**
	 * Null until the first accessor runs; it is then opened from the application context, so it
	 * does not depend on any activity's lifetime.
	 */
	private static SharedPreferences userGuideShare = null;
	/**
	 * 登录密码只留在内存里，不写进配置文件
	 */
	private static String password = "";

	private static void initUserGuideShare() {
		if (null == userGuideShare) {
			userGuideShare = MyApplication.getContext().getSharedPreferences(
					"userGuide", Context.MODE_PRIVATE);
		}
	}

	/**
	 * 初始化登陆的个人信息
	 * @param response
	 */
	public static void initUserInfo(LoginResponse response, String userName, String passWord) {
		initUserGuideShare();
		// With a null response nothing is written and the in-memory password keeps its old value.
		if (null != response) {
			userGuideShare.edit()
					.putString("JSESSIONID", response.JSESSIONID).commit();
			userGuideShare.edit().putString("userName", userName).commit();
			// Removes any "password" entry already in the file so that the password lives only in
			// the static field; the separate "pwd" key is not touched.
			userGuideShare.edit().remove("password").commit();
			password = passWord;
		}
	}

	/**
	 * 使用人脸识别登录时，设置用户信息
	 * @param response
	 * @param userName
	 * @param faceId
     */
	public static void initUserInfoByFaceLogin(LoginResponse response, String userName, String faceId) {
		initUserGuideShare();
		if (null != response) {
			userGuideShare.edit()
					.putString("JSESSIONID", response.JSESSIONID).commit();
			userGuideShare.edit().putString("userName", userName).commit();
			// The face-login id goes under "faceId", which is a different key from the
			// registration key "regis_personFaceId"; this path leaves the password untouched.
			userGuideShare.edit().putString("faceId", faceId).commit();
		}
	}

	public static int getID() {
		// Returns 0 without reading the file; the stored id comes from getPersonID.
		return 0;
	}

	/**
	 * 获取登陆后的session
	 * @return
     */
	public static String getSessionId() {
		initUserGuideShare();
		// Returns "" before any login has stored a session.
		return userGuideShare.getString("JSESSIONID", "");
	}

	public static void initUserPwd(String passWord) {
		initUserGuideShare();
		// Persists under "pwd", which is independent of the in-memory password read by
		// getPassword.
		userGuideShare.edit().putString("pwd", passWord).commit();
	}

	/**
	 * 获取保存的密码（pwd）
	 * @return
     */
	public static String getPwd() {
		initUserGuideShare();
		return userGuideShare.getString("pwd", "");
	}

	public static void ChangePassword(String password) {
		// Replaces only the in-memory value; nothing in the preferences file changes.
		SharePreferenceUtils.password = password;
	}

	/**
	 * 获取本次登录的密码（只在内存中）
	 * @return
     */
	public static String getPassword() {
		return password;
	}

	public static void inituserName(String userName) {
		initUserGuideShare();
		// Shares the "userName" key with both login methods, so whichever writes last wins.
		userGuideShare.edit().putString("userName", userName).commit();
	}

	/**
	 * 获取保存的用户名
	 * @return
     */
	public static String getUsername() {
		initUserGuideShare();
		return userGuideShare.getString("userName", "");
	}

	public static void initPersonId(LoginResponse response) {
		initUserGuideShare();
		// A null response skips the write, so getPersonID keeps returning the old value or 0.
		if (null != response)
			userGuideShare.edit().putInt("id", response.id).commit();
	}

	public static int getPersonID() {
		initUserGuideShare();
		return userGuideShare.getInt("id", 0);
	}

	/**
	 * 注册时用的身份证号
	 * @param identityNum
     */
	public static void initidentityNum(String identityNum) {
		initUserGuideShare();
		userGuideShare.edit().putString("regis_userinitidentityNum", identityNum).commit();
	}

	public static String getidentityNum() {
		initUserGuideShare();
		return userGuideShare.getString("regis_userinitidentityNum", "");
	}

	/**
	 * 注册时的手机号码
	 * @param phonenum
     */
	public static void initPhonenum(String phonenum) {
		initUserGuideShare();
		// RegisterPhoneActivity calls this only after a verification code request succeeds.
		userGuideShare.edit().putString("regis_userPhoneNum", phonenum).commit();
	}
	public static String getPhoneNum(){
		initUserGuideShare();
		return userGuideShare.getString("regis_userPhoneNum", "");
	}

	/**
	 * 注册时个人身份id
	 * @param iId
     */
	public static void initPersonTypeId(int iId) {
		initUserGuideShare();
		userGuideShare.edit().putInt("regis_PersonTypeId", iId).commit();
	}

	public static long getPersonTypeId() {
		initUserGuideShare();
		// Stored as an int and widened to long on return; it defaults to 0 when unset.
		return userGuideShare.getInt("regis_PersonTypeId", 0);
	}

	/**
	 * 注册时的学历
	 * @param personEducation
     */
	public static void initPersonEdu(String personEducation) {
		initUserGuideShare();
		userGuideShare.edit().putString("regis_PersonEdu", personEducation).commit();
	}

	public static String getPersonEdu(){
		initUserGuideShare();
		return userGuideShare.getString("regis_PersonEdu", "");
	}

	/**
	 * 注册时的个人姓名
	 * @param personName
     */
	public static void initPersonName(String personName) {
		initUserGuideShare();
		userGuideShare.edit().putString("regis_personName",personName).commit();
	}

	public static String getPersonName() {
		initUserGuideShare();
		return userGuideShare.getString("regis_personName", "");
	}

	/**
	 * 注册时的个人email
	 * @param personEmail
     */
	public static void initPersonEmail(String personEmail) {
		initUserGuideShare();
		userGuideShare.edit().putString("regis_personEmail",personEmail).commit();
	}

	public static String getPersonEmail() {
		initUserGuideShare();
		return userGuideShare.getString("regis_personEmail", "");
	}


	/**
	 * 注册时所选的公司id
	 * @param personCompanyId
     */
	public static void initPersonCompanyId(int personCompanyId){
		initUserGuideShare();
		userGuideShare.edit().putInt("regis_personCompany",personCompanyId).commit();
	}

	public static int getPersonCmapanyId(){
		initUserGuideShare();
		return userGuideShare.getInt("regis_personCompany",0);
	}

	/**
	 * 注册时所选择的地址，市
	 * @param personCity
     */
	public static void initpersonCity(String personCity) {
		initUserGuideShare();
		userGuideShare.edit().putString("regis_personCity",personCity).commit();
	}

	public static String getPersonCity() {
		initUserGuideShare();
		return userGuideShare.getString("regis_personCity","");
	}

	/**
	 * 注册时所选择的地址，县
	 * @param PersonCounty
     */
	public static void initPersonCounty(String PersonCounty) {
		initUserGuideShare();
		userGuideShare.edit().putString("regis_personCounty",PersonCounty).commit();
	}

	public static String getPersonCounty() {
		initUserGuideShare();
		return userGuideShare.getString("regis_personCounty","");
	}

	/**
	 * 注册时所选择地址信息，乡镇
	 * @param PersonTown
     */
	public static void initPersonTown(String PersonTown) {
		initUserGuideShare();
		userGuideShare.edit().putString("regis_personTown",PersonTown).commit();
	}

	public static String getPersonTown() {
		initUserGuideShare();
		return userGuideShare.getString("regis_personTown","");
	}

	/**
	 * 选择的项目id
	 * @param id
     */
	public static void initServiceId(int id) {
		initUserGuideShare();
		userGuideShare.edit().putInt("service_id", id).commit();
	}

	public static int getServiceId() {
		initUserGuideShare();
		// Defaults to 0 when no service has been chosen.
		return userGuideShare.getInt("service_id", 0);
	}

	public static void initExamId(int examId) {
		initUserGuideShare();
		userGuideShare.edit().putInt("exam_id", examId).commit();
	}
	public static int getExamId() {
		initUserGuideShare();
		return userGuideShare.getInt("exam_id", 0);
	}

	/**
	 * 注册时填写的公司名字
	 * @param name
     */
	public static void initCompanyName(String name) {
		initUserGuideShare();
		userGuideShare.edit().putString("regis_companyName",name).commit();
	}

	public static String getCompanyName() {
		initUserGuideShare();
		return userGuideShare.getString("regis_companyName","");
	}

	/**
	 * 注册时所选的个人信息
	 * @param type
     */
	public static void initPersonType(String type) {
		initUserGuideShare();
		userGuideShare.edit().putString("regis_personType",type).commit();
	}

	public static String getPersonType() {
		initUserGuideShare();
		return userGuideShare.getString("regis_personType","");
	}

	/**
	 * 注册时的faceId
	 * @param faceId
     */
	public static void initPersonFaceId(String faceId) {
		initUserGuideShare();
		userGuideShare.edit().putString("regis_personFaceId",faceId).commit();
	}

	public static String getPersonFaceId(){
		initUserGuideShare();
		return userGuideShare.getString("regis_personFaceId","");
	}

	/**
	 * 删除本地储存的注册信息
	 */
	public static void deleteRegistInfo(){
		// Removes six keys: type id, face id, company id, email, education and identity number.
		// Phone, name, city, county, town, company name and person type stay stored.
		initUserGuideShare();
		userGuideShare.edit().remove("regis_PersonTypeId").commit();
		userGuideShare.edit().remove("regis_personFaceId").commit();
		userGuideShare.edit().remove("regis_personCompany").commit();
		userGuideShare.edit().remove("regis_personEmail").commit();
		userGuideShare.edit().remove("regis_PersonEdu").commit();
		userGuideShare.edit().remove("regis_userinitidentityNum").commit();
	}

	//------PDF的oid
	public static void initOid(int oid){
		initUserGuideShare();
		userGuideShare.edit().putInt("person_oid",oid).commit();
	}

	public static int getOid() {
		initUserGuideShare();
		// The default of -1 sets an unset id apart from a real id of 0; getContentId uses the same
		// convention.
		return userGuideShare.getInt("person_oid", -1);
	}

	//-----pdf的content Id
	public static void initContentId(int ContentId){
		initUserGuideShare();
		userGuideShare.edit().putInt("ContentId",ContentId).commit();
	}

	public static int getContentId() {
		initUserGuideShare();
		return userGuideShare.getInt("ContentId", -1);
	}

	//------是否已经签名
	public static void initSignState(boolean flag) {
		initUserGuideShare();
		userGuideShare.edit().putBoolean("signstate",flag).commit();
	}

	public static boolean getSignState() {
		initUserGuideShare();
		// Reads as true when the flag has never been written.
		return userGuideShare.getBoolean("signstate", true);
	}

	/**
	 * 本地连接认证需要
	 * @param routerId
	 */
	public static void initRouterid(int routerId){
		initUserGuideShare();
		userGuideShare.edit().putInt("routerId", routerId).commit();
	}
	public static int getRouterid(){
		initUserGuideShare();
		// Returns 0 when no router id is stored or after deleteRouterId.
		return userGuideShare.getInt("routerId", 0);
	}

	public static void initMac(String macAddress){
		initUserGuideShare();
		userGuideShare.edit().putString("macAddress", macAddress).commit();
	}
	public static String getMac(){
		initUserGuideShare();
		return userGuideShare.getString("macAddress", "");
	}


	/**
	 * Clearing the MAC leaves the router id and SSID in place, so each value has its own delete
	 * method.
	 */
	public static void deleteMac(){
		initUserGuideShare();
		userGuideShare.edit().remove("macAddress").commit();
	}
	public static void deleteRouterId(){
		initUserGuideShare();
		userGuideShare.edit().remove("routerId").commit();
	}

	public static void initwifiSSID(String wifiSSID){
		initUserGuideShare();
		userGuideShare.edit().putString("WIFISSID",wifiSSID).commit();
	}

	public static String getWifiSSID(){
		initUserGuideShare();
		return userGuideShare.getString("WIFISSID","");
	}

	public static void deleteWifiSSID(){
		initUserGuideShare();
		userGuideShare.edit().remove("WIFISSID").commit();
	}


}
