package com.pritenix.ftpserver;

/**
 * 自动生成的R
 * 
 */
public final class R {
	public static final class string {
		/**
		 * 程序名
		 */
		public static final int app_name = 0x7f080016;
	}
}
