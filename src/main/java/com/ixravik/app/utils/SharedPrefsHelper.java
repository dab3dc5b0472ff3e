/*
 * Reads and writes named values in the private "status_app" preferences file through one editor
 * created in the constructor. Every save, and every remove of a key that exists, commits
 * synchronously before returning. Reads return false, 0 or an empty string when a key is absent.
 */
package com.ixravik.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
	
	int contador;																													//variavel contador
	SharedPreferences.Editor editor;																								// instancia a editor
	Context contexto;
	SharedPreferences prefs;
	
	public SharedPrefsHelper(Context ctx)
	{
		contador=0;
		contexto = ctx;
		prefs = contexto.getSharedPreferences("status_app", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	public boolean readBoolean(String name) 
	{
		boolean status;
		status = prefs.getBoolean(name, false);
		return status;
	}
	
	public int readInt(String name)
	{
		int blockedApps;
		blockedApps = prefs.getInt(name, 0);
		return blockedApps;
	}

	
	/**
	 * The contains check is what gives an absent key an empty string rather than null.
	 */
	public String readString(String name)
	{
		String status;
		if (prefs.contains(name))
		{
			status = prefs.getString(name, null);
			return status;
		}
		else
		{
			return "";
		}
	}
	
	public void remove(String name)
	{
		if (prefs.contains(name))
		{
			editor.remove(name);
			editor.commit();
		}
	}
	
	
	public void saveBoolean(String name, Boolean status) 
	{
		editor.putBoolean(name, status);
		editor.commit();
	}
	
	public void saveInt(String name, int blockedApps)
	{
		editor.putInt(name, blockedApps);
		editor.commit();
	}
	
	
	public void saveString(String name, String status)
	{
		editor.putString(name, status);
		editor.commit();
	}
	

}
