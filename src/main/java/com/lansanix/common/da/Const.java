package com.lansanix.common.da;

public class Const {
	/**
	 * This is plain HTTP on port 8888. Callers reach it only through getApi.
	 */
	private static final String API = "http://api.recipes.example:8888/adinit/getConfig";

	/**
	 * The address of the remote config that DyStar loads.
	 */
	public static String getApi() {
		return API;
	}
}
