/*
 * Looks up a service value by key through the PrestationsHelper singleton and returns null for
 * both a missing and an empty value, so callers need test only for null; the context argument is
 * not used.
 */
package com.telsavel.restaurants.online.ui;

import android.content.Context;
import android.text.TextUtils;

import com.telsavel.restaurants.online.helpers.PrestationsHelper;

public class ServicesComponent {
	
	public static String getPrestationValue(final Context context, final String serviceName) {
		final String val = PrestationsHelper.getInstance().getPrestationsWithKey(serviceName);

		if (val == null || TextUtils.isEmpty(val)) {
		    return null;
		}
		else {
		    return val;
		}
	}
}
