/*
 * Persists strings as Base64 text in ".data" files under a bwgameData folder at the root of
 * external storage. saveFile encodes the string and writes it as a single line. readFile joins the
 * lines and decodes them, so a string saved here reads back unchanged. delFile removes the file.
 * Callers pass bare names, and the ".data" suffix is added here.
 */
package com.bw.gamecomb.lite.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class DataRS {

	/**
	 * Computed once, when the class loads. If storage is not mounted at that moment, the prefix is
	 * empty and the path stays that way for the rest of the process, even if storage is mounted
	 * later.
	 */
	public static final String BWGAMEDATA_PATH = getSdCardPath()+"/bwgameData";

	/**
	 * NO_WRAP means no line breaks are added during encoding or expected during decoding.
	 */
	public static byte[] base64Decode(byte[] encodeData,int offset,int length){
		return Base64.decode(encodeData, offset, length, Base64.NO_WRAP);
	}

	public static byte[] base64Encode(byte[] data,int offset,int length){
		return Base64.encode(data, offset, length, Base64.NO_WRAP);
	}
	
	public static void delFile(String fileName) {
		File file = new File(BWGAMEDATA_PATH, fileName+".data");
		if (file.exists() & file.isFile())
			file.delete();
	}
	
	/**
	 * Returns an empty string when external storage is not mounted. saveFile checks for that
	 * result to skip writing.
	 */
	public static String getSdCardPath() {
        boolean exist = isSdCardExist();
        String sdpath = "";
        if (exist) {
            sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdpath;
    }

    public static boolean isSdCardExist()
    {
        return Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());
    }

    /**
     * A missing or unreadable file only prints its IOException. The empty buffer is then decoded,
     * so the caller gets an empty string rather than an exception.
     */
    public static String readFile(String fileName) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            File dataFile = new File(BWGAMEDATA_PATH,fileName+".data");

            FileInputStream inputStream = new FileInputStream(dataFile);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                // Line terminators are dropped here, which is harmless because the saved text is
                // one unwrapped Base64 line.
                sb.append(tempString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if (reader != null) {
                try {
                	reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        byte[] data = null;
		// Both this method and saveFile use the platform default charset, so the round trip
		// depends on that charset being the same.
		data = sb.toString().getBytes();
		return new String(DataRS.base64Decode(data, 0,data.length));
    }

	public static void saveFile(String saveStr,String fileName) {
		BufferedWriter writer = null;
		Writer streamWriter = null;
		String encoded = "";
		byte[] dat = saveStr.getBytes();

		encoded = new String(DataRS.base64Encode(dat, 0,dat.length));
        try {
			// Without mounted storage the save is skipped silently, and nothing tells the caller.
			if (TextUtils.isEmpty(getSdCardPath())) {
				return;
			}
            File saveFileDir = new File(BWGAMEDATA_PATH);
            if (!saveFileDir.exists()) {
            	saveFileDir.mkdir();
			}
            
			File dataFile = new File(saveFileDir, fileName+".data");

			// FileOutputStream truncates an existing file, so each save replaces the previous
			// content rather than appending.
			OutputStream outputStream = new FileOutputStream(dataFile);
			streamWriter = new OutputStreamWriter(outputStream);
			writer = new BufferedWriter(streamWriter);
			writer.write(encoded);
		} catch (IOException ignored) {
			ignored.printStackTrace();
		} finally {
			// Closing the BufferedWriter flushes the buffered text and closes the underlying
			// streams. Skip it and the encoded data may never reach the file.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
