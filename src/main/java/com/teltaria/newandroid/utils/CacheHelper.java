/*
 * Writes an object to the app's private files with Java serialization and reads it back; errors
 * are only logged, and reading returns null.
 */
package com.teltaria.newandroid.utils;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/*
 * 以文件保存可序列化对象，key 即文件名
 */
public class CacheHelper {

	public static void saveObject(Context context, Serializable object, String key) {
		try {
			// MODE_PRIVATE overwrites any earlier file saved under the same key.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			out.writeObject(object);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Object getObject(Context context, String key) {
		// A key that was never saved returns null without trying to open a stream.
		if (!context.getFileStreamPath(key).exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(key));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
