/*
 * Exercises FacePlugin's account and record actions through exec(), which runs each action as the
 * bridge would and waits for its answer. Most tests prepare state directly on the test back end,
 * with account() registering a user and fetching a check code and /stub/record seeding records,
 * then compare the plugin's JSON answer with what was seeded. Others cover push aliases, local
 * encryption, two calls at once, and how a connection failure reaches the page.
 */
package com.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alnerel.HXESignature.AppTestBase;
import com.alnerel.HXESignature.MainActivity;
import com.utils.ConstantUtil;
import com.umeng.message.PushAgent;

import org.junit.Test;

import java.util.concurrent.Callable;

public class FacePluginTest extends AppTestBase {

    @Test
    public void signUpRegistersTheAccount() throws Exception {
        // The arguments are name, sign, ID number, card type and photo; the back end accepting the
        // returned accountId for a check code shows the account exists.
        Result result = exec(startMain(), "FacePlugin", "signUp", "李四", "sign", "110101199202022345", "1", "photo");
        assertEquals("success", result.json().getString("rslt"));
        assertEquals("success", post("/api/user/getcheckcode", "accountId", result.json().getString("accountId"),
                "telno", "13900000000", "type", "login").getString("rslt"));
    }

    @Test
    public void signInMakesTheAccountThePushAlias() throws Exception {
        JSONObject account = account();
        MainActivity activity = startMain();
        // signIn takes the account id, the check code from account() and "1"; on success the
        // account id also becomes a PushAgent alias of type ConstantUtil.ALIAS_TYPE.
        Result result = exec(activity, "FacePlugin", "signIn", account.getString("accountId"), account.getString("checkcode"), "1");
        assertEquals(account.getString("accountId"), result.json().getJSONObject("llAccount").getString("accountId"));
        assertTrue(PushAgent.getInstance(activity).getAliases(ConstantUtil.ALIAS_TYPE).contains(account.getString("accountId")));
    }

    @Test
    public void modifyPasswordNeedsTheCheckCode() throws Exception {
        JSONObject account = account();
        // The argument order is check code, new password, account id, then the phone number that
        // account() used.
        Result result = exec(startMain(), "FacePlugin", "modifyPassword", account.getString("checkcode"), "newpwd",
                account.getString("accountId"), "13800000000");
        assertEquals("success", result.json().getString("rslt"));
    }

    @Test
    public void getMesAuthCodeAnswersTheCode() throws Exception {
        String accountId = account().getString("accountId");
        Result result = exec(startMain(), "FacePlugin", "getMesAuthCode", accountId, "13800000000", "login");
        // Only the code's length of six characters is checked, as its value comes from the back
        // end.
        assertEquals(6, result.json().getString("checkcode").length());
    }

    @Test
    public void authAnswersTheSignerInfo() throws Exception {
        String accountId = account().getString("accountId");
        // The name and ID number match what account() registered.
        assertEquals("张三", exec(startMain(), "FacePlugin", "auth", accountId, "张三", "110101199001011234").json()
                .getJSONObject("signerInfo").getString("name"));
    }

    @Test
    public void uploadAuthAndCertInfoMergesIntoTheCertInfo() throws Exception {
        // Needs no prior account; only the signer id's "S" prefix and the success flag are
        // checked.
        Result result = exec(startMain(), "FacePlugin", "uploadAuthAndCertInfo", "pwd", "ZTXAPP", "{}", "reason", "1",
                "model", "SM2", "address");
        assertTrue(result.json().getString("signerId").startsWith("S"));
        assertEquals("success", result.json().getString("rslt"));
    }

    @Test
    public void twoCallsInFlightEachGetTheirOwnAnswer() throws Exception {
        String accountId = account().getString("accountId");
        MainActivity activity = startMain();
        final Result code = new Result();
        final Result auth = new Result();
        // Both actions are issued before either answers, each with its own Result, so an answer
        // delivered to the wrong callback would fail the asserts.
        plugin(activity, "FacePlugin").execute("getMesAuthCode", "[\"" + accountId + "\",\"13800000000\",\"login\"]", code);
        plugin(activity, "FacePlugin").execute("auth", "[\"" + accountId + "\",\"张三\",\"110101199001011234\"]", auth);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code.result != null && auth.result != null;
            }
        });
        assertEquals(6, code.json().getString("checkcode").length());
        assertEquals("张三", auth.json().getJSONObject("signerInfo").getString("name"));
    }

    @Test
    public void saveSealImgThenGetSignTemplateListsIt() throws Exception {
        String accountId = account().getString("accountId");
        MainActivity activity = startMain();
        // Its answer is not checked; the seal shows up instead in the template list, as the first
        // seal's imgpath.
        exec(activity, "FacePlugin", "saveSealImg", accountId, "/sdcard/seal.png", "1234");
        Result result = exec(activity, "FacePlugin", "getSignTemplate", accountId, "1");
        assertEquals("/sdcard/seal.png", result.json().getJSONArray("sealList").getJSONObject(0).getString("imgpath"));
    }

    @Test
    public void getSignListAndGetPaymentListGiveTheAccountsRecords() throws Exception {
        String accountId = account().getString("accountId");
        // The record kind picks the list it lands in: "sign" for signList, "payment" for
        // paymentList.
        post("/stub/record", "accountId", accountId, "kind", "sign", "record", new JSONObject().fluentPut("title", "合同"));
        post("/stub/record", "accountId", accountId, "kind", "payment", "record", new JSONObject().fluentPut("amount", "99"));
        MainActivity activity = startMain();
        assertEquals("合同", exec(activity, "FacePlugin", "getSignList", accountId, "1", "10").json()
                .getJSONArray("signList").getJSONObject(0).getString("title"));
        assertEquals("99", exec(activity, "FacePlugin", "getPaymentList", accountId, "1").json()
                .getJSONArray("paymentList").getJSONObject(0).getString("amount"));
    }

    @Test
    public void getServeStateKeepsTheServiceEnd() throws Exception {
        String accountId = account().getString("accountId");
        post("/stub/record", "accountId", accountId, "kind", "serveState", "record", new JSONObject()
                .fluentPut("state", "1").fluentPut("svrdateStart", "20260101").fluentPut("svrdateEnd", "20271231"));
        // Besides answering, the presenter keeps the end date in its mSvrdateEnd field, which is
        // read here by reflection.
        Result result = exec(startMain(), "FacePlugin", "getServeState", accountId, "D");
        assertEquals("20271231", result.json().getJSONObject("data").getString("svrdateEnd"));
        assertEquals("20271231", org.robolectric.util.ReflectionHelpers.getField(
                com.utils.PluginPresenter.getPluginPresenter(), "mSvrdateEnd"));
    }

    @Test
    public void getPushRecordsThenDeleteAllClearsThem() throws Exception {
        String accountId = account().getString("accountId");
        post("/stub/record", "accountId", accountId, "kind", "push", "record", new JSONObject().fluentPut("content", "已签署"));
        MainActivity activity = startMain();
        assertEquals(1, exec(activity, "FacePlugin", "getPushRecords", accountId, "1", "1", "10").json()
                .getJSONArray("pushList").size());
        // deleteAll's answer is ignored; the emptied list shows that it worked.
        exec(activity, "FacePlugin", "deleteAll", accountId, "1");
        assertEquals(0, exec(activity, "FacePlugin", "getPushRecords", accountId, "1", "1", "10").json()
                .getJSONArray("pushList").size());
    }

    @Test
    public void cancellationAliasRemovesTheAlias() throws Exception {
        MainActivity activity = startMain();
        PushAgent pushAgent = PushAgent.getInstance(activity);
        // The alias is added directly through the presenter, so only cancellationAlias's removal
        // is under test; it is checked right after execute, with no wait.
        com.utils.PluginPresenter.getPluginPresenter().addAlia("20001");
        assertTrue(pushAgent.getAliases(ConstantUtil.ALIAS_TYPE).contains("20001"));
        plugin(activity, "FacePlugin").execute("cancellationAlias", "[\"20001\"]", new Result());
        assertFalse(pushAgent.getAliases(ConstantUtil.ALIAS_TYPE).contains("20001"));
    }

    @Test
    public void getEncryptAndDecryptStrRoundTrips() throws Exception {
        MainActivity activity = startMain();
        // Mode "1" encrypts and "0" decrypts; the cipher text must differ from the input and
        // decrypt back to it.
        String cipher = exec(activity, "FacePlugin", "getEncryptAndDecryptStr", "1", "招标文件 2026").text();
        assertNotEquals("招标文件 2026", cipher);
        assertEquals("招标文件 2026", exec(activity, "FacePlugin", "getEncryptAndDecryptStr", "0", cipher).text());
    }

    @Test
    public void aServerErrorReachesThePage() throws Exception {
        // Nothing is expected to listen on loopback port 9, so the request fails and the page gets
        // an error result with the network message.
        System.setProperty("backend.url", "http://127.0.0.1:9");
        Result result = exec(startMain(), "FacePlugin", "getSignList", "1", "1", "10");
        assertFalse(result.ok());
        assertEquals("网络连接异常，请稍后重试！", result.text());
    }
}
