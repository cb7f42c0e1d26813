/*
 * Group icon URL template on serverHost; ImageUtils.getIconUrl fills in ${orid}.
 */
package com.dorvetra.group.emoji;

import com.dorvetra.util.AppConfig;

public class GroupConfig extends AppConfig{
	
	public static final String ICON_URL = serverHost + "group/icon/${orid}.jpg";	
}
