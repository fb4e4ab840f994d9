/*
 * Carries one sura header: its number, names, type, verse count and two bismi strings, stored in
 * public fields with matching getters and setters. MainActivity's adapter reads getSurano,
 * getTname, getSuratype and getVersecnt to build each row of the sura list. No field is validated
 * or derived.
 */
package com.allania.quran;

public class QuranHead {

	public int surano;
	public String name;
	public String suratype;
	public int versecnt;
	public String bismi;
	public String bismi_arabic;
	public String name_arabic;
	public String tname;
	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	/**
	 * Leaves every field at its default, 0 for the ints and null for the strings, until the
	 * setters fill them.
	 */
	public QuranHead() {
		
	}

	/**
	 * Package-private, and takes tname first even though that field is declared last; the
	 * remaining arguments follow declaration order and are stored unchecked.
	 */
	QuranHead(String tname,int surano, String name, String suratype, int versecnt, String bismi, String bismi_arabic, String name_arabic) {
	this.surano = surano;
	this.name = name;
	this.suratype = suratype;
	this.versecnt = versecnt;
	this.bismi = bismi;
	this.bismi_arabic = bismi_arabic;
	this.name_arabic = name_arabic;
	this.tname = tname;
	}

	public int getSurano() {
		return surano;
	}

	public void setSurano(int surano) {
		this.surano = surano;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSuratype() {
		return suratype;
	}

	public void setSuratype(String suratype) {
		this.suratype = suratype;
	}

	public int getVersecnt() {
		return versecnt;
	}

	public void setVersecnt(int versecnt) {
		this.versecnt = versecnt;
	}

	public String getBismi() {
		return bismi;
	}

	public void setBismi(String bismi) {
		this.bismi = bismi;
	}

	public String getBismi_arabic() {
		return bismi_arabic;
	}

	public void setBismi_arabic(String bismi_arabic) {
		this.bismi_arabic = bismi_arabic;
	}

	public String getName_arabic() {
		return name_arabic;
	}

	public void setName_arabic(String name_arabic) {
		this.name_arabic = name_arabic;
	}
	
	}
