package org.ixronia.bver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

import org.ixronia.cookie.CookieUtil;
import org.ixronia.gson.Gson;
import org.junit.Test;
import org.ralnebex.password.AESPlus;
import org.ralnebex.system.Concest;
import org.ralnebex.system.Web;

/**
 * The picture captcha (.codeimg, checked by CookieUtil.CookieImg in a user function) and the slider
 * captcha (.codebver, .codebverjson) through the filter.
 */
public class CodeServerTest {

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void pictureCodeIsCheckedFromItsCookie() throws Exception {
		// Length=5 and Width=120 are checked below as five characters and a 120-pixel-wide image.
		Web.Response r = Web.get("/ralnebex/codeimg_c1.codeimg?FontColor=0,0,255&Length=5&Height=40&Width=120&MaxSize=30&MinSize=20&codename=vc&kword=1");
		assertEquals("image/jpeg", r.header("Content-Type").split(";")[0]);
		assertEquals(120, ImageIO.read(new ByteArrayInputStream(r.body)).getWidth());
		// The cookie takes its name from codename=vc.
		String cookie = r.header("Set-Cookie").split(";")[0];
		assertTrue(cookie.startsWith("vc="));
		// the server reads the code back the same way
		String code = AESPlus.decrypt(cookie.substring(3), Concest.SQLKEY);
		// Five characters, matching Length=5.
		assertTrue(code, code.matches("[A-H]{5}"));

		// The server function is named by class, method and parameter list, and encrypted with the
		// same key as the cookie.
		String fun = "fun=" + AESPlus.encrypt(Form.class.getName() + ".check(javax.servlet.http.HttpServletRequest r, java.lang.String typed)", Concest.SQLKEY);
		assertEquals("true", Web.post("/ralnebex/f.serfun", fun + "&typed=" + code, "Cookie", cookie).text());
		// The check is case-sensitive, so the lower-case code is refused.
		assertEquals("false", Web.post("/ralnebex/f.serfun", fun + "&typed=" + code.toLowerCase(), "Cookie", cookie).text());
		// Without the cookie the correct code still fails.
		assertEquals("false", Web.post("/ralnebex/f.serfun", fun + "&typed=" + code).text());
	}

	/** The form handler that checks the typed code. */
	public static class Form {
		public String check(HttpServletRequest request, String typed) {
			return String.valueOf(new CookieUtil().CookieImg(request, "vc", typed));
		}
	}

	@Test
	public void sliderAcceptsATraceOntoTheBarOnly() throws Exception {
		int y = 50;
		Captcha c = captcha(y);
		String keys = "&f_cr=" + c.v.get("cr") + "&f_icr=" + c.v.get("icr");
		// A trace ending exactly on the bar passes. One two pixels short fails, and so does a
		// request without f_icr.
		assertEquals("{\"c\":true}", Web.post("/ralnebex/b.codebverjson", "f=" + enc(trace(c.m, y)) + keys, c.cookie).text());
		assertEquals("{\"c\":false}", Web.post("/ralnebex/b.codebverjson", "f=" + enc(trace(c.m - 2, y)) + keys, c.cookie).text());
		assertEquals("{\"c\":false}", Web.post("/ralnebex/b.codebverjson", "f=" + enc(trace(c.m, y)) + "&f_cr=" + c.v.get("cr"), c.cookie).text());

		// passed by the slider, the form's check takes it once; sent again, it is refused
		c = captcha(y);
		String form = "vcode=" + enc(trace(c.m, y)) + "&vcode_cr=" + c.v.get("cr") + "&vcode_icr=" + c.v.get("icr");
		assertEquals("{\"c\":true}", Web.post("/ralnebex/b.codebverjson", form.replace("vcode", "f"), c.cookie).text());
		// The same form sent twice is accepted the first time and refused the second.
		assertTrue(Web.post("/widgets/bver.jsp", form, c.cookie).text().contains("<p id=\"checked\">true</p>"));
		assertTrue(Web.post("/widgets/bver.jsp", form, c.cookie).text().contains("<p id=\"checked\">false</p>"));
		// a picture over the bound on its size is not made
		assertEquals(0, Web.get("/ralnebex/b.codebver?w=2001&h=100").body.length);
	}

	@Test
	public void eachCaptchaOfASessionStaysValidUntilItsCheck() throws Exception {
		int y = 50;
		Captcha first = captcha(y);
		// The second captcha shares the first one's session cookie, and both pass afterwards in
		// the order they were made.
		Captcha second = captcha(y, first.cookie);
		assertEquals("{\"c\":true}", Web.post("/ralnebex/b.codebverjson", "f=" + enc(trace(first.m, y)) + "&f_cr=" + first.v.get("cr") + "&f_icr=" + first.v.get("icr"), first.cookie).text());
		assertEquals("{\"c\":true}", Web.post("/ralnebex/b.codebverjson", "f=" + enc(trace(second.m, y)) + "&f_cr=" + second.v.get("cr") + "&f_icr=" + second.v.get("icr"), first.cookie).text());
	}

	/** a slider captcha with its session cookie (a new session unless one is given) and m, the first x of the bar on line y */
	static class Captcha {
		Map<String, String> v;
		String[] cookie;
		int m = -1;
	}

	@SuppressWarnings("unchecked")
	private static Captcha captcha(int y, String... session) throws Exception {
		Captcha c = new Captcha();
		// a background or line as dark as the bar (rare) makes the image useless for the test: take another
		for (int tries = 0; tries < 5 && c.m < 40; tries++) {
			Web.Response r = Web.get("/ralnebex/b.codebver?w=300&h=100", session);
			assertEquals("text/json", r.header("Content-Type").split(";")[0]);
			c.v = new Gson().fromJson(r.text(), Map.class);
			c.cookie = session.length > 0 ? session : new String[] { "Cookie", r.header("Set-Cookie").split(";")[0] };
			// what the server does on a check: the colour of the bar and the image from the values it handed out
			double bar = Math.floor(new Color(Integer.parseInt(AESPlus.decrypt(c.v.get("cr"), Concest.SQLKEY))).getRGB() / 100000);
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(AESPlus.parseHexStr2Byte(AESPlus.decrypt(c.v.get("icr"), Concest.SQLKEY))));
			assertEquals(300, img.getWidth());
			// Scans row y from the left for the first pixel of the bar colour; reaching 300 means
			// none was found.
			for (c.m = 0; c.m < 300 && Math.floor(img.getRGB(c.m, y) / 100000) != bar; c.m++)
				;
		}
		assertTrue("no bar found", c.m >= 40 && c.m < 300);
		return c;
	}

	/** A drag from the left to x, two pixels a step. */
	private static String trace(int to, int y) {
		StringBuilder sb = new StringBuilder("[");
		// Starting at to % 2 makes the two-pixel steps end exactly on to: to = 7 gives x = 1, 3,
		// 5, 7.
		for (int x = to % 2; x <= to; x += 2)
			sb.append(x == to % 2 ? "" : ",").append("{\"x\":").append(x).append(",\"y\":").append(y).append('}');
		return sb.append(']').toString();
	}
}
