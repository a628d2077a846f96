// Stand-in for the app's cloud (HTTP API): account and app paths of the in-memory loopback server. Not the real service.
package cloud;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static cloud.CloudServer.ERR_LOGIN;
import static cloud.CloudServer.ERR_VALIDATION;
import static cloud.CloudServer.field;
import static cloud.CloudServer.intField;
import static cloud.CloudServer.tips;

/** The app/account paths: app key, loading, SMS, register, reset password, login, info, logout, edit, about, feedback. */
public class AccountApi {

    private final CloudServer server;
    final List<JSONObject> suggestions = new ArrayList<>();

    public AccountApi(CloudServer server) {
        this.server = server;
    }

    public void register() {
        server.route("/appcomm/app_key", this::appKey);
        server.route("/appcomm/loading", this::loading);
        server.route("/appcomm/sms", this::sms);
        server.route("/user/register", this::registerUser);
        server.route("/user/rest_password", this::resetPassword);
        server.route("/user/login", this::login);
        server.route("/user/info", this::info);
        server.route("/user/logout", this::logout);
        server.route("/user/edit", this::edit);
        server.route("/appcomm/about", this::about);
        server.route("/appcomm/suggest", this::suggest);
    }

    private JSONObject appKey(JSONObject body) {
        JSONObject o = new JSONObject();
        o.put("keyCode", "");
        return o;
    }

    private JSONObject loading(JSONObject body) {
        JSONObject config = new JSONObject(true);
        config.put("appNameTitle", "智能家居");
        config.put("appLinkPhone", "400-000-0000");
        config.put("helpUrl", server.url() + "/help");
        JSONObject o = new JSONObject(true);
        o.put("appConfig", config);
        int inside = server.publishedInsideVersion;
        String number = server.publishedVersionNumber;
        if (number != null && inside > intField(body, "insideVersion", 0)) {
            JSONObject nv = new JSONObject(true);
            nv.put("versionNumber", number);
            nv.put("title", "发现新版本 " + number);
            nv.put("description", "修复了一些问题,提升了稳定性");
            nv.put("publishTime", HomeApi.now());
            nv.put("fileSize", "20M");
            nv.put("platformId", 2);
            nv.put("url", server.url() + "/download/app-" + number + ".apk");
            nv.put("isForce", server.publishedForce ? 1 : 0);
            nv.put("insideVersion", inside);
            o.put("newVersion", nv);
        }
        return o;
    }

    private JSONObject sms(JSONObject body) {
        String mobile = field(body, "mobile");
        int smsType = intField(body, "smsType", 0);
        if (mobile == null || !mobile.matches("\\d{11}")) {
            throw fail("手机号格式不正确");
        }
        boolean registered = server.findUser(mobile) != null;
        if (smsType == 1 && registered) {
            throw fail("该手机号已注册");
        }
        if (smsType == 2 && !registered) {
            throw fail("该手机号未注册");
        }
        server.issueSmsCode(mobile, smsType);
        return tips("验证码已发送");
    }

    private JSONObject registerUser(JSONObject body) {
        String mobile = field(body, "mobile");
        checkCode(mobile, 1, field(body, "smsCode"));
        String password = checkPasswords(body);
        if (server.findUser(mobile) != null) {
            throw fail("该手机号已注册");
        }
        server.addUser(mobile, password);
        server.smsCodes.remove(mobile + "/1");
        return tips("注册成功");
    }

    private JSONObject resetPassword(JSONObject body) {
        String mobile = field(body, "mobile");
        CloudServer.User user = server.findUser(mobile);
        if (user == null) {
            throw fail("该手机号未注册");
        }
        checkCode(mobile, 2, field(body, "smsCode"));
        user.password = checkPasswords(body);
        server.smsCodes.remove(mobile + "/2");
        server.dropTokens(user);
        return tips("密码重置成功");
    }

    private JSONObject login(JSONObject body) {
        CloudServer.User user = server.findUser(field(body, "loginName"));
        String password = field(body, "password");
        if (user == null || !user.password.equals(password)) {
            throw new CloudServer.ApiException(ERR_LOGIN, "用户名或密码错误");
        }
        JSONObject o = new JSONObject(true);
        o.put("token", server.newToken(user));
        o.put("userInfo", user.toJson());
        return o;
    }

    private JSONObject info(JSONObject body) {
        CloudServer.User user = server.requireUser(body);
        JSONObject o = new JSONObject(true);
        o.put("userInfo", user.toJson());
        return o;
    }

    /** A password change (oldPassword given) or a profile change (only the keys sent). */
    private JSONObject edit(JSONObject body) {
        CloudServer.User user = server.requireUser(body);
        if (field(body, "oldPassword") != null) {
            if (!user.password.equals(field(body, "oldPassword"))) {
                throw fail("原密码错误");
            }
            user.password = checkPasswords(body);
        } else {
            String userName = field(body, "userName");
            CloudServer.User other = server.findUser(userName);
            if (userName != null && other != null && other != user) {
                throw fail("用户名已被使用");
            }
            user.userName = userName != null ? userName : user.userName;
            user.nickName = field(body, "nickName") != null ? field(body, "nickName") : user.nickName;
            user.phone = field(body, "phone") != null ? field(body, "phone") : user.phone;
            user.email = field(body, "email") != null ? field(body, "email") : user.email;
            user.avator = field(body, "avator") != null ? field(body, "avator") : user.avator;
            user.sex = intField(body, "sex", user.sex);
        }
        JSONObject o = tips("修改成功");
        o.put("userInfo", user.toJson());
        return o;
    }

    private JSONObject about(JSONObject body) {
        JSONObject o = new JSONObject(true);
        o.put("title", "关于我们");
        o.put("content", "智能家居&nbsp;APP,连接主机与设备,随时随地控制您的家。");
        o.put("logo", server.url() + "/logo.png");
        o.put("telephone", "400-000-0000");
        return o;
    }

    private JSONObject suggest(JSONObject body) {
        server.requireUser(body);
        String text = field(body, "suggest");
        if (text == null || text.trim().isEmpty()) {
            throw fail("请填写反馈内容");
        }
        suggestions.add(body.getJSONObject("data") != null ? body.getJSONObject("data") : body);
        return tips("感谢您的反馈");
    }

    private JSONObject logout(JSONObject body) {
        String token = field(body, "token");
        if (token != null) {
            server.tokens.remove(token);
        }
        return tips("已退出登录");
    }

    private void checkCode(String mobile, int smsType, String code) {
        String expected = server.smsCodes.get(mobile + "/" + smsType);
        if (expected == null || !expected.equals(code)) {
            throw fail("验证码错误");
        }
    }

    /** The new password, if non-empty, at least 6 chars and equal to rePassword. */
    private String checkPasswords(JSONObject body) {
        String password = field(body, "password");
        if (password == null || password.length() < 6 || !password.equals(field(body, "rePassword"))) {
            throw fail("密码不一致或少于6位");
        }
        return password;
    }

    private static CloudServer.ApiException fail(String text) {
        return new CloudServer.ApiException(ERR_VALIDATION, text);
    }
}
