/*
 * Logging helper driven by static switches. Each static shortcut builds a Logger entry with one of
 * five types and hands it to print. ERROR, WARNING and INFO entries always go to android.util.Log
 * under tag. An entry of any of the five types also reaches boardLog when boardDigit and that
 * type's flag are on. Entries are Serializable so an entry can be carried as an Intent extra.
 */
package com.zalnotix.shanglian.framework;

import android.content.Intent;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Date;

public class Logger implements Serializable {
	private static final long serialVersionUID = -9087848051745203327L;
	/**
	 * boardDigit is the master switch for boardLog: while it is false, as by default, no entry
	 * reaches boardLog whatever the other board flags say.
	 */
	public static Boolean boardDigit = false;
	public static Boolean boardNet = false;
	public static Boolean writeLogNet = false;
	public static Boolean boardRealData = true;
	public static Boolean boardError = true;
	public static Boolean boardWarning = true;
	public static Boolean boardInfo = true;
	/**
	 * Device filter for REALDATA entries, where 0 lets every device through. Example: with
	 * boardDevId 5, an entry with devId 5 passes and one with devId 3 is dropped.
	 */
	public static int boardDevId = 0;
	public static String tag = "Logger";
	public static final int REALDATA = 0;
	public static final int NET = 1;
	public static final int ERROR = 2;
	public static final int WARNING = 3;
	public static final int INFO = 4;
	private Date time = new Date();
	private int type = INFO;// 默认为一般信息
	private int devId = 0;
	private String msg;
	public static FileOutputStream fileOutputStream;

	public static void writeLogFile(String logText) {

	}

	/**
	 * msg must be non-null for ERROR, WARNING and INFO, since msg.toString() is called. An unknown
	 * type, e.g. 9, falls to default and prints toString() to standard output.
	 */
	public static void print(Logger log) {
		switch (log.type) {
		case REALDATA:
			if (boardDigit && boardRealData
					&& (log.devId == boardDevId || boardDevId == 0)) {
				boardLog(log);
			}
			break;
		case ERROR:
			Log.e(tag, log.msg.toString());
			if (boardDigit && boardError) {
				boardLog(log);
			}
			break;
		case WARNING:
			Log.w(tag, log.msg.toString());
			if (boardDigit && boardWarning) {
				boardLog(log);
			}
			break;
		case INFO:
			Log.i(tag, log.msg.toString());
			if (boardDigit && boardInfo) {
				boardLog(log);
			}
			break;
		case NET:
			if (boardDigit && boardNet) {
				boardLog(log);
			}
			break;
		default:
			System.out.println(log.toString());
			break;
		}
	}

	/**
	 * Wraps the entry in an Intent with a fixed action, putting the entry itself in the
	 * Serializable extra "log".
	 */
	private static void boardLog(Logger log) {
		Intent i = new Intent();
		i.setAction("com.leoet.broadcast.Logger");
		i.putExtra("log", log);
	}

	public Logger(int devId, String msg) {
		this.devId = devId;
		this.msg = msg;
	}

	public Logger(String msg) {
		this.msg = msg;
	}

	public static void realdata(int devId, String msg) {
		d(devId, msg);
	}

	public static void d(int devId, String msg) {
		Logger log = new Logger(devId, msg);
		log.setType(REALDATA);
		print(log);
	}

	public static void error(String msg) {
		e(msg);
	}

	public static void e(String msg) {
		Logger log = new Logger(msg);
		log.setType(ERROR);
		print(log);
	}

	public static void warning(String msg) {
		w(msg);
	}

	public static void w(String msg) {
		Logger log = new Logger(msg);
		log.setType(WARNING);
		print(log);
	}

	public static void info(String msg) {
		i(msg);
	}

	public static void i(String msg) {
		Logger log = new Logger(msg);
		log.setType(INFO);
		print(log);
	}

	public static void net(String msg) {
		n(msg);
	}

	/**
	 * Unlike the other shortcuts, a NET entry first goes to writeLogFile, and it reaches boardLog
	 * only when boardDigit and boardNet are both on.
	 */
	public static void n(String msg) {
		writeLogFile(msg);
		Logger log = new Logger(msg);
		log.setType(NET);
		print(log);
	}

	@Override
	public String toString() {
		if (this.type == REALDATA) {
			return "devId=" + devId + ", msg=" + msg;
		} else {
			return "msg=" + this.msg;
		}
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getDevId() {
		return devId;
	}

	public void setDevId(int devId) {
		this.devId = devId;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
