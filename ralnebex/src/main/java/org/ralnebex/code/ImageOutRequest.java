/*
 * Draws an image captcha from request parameters and sends it as JPEG. Each size parameter falls
 * back to a default when it is missing or not an integer. The random characters come from a
 * configured alphabet. They are drawn over a light background with grey noise lines. The drawn
 * text is given to CookieUtil under codename before the image is written, so the cookie header is
 * set before the body starts.
 */
package org.ralnebex.code;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ixronia.cookie.CookieUtil;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.Concest;

/**
 * 图片验证码（.codeimg）：按 CodeImage 标签给出的参数画出随机字符，输出 image/jpeg，
 * 验证码加密后存入名为 codename 的 cookie，由 CookieUtil.CookieImg 校验。
 */
public class ImageOutRequest {

	/** 未配置 kword 时使用的字符 */
	private static final String DEFAULT_KWORD = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

	public static void outImage(HttpServletRequest request, HttpServletResponse response, FilterConfig config) {
		try {
			Color fontColor = color(request.getParameter("FontColor"));
			// Defaults are 4 characters on a 160 by 80 image, font sizes from 20 to 40, and 20
			// noise lines.
			int length = number(request.getParameter("Length"), 4);
			int height = number(request.getParameter("Height"), 80);
			int width = number(request.getParameter("Width"), 160);
			int maxSize = number(request.getParameter("MaxSize"), 40);
			int minSize = number(request.getParameter("MinSize"), 20);
			//干扰线条数
			int counter = number(request.getParameter("counter"), 20);
			String codename = request.getParameter("codename");
			if (codename == null) {
				codename = "noka_code";//与 CookieUtil.CookieImg 的默认名相同
			}
			// The lookup key is "kword_" plus the parameter, so a missing parameter looks up
			// "kword_null"; a missing or blank entry uses DEFAULT_KWORD.
			String kword = Concest.KWORD_CONFIG.get("kword_" + request.getParameter("kword"));
			if (kword == null || kword.trim().length() < 1) {
				kword = DEFAULT_KWORD;
			}
			// Raising maxSize to minSize keeps the size range below non-empty, so nextInt gets a
			// bound of at least 1.
			if (maxSize < minSize) {
				maxSize = minSize;
			}

			Random rd = new Random();
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			// Each channel is 230 to 255, a near-white background that the noise lines and text
			// stand out against.
			g.setColor(new Color(230 + rd.nextInt(26), 230 + rd.nextInt(26), 230 + rd.nextInt(26)));
			g.fillRect(0, 0, width, height);
			for (int i = 0; i < counter; i++) {
				// Line channels run from 150 to 229, darker than the background but lighter than
				// the default red text.
				g.setColor(new Color(150 + rd.nextInt(80), 150 + rd.nextInt(80), 150 + rd.nextInt(80)));
				g.drawLine(rd.nextInt(width), rd.nextInt(height), rd.nextInt(width), rd.nextInt(height));
			}

			StringBuilder code = new StringBuilder();
			// The width is cut into length+1 slots, for example 160/(4+1)=32. Each character
			// starts half a slot in, which leaves room on both sides.
			int step = width / (length + 1);
			g.setColor(fontColor);
			for (int i = 0; i < length; i++) {
				// The choice is by code point, not by char, so characters outside the BMP in kword
				// are never split into half surrogates.
				int ch = kword.codePointAt(kword.offsetByCodePoints(0, rd.nextInt(kword.codePointCount(0, kword.length()))));
				String s = new String(Character.toChars(ch));
				code.append(s);
				// For example, minSize 20 and maxSize 40 give a size from 20 to 40 inclusive.
				int size = minSize + rd.nextInt(maxSize - minSize + 1);
				g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
				// This centres the baseline vertically with jitter. With height 80 and size 20:
				// (100)/2 - 2 = 48, plus 0..10, minus 5, which gives 43 to 53.
				int y = (height + size) / 2 - size / 8 + rd.nextInt(height / 8 + 1) - height / 16;
				// With step 32, character i starts at 16 + 32i plus 0 to 8 pixels, so the 4th one
				// lands at 112 to 120.
				g.drawString(s, step / 2 + i * step + rd.nextInt(step / 4 + 1), y);
			}
			g.dispose();

			new CookieUtil().setCookie(response, codename, code.toString());
			response.setContentType("image/jpeg");
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setDateHeader("Expires", 0);
			OutputStream out = response.getOutputStream();
			ImageIO.write(image, "jpeg", out);
			out.flush();
			out.close();
		} catch (Exception e) {
			BugInfoWrint.Print(e);
		}
	}

	/**
	 * "r, g, b" 转为颜色，不能解析时为红色
	 */
	private static Color color(String rgb) {
		// A null value, fewer than three parts, a non-number, or a channel outside 0-255 all throw
		// here and fall back to red.
		try {
			String[] c = rgb.split(",");
			return new Color(Integer.parseInt(c[0].trim()), Integer.parseInt(c[1].trim()), Integer.parseInt(c[2].trim()));
		} catch (Exception e) {
			return Color.RED;
		}
	}

	private static int number(String v, int def) {
		try {
			// A null or non-integer value gives def, for example "abc" with def 4 gives 4.
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
