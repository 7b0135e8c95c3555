package com.galdefen.richim.util;

import android.os.Environment;

/**
 * Chat settings: the signed-in chat account and where received files are saved.
 */
public class Constants {
	/** The chat account of the current login; XmppConnection.login sets it. */
	public static String USER_NAME = "";

	public static final String SAVE_IMG_PATH = Environment.getExternalStorageDirectory() + "/RichApps/IM/Image";
	public static final String SAVE_SOUND_PATH = Environment.getExternalStorageDirectory() + "/RichApps/IM/Sound";
}
