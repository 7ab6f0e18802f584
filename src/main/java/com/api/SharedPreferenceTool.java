/*
 * Wraps one private SharedPreferences file, named in the constructor. A varargs writer stores each
 * key/value pair by its runtime type, typed readers fall back to fixed defaults, and clear empties
 * the whole file.
 */
package com.api;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceTool {
	SharedPreferences sharedPreferences;
	public SharedPreferenceTool(Context context, String preferenceName){
		sharedPreferences= context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}
	
	/**
	 * Each matching pair is committed at once rather than batched. A value whose type is not
	 * String, Integer, Long or Boolean, null included, is skipped without error.
	 */
	public void putValues(ContentValue ...values){
		SharedPreferences.Editor editor=sharedPreferences.edit();
		for(ContentValue value: values){
			if(value.value instanceof String) editor.putString(value.key, value.value.toString()).commit();
			if(value.value instanceof Integer) editor.putInt(value.key, Integer.parseInt(value.value.toString())).commit();
			if(value.value instanceof Long) editor.putLong(value.key, Long.parseLong(value.value.toString())).commit();
			if(value.value instanceof Boolean) editor.putBoolean(value.key, Boolean.parseBoolean(value.value.toString())).commit();
		}
	}

	/**
	 * A missing key yields null, getBoolean yields false, and getInt and getLong yield -1. A
	 * stored value equal to its default cannot be told apart from absence.
	 */
	public String getString(String key){
		return sharedPreferences.getString(key, null);
	}

	public boolean getBoolean(String key){
		return sharedPreferences.getBoolean(key, false);
	}

	public int getInt(String key){
		return sharedPreferences.getInt(key, -1);
	}

	public long getLong(String key){
		return sharedPreferences.getLong(key, -1);
	}

	public void clear(){
		sharedPreferences.edit().clear().commit();
	}

	/**
	 * Key/value pair for putValues; the runtime class of value picks which editor method stores
	 * it.
	 */
	public static class ContentValue{
		String key;
		Object value;
		public ContentValue(String key, Object value){
			this.key=key;
			this.value=value;
		}
	}

}
