/*
 * Holds one verse record: sura and ayah numbers plus five text fields, each reachable as a public
 * field and through a getter and setter pair. Nothing here checks or derives values; whatever the
 * caller passes is stored as it is.
 */
package com.allania.quran;

public class Quran {
    public Quran() {}
    /**
     * Assigns the seven arguments to the fields of the same names without checks, so null strings
     * and any int values are kept.
     */
    public Quran(int sura, int ayah, String atext, String ttext, String sno, String snoa, String meezanText) {
        this.sura = sura;
        this.ayah = ayah;
        this.atext = atext;
        this.ttext = ttext;
        this.sno = sno;
        this.snoa = snoa;
        this.meezanText = meezanText;
    }

	public int sura, ayah;
	public String atext;
	public String ttext;
	public String sno;
	public String snoa;
	public String meezanText;
	public String getMeezanText() {
		return meezanText;
	}
	public void setMeezanText(String meezanText) {
		this.meezanText = meezanText;
	}
	public String getSnoa() {
		return snoa;
	}
	public void setSnoa(String snoa) {
		this.snoa = snoa;
	}
	public String getSno() {
		return sno;
	}
	public void setSno(String sno) {
		this.sno = sno;
	}
	public int getSura() {
		return sura;
	}
	public void setSura(int sura) {
		this.sura = sura;
	}
	public int getAyah() {
		return ayah;
	}
	public void setAyah(int ayah) {
		this.ayah = ayah;
	}
	public String getAtext() {
		return atext;
	}
	public void setAtext(String atext) {
		this.atext = atext;
	}
	public String getTtext() {
		return ttext;
	}
	public void setTtext(String ttext) {
		this.ttext = ttext;
	}

}
