/*
 * Wraps SharedPreferences: each method opens the named file in private mode, and the writers
 * gather changes in one Editor and commit them synchronously at the end. Objects are turned into
 * Java serialization bytes, Base64-encoded and stored as strings, and the two object readers
 * reverse that. Null arguments make writers do nothing and readers return null. Serialization
 * errors are printed and swallowed, not thrown.
 */
package com.brinoto.member.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *@Description: 使用Android中的SharedPreferences来实现
 */
public class LocalStorageUtil {
	/**
	 * 保存数据到手机中
	 * @param context  上下文
	 * @param preferenceName  文件名
	 * @param valuesMap   K-V
	 */
    public static void savePreferences( Context context, String preferenceName, Map<String, String> valuesMap ){
    	if( context != null && preferenceName != null && valuesMap != null ){
    		SharedPreferences preference = context.getSharedPreferences( preferenceName, Context.MODE_PRIVATE );
    		Editor editor = preference.edit();
    		Object[] keys = valuesMap.keySet().toArray();
    		for (Object key : keys) {
				String value = valuesMap.get( key );
				// Also skips a null key. All entries go into one commit, so they are saved
				// together.
				if( key instanceof String ){
					editor.putString( String.valueOf(key), value );
				}
			}
    		editor.commit();
    	}
    }
	
	
	/**
	 * 删除集合中指定的对象属性的值
	 * @param context  上下文
	 * @param preferenceName  文件名
	 * @param keyList  需要删除的属性名集合
	 */
	public static void removePreferences( Context context, String preferenceName, List<String> keyList ){
		if( context != null && preferenceName != null && keyList != null ){
			SharedPreferences preference = context.getSharedPreferences( preferenceName, Context.MODE_PRIVATE );
			Editor editor = preference.edit();
			for (String key : keyList) {
				editor.remove( key );
			}
			editor.commit();
		}
	}
	
	/**
	 * 删除集合中指定的对象属性的值
	 * @param context  上下文
	 * @param preferenceName  文件名
	 * @param key  需要删除的属性名
	 */
	public static void removePreferences( Context context, String preferenceName, String key ){
		if( context != null && preferenceName != null && key != null ){
			SharedPreferences preference = context.getSharedPreferences( preferenceName, Context.MODE_PRIVATE );
			Editor editor = preference.edit();
			editor.remove( key );
			editor.commit();
		}
	}
	
	/**
	 * 删除所有的对象属性的值
	 * @param context  上下文
	 * @param preferenceName  文件名
	 */
	public static void removeAllPreferences( Context context, String preferenceName ){
		if( context != null && preferenceName != null ){
			SharedPreferences preference = context.getSharedPreferences( preferenceName, Context.MODE_PRIVATE );
			Editor editor = preference.edit();
			// Empties the whole named file, including any objects saved into it.
			editor.clear();
			editor.commit();
		}
	}
	
    /**
     *  根据key取出保存在本地的  一个值
     * @param context  上下文
     * @param preferenceName  文件名	
     */
    public static String getPreferencesValue( Context context , String preferenceName, String key ){
    	if( context != null && preferenceName != null && key != null ){
    		SharedPreferences preference = context.getSharedPreferences( preferenceName, Context.MODE_PRIVATE );
    		// Returns null both for a missing key and for null arguments, so callers cannot tell
    		// the two apart.
    		return preference.getString(key, null);
    	}else{
			return null;
		}
    }
    
    /**
     * 保存对象到本地
     * @param context  上下文
     * @param preferenceName  文件名
     * @param key 属性名
     * @param object 对象
     */
    public static void savePreferencesObject( Context context, String preferenceName, String key, Object object ){
    	if( context != null && preferenceName != null && key != null && object != null ){
    		SharedPreferences preference = context.getSharedPreferences( preferenceName, Context.MODE_PRIVATE );
    		Editor editor = preference.edit();
    		ByteArrayOutputStream bitOut = null;
    		ObjectOutputStream objOut = null;
    		try {
    			    bitOut = new ByteArrayOutputStream();
    			    objOut = new ObjectOutputStream( bitOut );
    			    // The object graph must be Serializable. Otherwise writeObject throws an
    			    // IOException, nothing is put, and the commit below runs with this key
    			    // unchanged.
    			    objOut.writeObject( object );
    			    // Base64 turns the binary stream into text that putString can hold. DEFAULT
    			    // inserts line breaks, which the DEFAULT decoding in the readers accepts.
    			    String objValue = new String( Base64.encode( bitOut.toByteArray(), Base64.DEFAULT ) );
    			    editor.putString( key, objValue );
		    	} catch ( IOException e ) {
		    		System.out.println("向本地存储对象异常！！！");
					e.printStackTrace();
		    	}finally{
					try {
						if( bitOut != null ){
							bitOut.close();
						}
						if( objOut != null ){
							objOut.close();
						}
					} catch ( IOException e ) {
						e.printStackTrace();
					}
		    	}
		    	editor.commit();
    	}
	}
    
    /**
     * preferences 中根据属性名及类型得到对象
     * @param context  上下文
     * @param preferenceName 文件名
     * @param key 属性名
     * @return
     */
    @SuppressWarnings( "unchecked" )
	public static <T> T getPreferencesObjectValue( Context context, String preferenceName, String key, Class<T> clazz ){
    	Object readObject = null;
    	// clazz is only checked for null. The final cast is unchecked, so a stored object of
    	// another type shows up as a ClassCastException where the caller uses the result.
    	if( context != null && preferenceName != null && key != null && clazz != null ){
    		SharedPreferences preference = context.getSharedPreferences( preferenceName, Context.MODE_PRIVATE );
    		// A missing key, or a value that fails to deserialize, leaves readObject null.
    		if( preference.contains( key ) ){
    			String objectValue = preference.getString( key, null );
    			byte[] buffer = Base64.decode( objectValue, Base64.DEFAULT );
    			ByteArrayInputStream bitInput = new ByteArrayInputStream( buffer );
    			ObjectInputStream objInput = null;
    			try {
					objInput = new ObjectInputStream( bitInput );
					try {
						readObject = objInput.readObject();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} catch( StreamCorruptedException e ) {
					e.printStackTrace();
				} catch( IOException e ) {
					e.printStackTrace();
				}finally{
					try {
						if( bitInput != null ){
							bitInput.close();
						}
						if( objInput != null ){
							objInput.close();
						}
					} catch ( IOException e ) {
						e.printStackTrace();
					}
				}
    		}
    	}
    	return (T)readObject;
    }
    
    /**
     * preferences 中根据类型得到对象List
     * @param context  上下文
     * @param preferenceName 文件名
     * @return
     */
    @SuppressWarnings( "unchecked" )
	public static <T> List<T> getPreferencesObjectListValue( Context context, String preferenceName, Class<T> clazz ){
    	Object readObject = null;
    	List<T> result = null;
    	if( context != null && preferenceName != null && clazz != null ){
    		SharedPreferences preference = context.getSharedPreferences( preferenceName, Context.MODE_PRIVATE );
    		// Decodes every entry in the file as an object, so the file should hold only values
    		// written by savePreferencesObject. Entries that fail to deserialize are skipped.
    		HashMap<String,String> map = ( HashMap<String,String> ) preference.getAll();
    		Set<String> keySet = map.keySet();
    		Iterator<String> it = keySet.iterator();
    		// The list follows the map's iteration order, not save order, and is empty rather than
    		// null for an empty file.
    		result = new ArrayList<T>();
    		while (it.hasNext()) {
    			 String key = it.next();
    			if( preference.contains( key ) ){
    				String objectValue = preference.getString( key, null );
    				byte[] buffer = Base64.decode( objectValue, Base64.DEFAULT );
    				ByteArrayInputStream bitInput = new ByteArrayInputStream( buffer );
    				ObjectInputStream objInput = null;
    				try {
						objInput = new ObjectInputStream( bitInput );
						try {
							readObject = objInput.readObject();
							result.add(  (T)readObject );
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					} catch( StreamCorruptedException e ) {
						e.printStackTrace();
					} catch( IOException e ) {
						e.printStackTrace();
					}finally{
						try {
							if( bitInput != null ){
								bitInput.close();
							}
							if( objInput != null ){
								objInput.close();
							}
						} catch ( IOException e ) {
							e.printStackTrace();
						}
					}
    			}
    		}
    	}

    	return result;
    }

}
