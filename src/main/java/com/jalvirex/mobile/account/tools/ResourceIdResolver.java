/*
 * Looks up a resource id by name through CommonUtils.getResourceId, fixing the resource type to
 * layout or id.
 */
package com.jalvirex.mobile.account.tools;

import android.content.Context;

import com.jalvirex.adf.config.CommonUtils;

/**
 * 按名称取资源id
 */
public class ResourceIdResolver {

	public static int getLayoutResId(Context context, String name) {
		return CommonUtils.getResourceId(context, "layout", name);
	}

	public static int getIdResId(Context context, String name) {
		return CommonUtils.getResourceId(context, "id", name);
	}
}
