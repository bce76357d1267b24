/*
 * Fills LanguageManager with UI text, either from a per-language INI file or from a built-in
 * InlineLanguagePack, on a background thread. It then dispatches a "lang_load_complete" event. A
 * tooling path loops over every supported language, reloads each INI and writes selected key=value
 * lines to external storage or prints them as LanguageItem source. The static currentLang set by
 * initFromINI names the output files, so output must follow the load in the same call.
 */
package com.dalrolio.im.core.config;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dalrolio.im.core.IMCore;
import com.dalrolio.im.core.event.LanguageStatusEvent;
import com.dalrolio.im.core.event.LogEvent;
import com.dalrolio.im.core.model.LanguageItem;
import com.dalrolio.im.core.model.LanguageKeys;
import com.dalrolio.im.core.model.LanguageManager;
import com.dalrolio.im.core.util.ConfigReader;
import com.dalrolio.im.core.util.LogUtil;
import com.dalrolio.im.core.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

public class LanguageConfiger {
    /**
     * Language codes processed by generateSubINI, in this order; each matches an asset named
     * local/text_<code>.ini.
     */
    private static String[] langs = {"ar","de","en","es","fa","fr","id","it","ja","ko","nl","no","pl","pt","ro","ru","th","tr","uk","vi","zh_CN","zh_TW"};
    private static String currentLang;
    private static InlineLanguagePack inlineLanguagePack;

    public static void initFromINIInBackground(final Context c,
            final InlineLanguagePack languagePack,
            final String fileUrl) {
        // Each call starts a new thread; the completion event is dispatched from that thread.
        Runnable run = new Runnable() {
			public void run() {
				// A supplied inline pack replaces INI reading entirely, and the pack is kept in
				// the static field for initLiterally.
				if (languagePack == null) {
					initFromINI(c, CoreConfig.getInstance().gameLang, fileUrl,
							false, false, null);
				} else {
					inlineLanguagePack = languagePack;
					initLiterally();
				}
			}
        };

        Thread thread = new Thread(run);
        thread.start();
    }
	/**
	 * 从languagePack读取语言内置到LanguageManager之中。
	 */
	private static void initLiterally() {
		long startTime = System.currentTimeMillis();
		inlineLanguagePack.load();
		long endTime = System.currentTimeMillis();
		LogUtil.printVariablesWithFuctionName(Log.VERBOSE,
				"2chatservice.websocket.status", "加载语言耗时", endTime
						- startTime);
		IMCore.getInstance().dispatch(new LanguageStatusEvent("lang_load_complete"));
	}
    
    public static void generateSubINI(Context c, String[] keys){
        // LanguageManager is cleared before each language so keys from the previous language
        // cannot leak into the next file.
        for(int i=0; i<langs.length; i++){
            String lang = langs[i];
            IMCore.getInstance().dispatch(new LogEvent("generating sub ini " + lang + " (" + (i + 1) + "/" + langs.length + ")"));
            LanguageManager.initChatLanguage(new ArrayList<LanguageItem>());
            initFromINI(c, lang, null, true, false, keys);
        }
    }

	/**
	 * 从配置文件读取语言内置到LanguageManager之中。
	 * 
	 * @param lang
	 *            语言文件名称
	 * @param fileUrl
	 *            文件路径（sdcard）
	 */
	private static void initFromINI(Context c, String lang, String fileUrl,
			boolean isGeneratingINI,
			boolean outputInlineCode,
			String[] specificKeys) {
		try {
            currentLang = lang;
			long startTime = System.currentTimeMillis();
			// An empty fileUrl reads the bundled asset, for example local/text_en.ini. Otherwise
			// the given file path is opened.
			InputStream in = StringUtils.isEmpty(fileUrl) ? c.getAssets()
					.open("local/text_" + lang + ".ini") : new FileInputStream(
					fileUrl);
			ConfigReader reader = new ConfigReader(in);
			ArrayList<LanguageItem> items = reader.getAllItems();
			LanguageManager.initChatLanguage(items);
			long endTime = System.currentTimeMillis();
			LogUtil.printVariablesWithFuctionName(Log.VERBOSE,
					"2chatservice.websocket.status", "加载语言耗时", endTime
							- startTime);

			// Generation runs skip the load event, so listeners only hear about real loads.
			if (!isGeneratingINI) {
				IMCore.getInstance().dispatch(new LanguageStatusEvent("lang_load_complete"));
			}
			if (isGeneratingINI) {
			    if(specificKeys != null){
			        outputINI4SpecificKeys(specificKeys);
			    }else{
			        outputINI4LanguageKeys();
			    }
			} else if (outputInlineCode) {
				outputInlineCode();
			}
			endTime = System.currentTimeMillis();
			
			IMCore.getInstance().dispatch(new LogEvent("耗时: " + (endTime - startTime) + "ms"));
		} catch (Exception e) {
			LogUtil.printException(e);
		}
	}

	/**
	 * 输出配置文件
	 */
	private static void outputINI4LanguageKeys() {
		String result = "";
		// Every static field of LanguageKeys is read reflectively and cast to String. A field that
		// fails the cast is reported and skipped.
		Field[] fields = LanguageKeys.class.getDeclaredFields();
		for (Field f : fields) {
			if (Modifier.isStatic(f.getModifiers())) {
				try {
					String k = (String) f.get(null);
					String key = LanguageManager.getActualKey(k);
                    String value = LanguageManager.getLangByKey(key);
                    // Lines are joined with "\n" and no trailing newline is written.
                    if (result.length() > 0){
                        result += "\n";
                    }
                    result += key + "=" + value;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
        writeSDFile(result, "text_" + currentLang + ".ini");
	}

    private static void outputINI4SpecificKeys(String[] keys){
        String result = "";
        HashMap<String, String> map = new HashMap<String, String>();
        for (String k : keys) {
            // The map drops repeated keys, so each key is written once in first-seen order.
            if (!map.containsKey(k)) {
                try {
                    map.put(k, "");
                    String key = LanguageManager.getActualKey(k);
                    String value = LanguageManager.getLangByKey(key);
                    if (result.length() > 0) {
                        result += "\n";
                    }
                    result += key + "=" + value;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        writeSDFile(result, "text_" + currentLang + ".ini");
    }

    private static void writeSDFile(String write_str, String fileName) {
        // Nothing is written when external storage is not mounted.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Log.d("TestFile", "SD card is not avaiable/writeable right now.");
            return;
        }

        try {
            String pathName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sub_lang_output/";
            File path = new File(pathName);
            File file = new File(pathName + fileName);

            if (!path.exists()) {
                Log.d("TestFile", "Create the path:" + pathName);
                // mkdir creates only the last directory level.
                path.mkdir();
            }

            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + fileName);
                file.createNewFile();
            }

            // FileOutputStream truncates an existing file, so each run overwrites the previous
            // output for that language.
            FileOutputStream stream = new FileOutputStream(file);
            // getBytes uses the platform default charset.
            byte[] buf = write_str.getBytes();
            stream.write(buf);
            stream.close();

        } catch (Exception e) {
            Log.e("TestFile", "Error on writeFilToSD.");
            e.printStackTrace();
        }
    }

	/**
	 * 从LanguageManager输出内置语言code代码
	 */
	private static void outputInlineCode() {
		Field[] fields = LanguageKeys.class.getDeclaredFields();
		for (Field f : fields) {
			if (Modifier.isStatic(f.getModifiers())) {
				try {
					String key = (String) f.get(null);
					String value = LanguageManager.getLangByKey(key);
					System.out.println("new LanguageItem(\"" + key + "\", \""
							+ value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"),");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
