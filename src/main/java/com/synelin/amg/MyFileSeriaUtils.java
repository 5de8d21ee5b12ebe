/*
 * Reads or writes one Java-serialized object at the path made by joining dir and name, so dir
 * needs its trailing separator. Each stream is closed in finally, even when reading or writing
 * throws.
 */
package com.synelin.amg;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of one object to the file dir + name.
 */
public class MyFileSeriaUtils {

	public static Object ReadObject(String dir, String name) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(dir + name));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	public static void SaveObject(String dir, String name, Object obj) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dir + name));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}
}
