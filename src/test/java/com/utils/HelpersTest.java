/*
 * Exercises several app helpers against expected outputs: algorithm id lookup, splitting of
 * distinguished names and rejection of bad certificates, the minute-stamp clock and its timeout
 * check, typed preference storage, and the way raw server answers are turned into a Result.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnerel.HXESignature.AppTestBase;
import com.alnerel.HXESignature.ZTXApp;
import com.api.ResponseDataApi;
import com.api.SharedPreferenceTool;
import com.beans.Algorithm;
import com.utils.certutil.ParseCertificateUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class HelpersTest extends AppTestBase {

    @Test
    public void algorithmGetMapsEachIdBack() {
        for (Algorithm algorithm : Algorithm.values()) {
            // Every constant must come back from its own numeric value; an id with no constant,
            // such as 0x999, must give Unknown, and toString must show the id in hex.
            assertEquals(algorithm, Algorithm.get(algorithm.value()));
        }
        assertEquals(Algorithm.Unknown, Algorithm.get(0x999));
        assertEquals("0x402", Algorithm.SGD_SM4_CBC.toString());
    }

    @Test
    public void parseCertificateUtilsSplitsNamesAndRejectsBadCerts() {
        // An entry with an empty value (OU=) is expected to keep its key but map to null, and an
        // empty input gives null rather than an empty map.
        Map<String, String> dn = ParseCertificateUtils.toMap("CN=张三,O=测试公司,OU=", ",", "=");
        assertEquals("张三", dn.get("CN"));
        assertEquals("测试公司", dn.get("O"));
        assertTrue(dn.containsKey("OU"));
        assertNull(dn.get("OU"));
        assertNull(ParseCertificateUtils.toMap("", ",", "="));
        // The test expects null for this input, so a failed parse must not throw.
        assertNull(ParseCertificateUtils.certParseByBase64Str("bm90IGEgY2VydA=="));
    }

    @Test
    public void timeUtilsCountsMinutesSinceTheStart() {
        long now = TimeUtils.getCurrentTimeMillis();
        // The clock value must have twelve digits, the same shape as the yyyyMMddHHmm stamp built
        // below, so isOvertime works on minute stamps.
        assertEquals(12, String.valueOf(now).length());
        assertFalse(TimeUtils.isOvertime(5, now));
        // A stamp from 60 minutes ago: within a 90-minute limit, but over a 5-minute one.
        long hourAgo = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis() - 3600000)));
        assertFalse(TimeUtils.isOvertime(90, hourAgo));
        assertTrue(TimeUtils.isOvertime(5, hourAgo));
    }

    @Test
    public void sharedPreferenceToolKeepsEachType() {
        // clear() at the end empties this preference file; after that, a missing string reads as
        // null and a missing long reads as -1.
        SharedPreferenceTool tool = new SharedPreferenceTool(ZTXApp.getAppContext(), "time_sp");
        tool.putValues(new SharedPreferenceTool.ContentValue("s", "v"), new SharedPreferenceTool.ContentValue("i", 7),
                new SharedPreferenceTool.ContentValue("l", 8L), new SharedPreferenceTool.ContentValue("b", true));
        assertEquals("v", tool.getString("s"));
        assertEquals(7, tool.getInt("i"));
        assertEquals(8L, tool.getLong("l"));
        assertTrue(tool.getBoolean("b"));
        tool.clear();
        assertNull(tool.getString("s"));
        assertEquals(-1, tool.getLong("l"));
    }

    /**
     * ResponseDataApi fills the Result passed in, which is then returned for the checks.
     */
    private static Result resultData(String answer) {
        Result result = new Result();
        ResponseDataApi.resultData(answer, result);
        return result;
    }

    @Test
    public void resultDataTurnsEachAnswerIntoSuccessOrAMessage() {
        // Empty bodies, HTML pages and other non-JSON text all give the same generic message,
        // while outTime and contentError each get their own message.
        assertEquals("系统出错啦！", resultData("").json().getString("msg"));
        assertEquals("系统出错啦！", resultData("<html>错误页面</html>").json().getString("msg"));
        assertEquals("系统出错啦！", resultData("Bad Gateway").json().getString("msg"));
        assertEquals("网络连接超时！", resultData("outTime").json().getString("msg"));
        assertEquals("网络连接异常，请稍后重试！", resultData("contentError").json().getString("msg"));
        assertFalse(resultData("outTime").ok());
        // Only a JSON body is expected to count as ok, and its fields can still be read through
        // json().
        Result ok = resultData("{\"rslt\":\"success\"}");
        assertTrue(ok.ok());
        assertEquals("success", ok.json().getString("rslt"));
    }
}
