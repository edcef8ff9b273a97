/*
 * Shared static state for the whole application. It holds configured values, paths, the connection
 * manager, caches and lookup tables, and other classes read and write it directly. Its fields are
 * plain mutable statics, so a value set by ConfigRead or the filter takes effect for every later
 * reader. Configuration should be loaded before requests use it.
 */
package org.ralnebex.system;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ixronia.http.header.HeaderItem;
import org.ixronia.http.header.HeaderPrivateItem;
import org.ralnebex.Connection.DBConnectionInterface;
import org.ralnebex.timer.NTimerItem;

/**
 * 系统配置与常量。ConfigRead 读取配置文件时填入可变的值，过滤器启动时填入路径与连接管理器。
 * 请求会并发读写的集合使用线程安全的实现；配置可能放入 null 值的映射使用同步的 HashMap。
 */
public class Concest {
	// ---------- 由 ConfigRead 设置 ----------
	public static String DEFAULTLANGUAGE = "zh-cn";
	public static boolean ISDBUG = false;
	/** 查询条件中不允许出现的词，以 | 分隔 */
	public static String SQLCHECKVALUE = "select|insert|update|delete|drop|truncate|exec|declare|alter|create|grant|union|;|--";
	/** 页面携带的 SQL 与类名的加密密钥，配置 pass-key 可以替换 */
	public static String SQLKEY = "ralnebex-default-pass-key";
	/**
	 * These start as null, which means not configured, until ConfigRead assigns them.
	 */
	public static String CONNECTION = null;
	public static boolean IS_AUTO_CLOSE_HIBERNATE_ESSION = false;
	/**
	 * This charset is used for compressed CSS and JS output and for CSV export, so changing it
	 * changes the bytes those writers produce.
	 */
	public static String ENCODING = "UTF-8";
	public static String PROXOOL_ALIAS = null;
	public static String DB_DRIVER = null;
	public static String DB_URL = null;
	public static String DB_USER = null;
	public static String DB_PASSWORD = null;
	public static String DBGRID_DATA_SERVER_CLASS = null;
	public static String DB_SPRING_SESSION_FACTORY = "sessionFactory";
	public static String BUTTON_FILTER_CLASS = null;
	public static String ROOT_PATH_RULE = null;
	public static String COOKIE_DOMAIN = null;
	/** 上传文件的保存方式：DISK 或 DB */
	public static String FILESAVETYPE = "DISK";
	/**
	 * FileManager.fileidToFileNames scans this directory for saved files; while it is null, the
	 * scan finds nothing and the result is empty.
	 */
	public static String FILESERVERPATH = null;
	public static String FILEDBSAVE_TABLE = "ralnebex_upload_file";
	public static boolean CACHE_FILE = false;
	public static String EXTERNAL_CACHE_FILE_PREFIX = null;
	public static String EXTERNAL_CACHE_FILE_SKIP = null;
	public static boolean EXTERNAL_CACHE_FILE_JSZIP = false;
	public static boolean EXTERNAL_CACHE_FILE_CSZIP = false;

	// ---------- 由过滤器设置 ----------
	public static String ROOTDIR = "";
	public static String TABLEMODEPATH = null;
	/**
	 * Set when Concest is first initialized, not at an explicit start call.
	 */
	public static Date SYSTEM_START_TIME = new Date();
	/**
	 * This stays null until the filter assigns a manager.
	 */
	public static DBConnectionInterface DB_MANAGER = null;
	public static String LANGUAGEPATH = "language/";

	// ---------- 集合 ----------
	public static List<NFilter> USER_FILTER = new CopyOnWriteArrayList<NFilter>();
	public static List<ReValueDoc> REVALUELIST = new CopyOnWriteArrayList<ReValueDoc>();
	/**
	 * For the synchronized maps, iterating over keys or entries must hold the map's own lock;
	 * single get and put calls are already synchronized.
	 */
	public static Map<String, String> CACHE_FILES = Collections.synchronizedMap(new java.util.HashMap<String, String>());
	/**
	 * The ConcurrentHashMap fields reject null keys and values, so callers must not put null into
	 * them.
	 */
	public static Map<String, byte[]> FILE_CACHE = new ConcurrentHashMap<String, byte[]>();
	public static Map<String, Long> FILE_LAST_UPDATE_TIME = new ConcurrentHashMap<String, Long>();
	public static Map<String, String> PAGE_CACHE_JSSORCSS = new ConcurrentHashMap<String, String>();
	public static Map<String, Map<String, String>> LANGUAGE_CACHE = new ConcurrentHashMap<String, Map<String, String>>();
	public static Map<String, String> PAGETEMP = new ConcurrentHashMap<String, String>();
	public static Map<String, String> TABLEMODESTR = Collections.synchronizedMap(new java.util.HashMap<String, String>());
	public static Map<Integer, String> TABLEMODESUBSTR = Collections.synchronizedMap(new java.util.HashMap<Integer, String>());
	public static Map<Integer, String> TABLEMODECELLBODY = Collections.synchronizedMap(new java.util.HashMap<Integer, String>());
	/**
	 * ImageOutRequest looks these up as "kword_" plus a request parameter and falls back to its
	 * default alphabet when the value is blank.
	 */
	public static Map<String, String> KWORD_CONFIG = Collections.synchronizedMap(new java.util.HashMap<String, String>());
	public static List<NTimerItem> TIMER_ITEMS = new CopyOnWriteArrayList<NTimerItem>();
	/**
	 * These two lists drive HttpHeaderSet. Copy-on-write means each read iterates a snapshot, and
	 * each add copies the array.
	 */
	public static List<HeaderItem> HTTP_HEADER_PUBLICS = new CopyOnWriteArrayList<HeaderItem>();
	public static List<HeaderPrivateItem> HTTP_HEADER_PRIVATES = new CopyOnWriteArrayList<HeaderPrivateItem>();
	/** 允许上传的文件类型，由上传标签创建 */
	public static Set<String> UPDOCTYPE = null;

	// ---------- 上传文件的字段名 ----------
	public static final String UP_FILEID = "fileid";
	/**
	 * These are the keys of the key:value lines at the top of a file saved to disk. FileManager
	 * looks up fileid, filetype, filename and filetext among them.
	 */
	public static final String UP_FILENAME = "filename";
	public static final String UP_FILETYPE = "filetype";
	public static final String UP_FILEFTEXT = "filetext";
	public static final String UP_FILECREATEDATE = "filecreatedate";
	public static final String UP_FILEJSPTIMEID = "jsptimeid";
	public static final String UP_FILESELECTTYPE = "selecttype";
	public static final String UP_FILEDOCUMENT = "filedocument";
	public static final String UP_FILEPATH = "filepath";
	/** 保存到磁盘的文件的扩展名 */
	public static final String UP_FILEEXT = ".noka";
	/** 保存到磁盘的文件头部 key:value 行数 */
	public static final int UP_FILEFILEDSUN = 8;

	/** do=red 直接显示的文件类型 */
	public static List<String> FILEEXTTYPE = Arrays.asList("jpg", "jpeg", "gif", "png", "bmp", "txt", "htm", "html", "pdf");
	/** 以这些后缀结尾的请求不打开数据库连接 */
	public static String[] NO_CONNECTION_FILE = { ".js", ".css", ".gif", ".jpg", ".jpeg", ".png", ".bmp", ".ico", ".htm",
			".html", ".txt", ".swf", ".xml", ".woff", ".ttf", ".svg" };
	/** 这些文件总是打开数据库连接 */
	public static String[] NO_CONNECTION_FILE_LW = { "dbtable.html" };
}
