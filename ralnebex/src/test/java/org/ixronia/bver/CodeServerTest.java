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
		Web.Response r = Web.get("/ralnebex/codeimg_c1.codeimg?FontColor=0,0,255&Length=5&Height=40&Width=120&MaxSize=30&MinSize=20&codename=vc&kword=1");
		assertEquals("image/jpeg", r.header("Content-Type").split(";")[0]);
		assertEquals(120, ImageIO.read(new ByteArrayInputStream(r.body)).getWidth());
		String cookie = r.header("Set-Cookie").split(";")[0];
		assertTrue(cookie.startsWith("vc="));
		// the server reads the code back the same way
		String code = AESPlus.decrypt(cookie.substring(3), Concest.SQLKEY);
		assertTrue(code, code.matches("[A-H]{5}"));

		String fun = "fun=" + AESPlus.encrypt(Form.class.getName() + ".check(javax.servlet.http.HttpServletRequest r, java.lang.String typed)", Concest.SQLKEY);
		assertEquals("true", Web.post("/ralnebex/f.serfun", fun + "&typed=" + code, "Cookie", cookie).text());
		assertEquals("false", Web.post("/ralnebex/f.serfun", fun + "&typed=" + code.toLowerCase(), "Cookie", cookie).text());
		assertEquals("false", Web.post("/ralnebex/f.serfun", fun + "&typed=" + code).text());
	}

	/** The form handler that checks the typed code. */
	public static class Form {
		public String check(HttpServletRequest request, String typed) {
			return String.valueOf(new CookieUtil().CookieImg(request, "vc", typed));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void sliderAcceptsATraceOntoTheBarOnly() throws Exception {
		int y = 50, m = -1;
		Map<String, String> v = null;
		// a background or line as dark as the bar (rare) makes the image useless for the test: take another
		for (int tries = 0; tries < 5 && m < 40; tries++) {
			Web.Response r = Web.get("/ralnebex/b.codebver?w=300&h=100");
			assertEquals("text/json", r.header("Content-Type").split(";")[0]);
			v = new Gson().fromJson(r.text(), Map.class);
			// what the server does on a check: the colour of the bar and the image from the values it handed out
			double bar = Math.floor(new Color(Integer.parseInt(AESPlus.decrypt(v.get("cr"), Concest.SQLKEY))).getRGB() / 100000);
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(AESPlus.parseHexStr2Byte(AESPlus.decrypt(v.get("icr"), Concest.SQLKEY))));
			assertEquals(300, img.getWidth());
			for (m = 0; m < 300 && Math.floor(img.getRGB(m, y) / 100000) != bar; m++)
				;
		}
		assertTrue("no bar found", m >= 40 && m < 300);
		String keys = "&f_cr=" + v.get("cr") + "&f_icr=" + v.get("icr");
		assertEquals("{\"c\":true}", Web.post("/ralnebex/b.codebverjson", "f=" + enc(trace(m, y)) + keys).text());
		assertEquals("{\"c\":false}", Web.post("/ralnebex/b.codebverjson", "f=" + enc(trace(m - 2, y)) + keys).text());
		assertEquals("{\"c\":false}", Web.post("/ralnebex/b.codebverjson", "f=" + enc(trace(m, y)) + "&f_cr=" + v.get("cr")).text());
	}

	/** A drag from the left to x, two pixels a step. */
	private static String trace(int to, int y) {
		StringBuilder sb = new StringBuilder("[");
		for (int x = to % 2; x <= to; x += 2)
			sb.append(x == to % 2 ? "" : ",").append("{\"x\":").append(x).append(",\"y\":").append(y).append('}');
		return sb.append(']').toString();
	}
}
