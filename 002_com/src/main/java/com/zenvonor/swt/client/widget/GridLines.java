/*
 * Holds four table grid line flags: major and minor lines for both the horizontal and the vertical
 * direction. Each getter boxes its primitive flag into a Boolean, so the getters never return
 * null.
 */
package com.zenvonor.swt.client.widget;

/***
 * Represents the configuration of the Grid Lines.
 * User can define how to show table Grid lines.
 * 
 */
public class GridLines {
	
	private boolean hMajorLines;
    private boolean hMinorLines;
    private boolean vMajorLines;
    private boolean vMinorLines;
    
    /**
     * The arguments run horizontal major, horizontal minor, vertical major, vertical minor. For
     * example, new GridLines(true, false, true, false) turns on only the major lines.
     */
    public GridLines(boolean hMaj, boolean hMin, boolean vMaj, boolean vMin) {
    	this.setHMajorLines(hMaj);
    	this.setHMinorLines(hMin);
    	this.setVMajorLines(vMaj);
    	this.setVMinorLines(vMin);
    }
    
	public void setHMajorLines(boolean hMajorLines) {
		this.hMajorLines = hMajorLines;
	}
	public Boolean isHMajorLines() {
		return hMajorLines;
	}

	public void setHMinorLines(boolean hMinorLines) {
		this.hMinorLines = hMinorLines;
	}
	public Boolean isHMinorLines() {
		return hMinorLines;
	}

	public void setVMajorLines(boolean vMajorLines) {
		this.vMajorLines = vMajorLines;
	}
	public Boolean isVMajorLines() {
		return vMajorLines;
	}

	public void setVMinorLines(boolean vMinorLines) {
		this.vMinorLines = vMinorLines;
	}
	public Boolean isVMinorLines() {
		return vMinorLines;
	}
    
}
