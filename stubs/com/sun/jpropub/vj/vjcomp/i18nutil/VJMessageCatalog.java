// Stand-in for the visual builder's VJMessageCatalog: the builder is not available. It looks a
// message up in a bundle, giving the key itself when there is no such message.
package com.sun.jpropub.vj.vjcomp.i18nutil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class VJMessageCatalog {
	public static String getMessage(ResourceBundle bundle, String key) {
		if (bundle == null)
			return key;
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
