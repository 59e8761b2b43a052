package stubs.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Part of the backend stand-in (see StandInServer for the area API): the endpoints of the start
 * and sign-in (part start-core): start-up ad, sign-in, sign-up with an SMS code, password reset,
 * the signed-in user's profile and QQ binding, and the upload token for files. Accounts are rows of the table "users".
 */
final class UserApi {

	private UserApi() {
	}

	/** The user as the app's UserEntity reads it (LoginInfoBean.user_info): no password. */
	static JsonObject userInfo(JsonObject user) {
		JsonObject info = user.deepCopy();
		info.remove("password");
		// as text: the app reads the body as a generic object first, where a number becomes "5.0"
		info.addProperty("id", Call.str(user, "id"));
		// pedometer settings the app reads (StepService): step length in cm, top speeds in km/h
		for (String[] d : new String[][] {{"step", "75"}, {"maxSpeed", "8.0"}, {"maxSpeedOfPatient", "2.5"}}) {
			if (!info.has(d[0])) {
				info.addProperty(d[0], d[1]);
			}
		}
		return info;
	}

	static void register(StandInServer s) {
		// LoadingActivity: the start-up ad (SplashAdBean), the first of data.json "ads".
		s.apiOpen("/api/ad/index", c -> {
			List<JsonObject> ads = c.store().table("ads").all();
			if (ads.isEmpty()) {
				throw Call.fail("5", "没有数据!");
			}
			return ads.get(0);
		});

		// LoadingActivity, LoginActivity, LoginStep3: username (phone or user number) and
		// password give a token (TokenBean); need_info 1 while the profile is not filled in.
		s.apiOpen("/api/user/login", c -> {
			String name = c.str("username").trim();
			JsonObject user = c.store().userByPhone(name);
			if (user == null) {
				user = c.store().users().first("user_no", name);
			}
			if (user == null) {
				throw Call.fail("2", "用户不存在!");
			}
			if (!Call.str(user, "password").equals(c.str("password"))) {
				throw Call.fail("10", "用户名或者密码错误!");
			}
			for (String key : new String[] {"province", "city", "district"}) {
				if (!c.str(key).isEmpty()) {
					user.addProperty(key, c.str(key));
				}
			}
			user.addProperty("last_login", System.currentTimeMillis());
			JsonObject token = new JsonObject();
			token.addProperty("token", c.store().newToken(user));
			token.addProperty("need_info", Call.num(user, "need_info", 0));
			token.addProperty("expire_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
			return token;
		});

		// LoginStep2 (sign-up goes on only on "2006": number free), FindingPassword (goes on only
		// on "0000": number registered).
		s.apiOpen("/api/user/check_phone", c -> {
			if (c.store().userByPhone(c.str("phone").trim()) == null) {
				throw Call.fail("2006", "该手机号未注册!");
			}
			c.msg("该手机号已注册，请直接登录或在登录界面找回密码");
			return null;
		});

		// LoginStep2, FindingPassword: an SMS can't be sent; the code is kept and printed.
		s.apiOpen("/api/sms/request_code", c -> {
			String phone = c.str("phone").trim();
			if (phone.isEmpty()) {
				throw Call.fail("0", "参数错误!");
			}
			c.store().newSmsCode(phone);
			c.msg("我们已向您的手机发送了验证码请查收");
			return null;
		});

		// FindingPassword: the code before the new password is asked for.
		s.apiOpen("/api/sms/check_code", c -> {
			if (!c.store().smsMatches(c.str("phone").trim(), c.str("code"))) {
				throw Call.fail("110", "校验码错误!");
			}
			return null;
		});

		// ValidateEmail: the same check on the old API; rs is the user's id.
		s.old("/user/validateCode.xhtml", c -> {
			JsonObject user = c.store().userByPhone(c.str("phone").trim());
			if (user == null || !c.store().smsMatches(c.str("phone").trim(), c.str("validateCode"))) {
				throw Call.fail("110", "校验码错误!");
			}
			return Call.str(user, "id");
		});

		// LoginStep1: an invitation code is the phone number of a registered user (InviteCodeBean).
		s.apiOpen("/api/user/check_invitation_code_ios", c -> {
			JsonObject result = new JsonObject();
			boolean known = c.store().userByPhone(c.str("code").trim()) != null;
			result.addProperty("state", known ? "1" : "0");
			result.addProperty("msg", known ? "" : "邀请码不存在!");
			return result;
		});

		// LoginStep3: phone, code, password [, user_no, third_id, invitation_code].
		s.apiOpen("/api/user/reg", c -> {
			String phone = c.str("phone").trim();
			String userNo = c.str("user_no").trim();
			if (phone.isEmpty()) {
				throw Call.fail("0", "参数错误!");
			}
			if (c.store().userByPhone(phone) != null) {
				throw Call.fail("118", "该手机号已注册，请直接登录或在登录界面找回密码");
			}
			if (!c.store().smsMatches(phone, c.str("code"))) {
				throw Call.fail("110", "校验码错误!");
			}
			if (c.str("password").isEmpty()) {
				throw Call.fail("23", "登录密码不能为空!");
			}
			if (!userNo.isEmpty() && c.store().users().first("user_no", userNo) != null) {
				throw Call.fail("130", "用户名已经存在！");
			}
			JsonObject user = new JsonObject();
			user.addProperty("mobile_phone", phone);
			user.addProperty("password", c.str("password"));
			user.addProperty("nick_name", "");
			user.addProperty("sex", "0");
			user.addProperty("head_img", "");
			user.addProperty("vip_level", "0");
			user.addProperty("is_bind", "0");
			user.addProperty("is_bind_equipment", "0");
			user.addProperty("channel", c.head("partner"));
			user.addProperty("invitation_code", c.str("invitation_code"));
			user.addProperty("need_info", 1);
			user.addProperty("reg_time", System.currentTimeMillis());
			if (!c.str("third_id").isEmpty()) {
				user.addProperty("qq_openid", c.str("third_id"));
			}
			c.store().users().insert(user);
			user.addProperty("user_no", userNo.isEmpty() ? String.valueOf(100000 + Call.num(user, "id", 0)) : userNo);
			c.store().smsUsed(phone);
			c.msg("注册成功");
			return null;
		});

		// ResetPassword: code, phone, password.
		s.apiOpen("/api/user/reset_pwd", c -> {
			String phone = c.str("phone").trim();
			JsonObject user = c.store().userByPhone(phone);
			if (user == null) {
				throw Call.fail("132", "该手机号未注册!");
			}
			if (!c.store().smsMatches(phone, c.str("code"))) {
				throw Call.fail("110", "校验码错误!");
			}
			if (c.str("password").isEmpty()) {
				throw Call.fail("23", "登录密码不能为空!");
			}
			user.addProperty("password", c.str("password"));
			c.store().smsUsed(phone);
			c.msg("修改成功!");
			return null;
		});

		// LoginActivity: QQ/Weibo/WeChat sign-in. The stand-in can't verify a third party's sign-in.
		s.apiOpen("/api/user/third/login", c -> {
			throw Call.fail("13", "非法用户!");
		});

		// LoadingActivity, LoginActivity, LoginNewStep: the signed-in user (LoginInfoBean).
		s.api("/api/user/info/index", c -> {
			JsonObject body = new JsonObject();
			body.add("user_info", userInfo(c.user()));
			return body;
		});

		// LoginNewStep: the profile asked for after sign-up.
		s.api("/api/user/info/submit_reg", c -> {
			JsonObject user = c.user();
			String[][] fields = {{"sex", "sex"}, {"nick_name", "nick_name"}, {"birthday", "birthday"},
					{"diabetic_type", "diabetesType"}, {"is_complication", "complication"}, {"history", "history"},
					{"confirm_date", "confirm_date"}, {"province", "province"}, {"city", "city"},
					{"district", "district"}, {"height", "height"}, {"weight", "weight"}};
			for (String[] f : fields) {
				if (c.params().has(f[0])) {
					user.addProperty(f[1], c.str(f[0]));
				}
			}
			user.addProperty("need_info", 0);
			c.earn(5, "完善资料");
			return null;
		});

		// TangmiLogin: sign-in with a 甜蜜家园 forum account. The forum can't be had here, and the
		// stand-in can't verify its sign-in.
		s.old("/discuzapi/login.xhtml", c -> {
			throw Call.fail("13", "非法用户!");
		});

		// QiniuUploadUitls: a token for uploading files to the stand-in (POST /upload).
		s.api("/api/tertiary/getQiNiuToken", c -> {
			JsonObject token = new JsonObject();
			token.addProperty("token", c.store().newUploadToken(c.user()));
			return token;
		});

		// HttpBindQQNO (LoadingActivity, LoginActivity, SettingActivity): binds a QQ openid (code).
		s.api("/api/user/update_account_third_msg", c -> {
			if (c.str("code").isEmpty()) {
				throw Call.fail("0", "参数错误!");
			}
			c.user().addProperty("qq_openid", c.str("code"));
			return null;
		});

		// util.UpdateManager (LoginActivity, SettingActivity): the newest version of the app
		// (UpdateBean), data.json "app_version"; asked before sign-in too.
		s.apiOpen("/api/version/check", c -> c.store().data("app_version"));
	}
}
