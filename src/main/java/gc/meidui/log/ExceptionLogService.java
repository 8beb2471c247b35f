/*
 * Formats exceptions and text messages into log lines and hands them to FileHelper, either with
 * fixed log directories or with a file the caller supplies. Exception writers build one line for
 * each stack frame, all stamped with one GMT+8 time from DateUtil.getFormatTime, and pass every
 * line on separately. Message writers add a "message:" prefix and pass a file suffix together with
 * the directory.
 */
package gc.meidui.log;

import java.io.File;

public class ExceptionLogService {
	private static final String EXCEPTION_DIR = "/sdcard/logistics/exception";
	private static final String WS_MSG_DIR = "/sdcard/logistics/wsmsg";
	private static final String SERVICE_MSG_DIR = "/sdcard/logistics/service";
	
	// Writes the exception and its stack trace to the exception directory
	public static void writeException2Log (Exception ex) {
		if(ex != null) {
			StringBuffer sb = new StringBuffer();;
			sb.append("error message:").append(ex.toString());
			// The timestamp is taken once, so every frame line of one exception carries the same
			// time.
			String timestr = DateUtil.getFormatTime("yyyy-MM-dd HH:mm:ss");
			StackTraceElement[] elements = ex.getStackTrace();
			for (int i = 0; i < elements.length; i++) {
				sb.append(' ').append("class name")
					.append(':').append(elements[i].getClassName()).append(' ')
					.append("Line").append(':').append(elements[i].getLineNumber())
					.append(' ').append("method name")
					.append(':').append(elements[i].getMethodName())
					.append(' ').append("time0")
					.append(':').append(timestr)
					.append('\n');
				
				// Only the first line carries the "error message:" text, because the builder is
				// cleared after each hand-off; an exception with an empty stack trace writes
				// nothing.
				FileHelper.appendContent2file(EXCEPTION_DIR, sb.toString());
				sb.setLength(0);
			}
		}
	}
	
	
	public static void writeWsMsg2Log (String msg) {
		writeMsg2File(WS_MSG_DIR, "_wsmsg.txt", msg);
	}

	
	private static void writeMsg2File (String fileDir, String postFix, String msg) {
		
		// A null message writes nothing.
		if(msg != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("message:");
			sb.append(msg);
			
			FileHelper.appendContent2file(fileDir, postFix, sb.toString());
		}
	}
	
	public static void writeServiceMsg2Log (String msg) {
		writeMsg2File(SERVICE_MSG_DIR, "_servicemsg.txt", msg);

	}


	/**
	 * Uses the same line format as the static variant but writes to the given file; as an instance
	 * method it needs an ExceptionLogService object.
	 */
	public void writeException2Log (Throwable ex, File file ) {
		if(ex != null) {
			StringBuffer sb = new StringBuffer();;
			sb.append("error message:").append(ex.toString());
			String timestr = DateUtil.getFormatTime("yyyy-MM-dd HH:mm:ss");
			StackTraceElement[] elements = ex.getStackTrace();
			for (int i = 0; i < elements.length; i++) {
				sb.append(' ').append("class name")
					.append(':').append(elements[i].getClassName()).append(' ')
					.append("Line").append(':').append(elements[i].getLineNumber())
					.append(' ').append("method name")
					.append(':').append(elements[i].getMethodName())
					.append(' ').append("time0")
					.append(':').append(timestr)
					.append('\n');
				
				FileHelper.appendContent2file(file, sb.toString());
				sb.setLength(0);
			}
		}
	}

}
