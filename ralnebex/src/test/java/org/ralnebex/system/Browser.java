package org.ralnebex.system;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Test support: one headless Chromium (Debian's chromium and chromium-driver) for the whole run, on the
 * test Jetty of {@link Web}.
 */
public class Browser {
	/**
	 * Shared by every test in the JVM; it is built on first use and never replaced.
	 */
	private static WebDriver driver;

	/**
	 * Synchronized so that two callers arriving at once cannot each start a browser.
	 */
	public static synchronized WebDriver driver() {
		if (driver == null) {
			ChromeOptions options = new ChromeOptions();
			options.setBinary("/usr/bin/chromium");
			options.addArguments("--headless=new", "--no-sandbox", "--disable-gpu", "--disable-dev-shm-usage",
					"--disable-quic", "--no-first-run", "--disable-background-networking",
					"--disable-component-update", "--disable-sync", "--window-size=1280,900");
			// pages in the framework's own language (zh-cn): the test language file en-us holds one text only
			options.setExperimentalOption("prefs", java.util.Collections.singletonMap("intl.accept_languages", "zh-CN"));
			ChromeDriverService service = new ChromeDriverService.Builder()
					.usingDriverExecutable(new java.io.File("/usr/bin/chromedriver")).build();
			driver = new ChromeDriver(service, options);
			// Quits at JVM exit so no chromium process outlives the run.
			Runtime.getRuntime().addShutdownHook(new Thread(driver::quit));
		}
		return driver;
	}

	/** Opens a page of the test web application and waits until Prototype has fired dom:loaded. */
	public static WebDriver open(String path) throws Exception {
		WebDriver d = driver();
		d.get(Web.root() + path);
		// Both must hold: the page has loaded and Prototype is defined. The wait gives up after
		// ten seconds with a timeout.
		wait(d).until(x -> Boolean.TRUE.equals(js("return document.readyState == 'complete' && !!window.Prototype")));
		return d;
	}

	/**
	 * One ten-second limit for open and visible; a slower page fails with a timeout.
	 */
	public static WebDriverWait wait(WebDriver d) {
		return new WebDriverWait(d, Duration.ofSeconds(10));
	}

	public static WebElement visible(By by) {
		return wait(driver()).until(ExpectedConditions.visibilityOfElementLocated(by));
	}

	/**
	 * Always runs on the shared driver, whatever page it is on.
	 */
	public static Object js(String script, Object... args) {
		return ((JavascriptExecutor) driver()).executeScript(script, args);
	}
}
