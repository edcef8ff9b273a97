/*
 * Implements a two-step slider check that shares state through the HTTP session. CodeCreate draws
 * a noisy random image with two 30-pixel vertical bars in one random color. It encrypts that color
 * and the hex-encoded JPEG with Concest.SQLKEY, stores the image ciphertext under a session key
 * built from the color ciphertext, and returns both as JSON. isCheck accepts a point trace only if
 * the pair matches that entry, which it removes; it rejects dense or backward traces and passes
 * when a point hits the bar color band. isCheckJSOn runs isCheck on parameter f and re-stores the
 * pair on success.
 */
package org.ixronia.bver;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.ixronia.gson.Gson;
import org.ixronia.gson.reflect.TypeToken;
import org.ralnebex.password.AESPlus;
import org.ralnebex.system.BugInfoWrint;
import org.ralnebex.system.Concest;

/**
 * <p>
 * Title: 验证码类
 * </p>
 * <p>
 * Description: 滑动验证
 * </p>
 */
public class CodeServer {

	//会话中发出的每个验证码：属性名是此前缀加加密的颜色，值是加密的图片，校验一次即作废
	private static final String CR_KEY = "org.ixronia.bver.cr.";

	/**
	 * 
	 * <p>
	 * Function:验证码生成
	 * </p>
	 * @param request
	 * @param response
	 * @return void
	 */
	@SuppressWarnings("all")
	public void CodeCreate(HttpServletRequest request, HttpServletResponse response) {
		response.setContentType("text/json");
		response.setHeader("pragma", "no-cache");
		response.setHeader("expires", "0");
		String w = request.getParameter("w");
		String h = request.getParameter("h");
		// If either size parameter is missing, the response has no body; a non-numeric value
		// throws NumberFormatException, which the catch below logs.
		if (w == null || h == null) {
			return;
		}
		try {
			Integer width = Integer.parseInt(w);
			Integer height = Integer.parseInt(h);
			if (width > 2000 || height > 2000) {//过大的图片会耗尽内存
				return;
			}
			Random rd = new Random();
			// A zero or negative size makes BufferedImage throw, which the catch logs, so no JSON
			// is written.
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			// Background channels stay below 100 and noise line channels below 200.
			g.setColor(new Color(rd.nextInt(100), rd.nextInt(100), rd.nextInt(100)));
			g.fillRect(0, 0, width, height);
			// Draws one random line per pixel of width, e.g. 260 lines for w=260.
			for (int i = 0; i < width; i++) {
				g.setColor(new Color(rd.nextInt(200), rd.nextInt(200), rd.nextInt(200)));
				g.drawLine(rd.nextInt(width), rd.nextInt(height), rd.nextInt(width), rd.nextInt(height));
			}
			// cr is in 0..299 and is used as a packed RGB value, so red is always 0. For example,
			// cr=100 is blue 100, and cr=270 is green 1 with blue 14.
			Integer cr = rd.nextInt(300);
			Integer bar1 = rd.nextInt(width);
			Integer bar2 = rd.nextInt(width);
			// Each bar start is clamped to [40, width-40], e.g. 40..220 for width 260. Below width
			// 80 the second clamp wins, so width 60 gives a start of 20.
			if (bar1 < 40) {
				bar1 = 40;
			}
			if (bar1 > width - 40) {
				bar1 = width - 40;
			}
			if (bar2 < 40) {
				bar2 = 40;
			}
			if (bar2 > width - 40) {
				bar2 = width - 40;
			}
			g.setColor(new Color(cr));
			g.fillRect(bar1, 0, 30, height);
			g.fillRect(bar2, 0, 30, height);
			g.dispose();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// JPEG is lossy, so bar pixels need not keep exactly the color cr; isCheck only
			// compares colors in coarse bands.
			ImageIO.write(image, "jpeg", output);
			output.flush();
			output.close();
			byte[] bytes = output.toByteArray();
			String imgStr = AESPlus.parseByte2HexStr(bytes);
			String crs = AESPlus.encrypt(cr + "", Concest.SQLKEY);
			String imgEStr = AESPlus.encrypt(imgStr, Concest.SQLKEY);
			// Each call adds a new session attribute; isCheck removes an entry when it consumes
			// it.
			request.getSession().setAttribute(CR_KEY + crs, imgEStr);

			OutputStream out = response.getOutputStream();
			Writer wr = new OutputStreamWriter(out, Concest.ENCODING);
			// The client must send both values back, as field_cr and field_icr, together with the
			// trace in field.
			wr.write("{\"cr\":\"" + crs + "\",\"icr\":\"" + imgEStr + "\"}");
			wr.flush();
			out.flush();
			wr.close();
			out.close();

		} catch (Exception se) {
			BugInfoWrint.Print(se);
		}
	}

	/**
	 * 
	 * <p>
	 * Function:滑动结果校验
	 * </p>
	 * @param request
	 * @param response
	 * @return void
	 */
	public void isCheckJSOn(HttpServletRequest request, HttpServletResponse response) {
		try {
			String field = "f";
			String istrue = "false";
			// A matching pair is consumed even when the trace then fails, so a failed attempt
			// needs a new image from CodeCreate.
			if (isCheck(request, field)) {
				istrue = "true";
				request.getSession().setAttribute(CR_KEY + request.getParameter(field + "_cr"), request.getParameter(field + "_icr"));//通过后，表单提交时还可再校验一次
			}
			OutputStream out = response.getOutputStream();
			Writer wr = new OutputStreamWriter(out, Concest.ENCODING);
			// Writes {"c":true} or {"c":false}; an exception is only logged.
			wr.write("{\"c\":" + istrue + "}");
			wr.flush();
			out.flush();
			wr.close();
			out.close();
		} catch (Exception se) {
			BugInfoWrint.Print(se);
		}
	}

	/**
	 * 
	 * <p>
	 * Function:滑动结果校验-表单
	 * </p>
	 * @param request
	 * @param field
	 * @return boolean
	 */
	@SuppressWarnings("all")
	public boolean isCheck(HttpServletRequest request, String field) {
		String trace = request.getParameter(field);
		String cr = request.getParameter(field + "_cr");
		String icr = request.getParameter(field + "_icr");
		// Without both tokens the check fails at once.
		if (cr != null && icr != null) {
			HttpSession session = request.getSession(false);
			// getSession(false) does not create a session, so a missing session or a pair that was
			// not issued in it fails.
			if (session == null || !icr.equals(session.getAttribute(CR_KEY + cr))) {
				return false;
			}
			session.removeAttribute(CR_KEY + cr);//用过的验证码不能再用
			try {
				cr = AESPlus.decrypt(cr, Concest.SQLKEY);
				icr = AESPlus.decrypt(icr, Concest.SQLKEY);
				Color co = new Color(Integer.parseInt(cr));
				// getRGB includes the opaque alpha byte, so the value is negative, and integer
				// division truncates toward zero before floor. For example, cr=100 gives getRGB
				// -16777116 and band -167.
				double srgp = Math.floor(co.getRGB() / 100000);
				ByteArrayInputStream input = new ByteArrayInputStream(AESPlus.parseHexStr2Byte(icr));
				BufferedImage bimg = ImageIO.read(input);
				Gson gson = new Gson();
				// Parses the trace as a JSON list of LoaItem points. A null or empty trace throws
				// on the next line, and the outer catch leads to false.
				List<LoaItem> listItem = gson.fromJson(trace, new TypeToken<List<LoaItem>>() {
				}.getType());
				// The point limit is half the last x plus half of that: last x 200 gives 100 then
				// 150, so more than 150 points fail.
				Integer maxPoints = listItem.get(listItem.size() - 1).getX() / 2;
				maxPoints = maxPoints + (maxPoints / 2);
				if (listItem.size() > maxPoints) {
					return false;
				}
				// x must never decrease after the first point. More than five points whose x
				// equals the previous x, or is one less, fail the trace; the count is cumulative,
				// not consecutive.
				Integer lastX = 0;
				Integer repeats = 0;
				for (LoaItem la : listItem) {
					if (la.getX() < lastX && lastX != 0) {//下一个数值小于上一个数值
						return false;
					}
					if (la.getX().equals(lastX - 1) || la.getX().equals(lastX)) { //与上一个x相同或小1
						repeats += 1;
					}
					if (repeats > 5) {
						return false;
					}

					lastX = la.getX();
				}

				// Passes as soon as one point's pixel falls in the bar color's band; points
				// outside the image make getRGB throw and are skipped.
				for (LoaItem la : listItem) {
					try {
						double rgp = Math.floor(bimg.getRGB(la.getX(), la.getY()) / 100000);
						BugInfoWrint.Print((rgp == srgp) + "  rgp:=" + rgp + "   srgp:=" + srgp);
						if (rgp == srgp) {
							return true;
						}
					} catch (Exception ae) {}
				}
				return false;
			} catch (Exception se) {
				BugInfoWrint.Print(se);
			}
		}
		return false;
	}

}
