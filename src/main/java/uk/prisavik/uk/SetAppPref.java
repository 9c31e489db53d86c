/*
 * Wraps the app's default SharedPreferences as string settings read and written by key, plus a
 * static int flag under "isFull" and a stored counter under "SetAdCount". Each getter fetches the
 * default preferences again and returns the stored string, or a fixed default when the key is
 * absent. Each setter writes one key and commits synchronously, so a later read from any instance
 * sees the value. The constructor reads sound, gold, level and last login time into private
 * fields, but every getter reads the store again rather than relying on those fields.
 */
package uk.prisavik.uk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SetAppPref {

	 public SharedPreferences preferences; 
	private String SoundOnOff;
	private String PageCount;
	private String Gold;
	private String Level;
	private String Last_Login_time;
	public Context	myContext;
	public String Mode = "MODE_PRIVATE"; 

	public SetAppPref(Context context) {
		this.myContext = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		GetSound();
		GetGold();
		GetLevel();
		GetLastTime();
	}

	
	/**
	 * Returns the stored "isFull" int, or 0 when the key has never been written; TestActivity
	 * loads its ad only when this returns 0 and otherwise hides the ad view.
	 */
	public static int isFull(Context c) {
	 
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
	 
	     int d = sp.getInt("isFull", 0);

	    return  d;
	}
	
	
	
	/**
	 * Writes 1 under "isFull" and commits before returning, so the next isFull call reads 1; the
	 * returned value is always 1.
	 */
	public static int setFull(Context c) {
		 
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
	    SharedPreferences.Editor ed = sp.edit();
	    
	    ed.putInt("isFull", 1);
	    ed.commit();
	    
	     int d = 1;

	    return  d;
	}
	
	
	/**
	 * Stores the state under the key "Music", which GetSound reads back, with "ON" as the default
	 * when nothing has been stored.
	 */
	public void SetSound(String State) {
		
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		SharedPreferences.Editor editor = preferences.edit(); 
		editor.putString("Music", State);
		System.out.println("SetSound "+State);
		editor.commit();
	}
	
	public String GetSound() {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		SoundOnOff = preferences.getString("Music", "ON");
		System.out.println("GetSound "+SoundOnOff);
        return SoundOnOff;
	}
	
	
	public void SetTimes(String Times) {
		
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		SharedPreferences.Editor editor = preferences.edit(); 
		editor.putString("Times", Times);
		System.out.println("SetTimes "+Times);
		editor.commit();
	}
	
	public String GetTimes() {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		// The result is kept in the SoundOnOff field, as in GetNever and SetAdCount, so that field
		// holds whichever of these values was read last.
		SoundOnOff = preferences.getString("Times", "0");
		System.out.println("GetTimes "+SoundOnOff);
        return SoundOnOff;
	}
	
	
	public void SetNever(String Times) {
		
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		SharedPreferences.Editor editor = preferences.edit(); 
		editor.putString("Never", Times);
		System.out.println("SetNever "+Times);
		editor.commit();
	}
	
	public String GetNever() {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		// Defaults to "OFF" when no "Never" value has been stored.
		SoundOnOff = preferences.getString("Never", "OFF");
		System.out.println("GetNever "+SoundOnOff);
        return SoundOnOff;
	}
	
	public void SetPageCount(String PageCount) {
		
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		SharedPreferences.Editor editor = preferences.edit(); 
		editor.putString("PageCount", PageCount);
		
		System.out.println("SetPageCount "+PageCount);
		editor.commit();
	}
	
	public String GetPageCount() {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		PageCount = preferences.getString("PageCount", "0");
		System.out.println("GetPageCount "+PageCount);
        return PageCount;
	}

	

	
	public void SetGold(String GoldCount) {
		
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		SharedPreferences.Editor editor = preferences.edit(); 
		editor.putString("Gold", GoldCount);
		editor.commit();
	}
	
	public String GetGold() {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		// A player with no stored gold starts with "60".
		Gold = preferences.getString("Gold", "60");
		
        return Gold;
	}
	
	
	public void SetLevel(String CrntLevel) {
		
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		SharedPreferences.Editor editor = preferences.edit(); 
		editor.putString("Level", CrntLevel);
		editor.commit();
	}
	
	public String GetLevel() {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		// Defaults to level "1" when none has been saved.
		Level = preferences.getString("Level", "1");
		
        return Level;
	}
	
	public void SetLastTime(String LoginTime) {
		
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		SharedPreferences.Editor editor = preferences.edit(); 
		editor.putString("LoginTime", LoginTime);
		editor.commit();
	}
	
	public String GetLastTime() {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		// Returns the literal text "SETTING NOT SAVED" until SetLastTime has stored a value.
		Last_Login_time = preferences.getString("LoginTime", "SETTING NOT SAVED");
		
        return Last_Login_time;
	}

	
	
	/**
	 * Reads the counter, stores it plus one, and returns a value that cycles through 0-9 for a
	 * non-negative count: stored "23" becomes "24" and the call returns 3. The counter is kept as
	 * a string, so a stored value that is not an integer makes Integer.valueOf throw
	 * NumberFormatException before anything is written.
	 */
	public int SetAdCount() {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(myContext);
		
		SoundOnOff = preferences.getString("SetAdCount", "0");
		int i = Integer.valueOf(SoundOnOff);
		i = i+1;
		SharedPreferences.Editor editor = preferences.edit(); 
		editor.putString("SetAdCount", String.valueOf(i));
		
		System.out.println("$$$$ \n\n\n $$$$$$$$ SetAdCount $$$$$$ \n\n\n $$$$"+i);
		editor.commit();
		
		// count before this call, modulo 10
		return (Integer.valueOf(SoundOnOff))%10;
        
	}



}
