package com.fenvilia.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("unused")
public final class LogService {
	
	/**
	 * Write a message to the log.
	 * If the DEBUG value is set to true, it is written to the log. 
	 * @param tagName Identifier that is displayed alongside the message.
	 * @param msg Log message.
	 * @return Always 0.
	 */
	public static int d(String tagName, String msg){
		
		// The file copy is written before the DEBUG_LOG check, so DEBUG_FILE alone controls it.
		saveLog(tagName, msg);
		
		if (!DEBUG_LOG)
			return 0;
		
		synchronized (objSync){
			Log.d(tagName, msg);
			return 0;
		}
	}

	/**
	 * Write a message to the log.
	 * If the DEBUG value is set to true, it is written to the log. 
	 * @param tagName Identifier that is displayed alongside the message.
	 * @param msg Log message.
	 * @param tr Exception information.
	 * @return Always 0.
	 */
	public static int d(String tagName, String msg, Throwable tr){
		
		saveLog(tagName, msg);
		
		if (!DEBUG_LOG)
			return 0;
		
		synchronized (objSync){
			Log.d(tagName, msg, tr);
			return 0;
		}
	}

	/**
	 * Write data to the log in byte unit.
	 * If the DEBUG value is set to true, it is written to the log. 
	 * @param tagName Identifier that is displayed alongside the message.
	 * @param data Log message.
	 * @param lineMax Maximum number of bytes to dump.
	 */
	public static void dumpEx(String tagName, byte[] data, int lineMax){
		
		// w() locks objSync again while it is held here. Java monitors are reentrant, so this does
		// not deadlock.
		synchronized (objSync){
			
			if (!DEBUG_LOG)
				return;
			
			int remaind = data.length;
			
			if (data.length < 1 || lineMax < 1)
				return;
			
			// Any lineMax below 8 becomes 0, so nothing is printed.
			if (lineMax < 8)
				lineMax = 0;
			
			if (remaind > lineMax) 
				remaind = lineMax;
			
			String logstr = "" + tagName + "(" + data.length + "):";
			
			String textstr = " ; ";
			int count = 0;
			int len = logstr.length();
			int endchar = 0;
			
			// When the dump is cut short and more than 16 bytes are shown, 4 slots are kept for
			// the " .." marker and trailing bytes.
			if (remaind < data.length && remaind > 16){
				endchar = 4;
				remaind -= 4;
			}
			
			for(int idx = 0; idx < remaind; ++idx){
				
				byte c = data[idx];
				String text = String.format(" %02X", c);
				logstr += text;
				
				// The text column drops the high bit and shows control characters as spaces.
				c = (byte) (c & 0x7F);
				c = c < 0x20 ? 0x20 : c;
				text = String.format("%c", c);
				textstr += text;
				
				if (++count != 16)
					continue;
				
				w("DumpEX", logstr + textstr);
				count = 0;
				int writeLen = idx + 1;
				// The offset counts the bytes already printed, e.g. "00000010h:" after the first
				// 16.
				String offset = String.format("%08Xh:", writeLen);
				
				// indent continuation lines relative to the header
				String indent = "";
				while(indent.length() + 10 < len) indent += " ";
				// The offset is 10 characters, so the padding lines its end up with the header,
				// e.g. "Tag(20):".
				logstr = indent + offset;
				textstr = " ; ";
			}
			
			if (endchar > 0){
				
				logstr += " ..";
				textstr += ".";
				++count;
				
				for(int idx = data.length - endchar + 1; idx < data.length; ++idx){
					
					byte c = data[idx];
					String text = String.format(" %02X", c);
					logstr += text;
					
					c = (byte) (c & 0x7F);
					c = c < 0x20 ? 0x20 : c;
					text = String.format("%c", c);
					textstr += text;
					
					++count;
				}
			}
			
			if (count == 0)
				return;
			
			// Each missing byte adds 3 spaces so the text column stays aligned on the last line.
			while(count < 16){
				logstr += "   ";
				++count;
			}
			
			w("DumpEX", logstr + textstr);
		}
	}
	
	/**
	 * Write a message to the log.
	 * If the DEBUG value is set to true, it is written to the log. 
	 * @param tagName Identifier that is displayed alongside the message.
	 * @param msg Log message.
	 * @return Always 0.
	 */
	public static int e(String tagName, String msg){
		
		saveLog(tagName, msg);
		
		if (!DEBUG_LOG)
			return 0;
		
		synchronized (objSync){
			Log.e(tagName, msg);
			return 0;
		}
	}

	/**
	 * Write a message to the log.
	 * If the DEBUG value is set to true, it is written to the log. 
	 * @param tagName Identifier that is displayed alongside the message.
	 * @param msg Log message.
	 * @param tr Exception information.
	 * @return Always 0.
	 */
	public static int e(String tagName, String msg, Throwable tr){
		
		saveLog(tagName, msg);
		
		if (!DEBUG_LOG)
			return 0;		
		
		synchronized (objSync){
			Log.e(tagName, msg, tr);
			return 0;
		}
	}
	
	/**
	 * Write a message to the log.
	 * If the DEBUG value is set to true, it is written to the log. 
	 * @param tagName Identifier that is displayed alongside the message.
	 * @param msg Log message.
	 * @return Always 0.
	 */
	public static int i(String tagName, String msg){

		saveLog(tagName, msg);
		
		if (!DEBUG_LOG)
			return 0;
		
		synchronized (objSync){
			Log.i(tagName, msg);
			return 0;
		}
	}

	/**
	 * Write a message to the log. 
	 * If the DEBUG value is set to true, it is written to the log. 
	 * @param tagName Identifier that is displayed alongside the message.
	 * @param msg Log message.
	 * @return Always 0.
	 */
	public static int v(String tagName, String msg){
		
		saveLog(tagName, msg);
		
		if (!DEBUG_LOG)
			return 0;
		
		synchronized (objSync){
			Log.v(tagName, msg);
			return 0;
		}
	}
	
	/**
	 * Write a message to the log.
	 * If the DEBUG value is set to true, it is written to the log. 
	 * @param tagName Identifier that is displayed alongside the message.
	 * @param msg Log message.
	 * @return Always 0.
	 */
	public static int w(String tagName, String msg){
		
		saveLog(tagName, msg);
		
		if (!DEBUG_LOG)
			return 0;
		
		synchronized (objSync){
			Log.w(tagName, msg);
			return 0;
		}
	}

	
	@SuppressLint("SimpleDateFormat")
	public static void saveLog(String tagName, String msg){
		
		if (!DEBUG_FILE)
			return;
		
		// Holding the lock keeps lines from different threads from interleaving in the log file.
		synchronized (objSync){
			// A new formatter per call, created under the lock, so no formatter is shared between
			// threads.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			String text = "[" + sdf.format(new Date()) + "] " +  tagName + " : " + msg;
			
			File path = new File(logPath);
			File file = new File(path, "bxl_sdk.log");
					
			if (!path.exists()){
				if (!path.mkdirs())
					return;
			}
			
			if (!file.exists()){				
				try{
					file.createNewFile();
				}catch(IOException e){
					e.printStackTrace();
					return;
				}
			}
			
			BufferedWriter bfw = null;
			try{
				bfw = new BufferedWriter(new FileWriter(file, true));
				bfw.append(text);
				bfw.newLine();
				bfw.close();
			}catch(IOException e){
				e.printStackTrace();
			}finally{
				if (bfw != null){
					try{ bfw.close(); }catch(IOException e){ e.printStackTrace(); }
				}
			}		
		}
	}	
	
	/**
	 * Amount to divide the log string
	 */
	private final static int MAX_LENGTH     		= 4048;
	private static Object objSync = new Object();
	
	public static boolean DEBUG_LOG	= false;
	public static boolean DEBUG_FILE= false;
	
	private static String ROOT_PATH = Environment.getExternalStorageDirectory() + "";
	private static String logPath = ROOT_PATH + "/bixolon";
	
	/**
	 * Splits long messages into MAX_LENGTH chunks: 10000 chars go out as 4048, 4048 and 1904. It
	 * returns the characters sent before the first chunk that fails, or msg.length() when all
	 * succeed. Short messages return Log.println's own result, and any exception returns 0.
	 */
	public static int println(int priority, String tag, String msg) {
		
		try {
		
			if (msg.length() > MAX_LENGTH) {
				int length;
				int nextSubLength;
				for (length = 0; length < msg.length(); length += nextSubLength) {
				
					nextSubLength = (msg.length() - length) < MAX_LENGTH ? 
									(msg.length() - length) : MAX_LENGTH;
					
					if (Log.println(priority, tag, msg.substring (length, nextSubLength + length)) <= 0) {
						
						return length;
					}
				}
				
				return length;
			
			} else {
				return Log.println(priority, tag, msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return 0;
	}
	
	
	@SuppressLint("SimpleDateFormat") 
	public static void saveBinary(byte[] data){
		synchronized (objSync) {
			
			String rootPath = Environment.getExternalStorageDirectory() + "";
			// Uses a fixed directory, so setLogPath does not affect it. Data is appended across
			// calls.
			File path = new File(rootPath + "/bixolon");
			File file = new File(path, "bxl_dump.bin");
			
			if (!path.exists()) {
				if (!path.mkdirs())
					return;
			}

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file, true);
				fos.write(data);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try { fos.close(); } catch (IOException e) { e.printStackTrace(); }
				}
			}
		}
	}		

	
	
	
	
	/**
	 * Takes effect on the next saveLog call.
	 */
	public static void setLogPath(String str){
		logPath = str;
	}

}
