package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.widget.chart.MarkerType;

/**
 * <p>Series class.</p>
 *
 */
public class Series{
    /**
     * Every field may be null; nothing here checks values, and objects are stored by reference.
     */
    private String seriesID;
    private String seriesDatasourceID;
    private TransText seriesTooltipTitle;
    private String seriesStrokeColor;
    private DataPointList dataPointList;
    private MarkerType seriesMarkerType;
    
    /**
     * <p>Constructor for Series.</p>
     */
    public Series(){
        // Builds a series with every field null, to be filled through setters.
        this(null, null, null, null, null, null);
       
    }
    
    /**
     * <p>Constructor for Series.</p>
     *
     * @param seriesID a {@link java.lang.String} object.
     * @param seriesDatasourceID a {@link java.lang.String} object.
     * @param seriesTooltipTitle a {@link com.zenvonor.swt.client.widget.TransText} object.
     * @param seriesStrokeColor a {@link java.lang.String} object.
     * @param seriesMarkerType a {@link com.zenvonor.swt.client.widget.chart.MarkerType} object.
     * @param dataPointList a {@link com.zenvonor.swt.client.widget.DataPointList} object.
     */
    public Series(String seriesID, String seriesDatasourceID, TransText seriesTooltipTitle, String seriesStrokeColor
    		, MarkerType seriesMarkerType, DataPointList dataPointList){
       
        this.seriesID = seriesID;
        this.seriesDatasourceID = seriesDatasourceID;
        this.seriesTooltipTitle = seriesTooltipTitle;
        this.seriesStrokeColor = seriesStrokeColor;
        // The marker type comes before the data point list in the argument order, unlike the field
        // order; swapping them compiles only if the types match.
        this.seriesMarkerType = seriesMarkerType;
        this.dataPointList = dataPointList;
    }
    
    /**
     * <p>Setter for the field <code>seriesID</code>.</p>
     *
     * @param seriesID a {@link java.lang.String} object.
     */
    public void setSeriesID(String seriesID){
        this.seriesID = seriesID;
    }
    
    /**
     * <p>Getter for the field <code>seriesID</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getSeriesID(){
        return this.seriesID;
    }
    
    /**
     * <p>Setter for the field <code>seriesDatasourceID</code>.</p>
     *
     * @param seriesDatasourceID a {@link java.lang.String} object.
     */
    public void setSeriesDatasourceID(String seriesDatasourceID){
        this.seriesDatasourceID = seriesDatasourceID;
    }
    
    /**
     * <p>Getter for the field <code>seriesDatasourceID</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getSeriesDatasourceID(){
        return this.seriesDatasourceID;
    }
    
    /**
     * <p>Setter for the field <code>seriesTooltipTitle</code>.</p>
     *
     * @param seriesTooltipTitle a {@link com.zenvonor.swt.client.widget.TransText} object.
     */
    public void setSeriesTooltipTitle(TransText seriesTooltipTitle){
        this.seriesTooltipTitle = seriesTooltipTitle;
    }
    
    /**
     * <p>Getter for the field <code>seriesTooltipTitle</code>.</p>
     *
     * @return a {@link com.zenvonor.swt.client.widget.TransText} object.
     */
    public TransText getSeriesTooltipTitle(){
        return this.seriesTooltipTitle;
    }
    
    /**
     * <p>Setter for the field <code>seriesStrokeColor</code>.</p>
     *
     * @param seriesStrokeColor a {@link java.lang.String} object.
     */
    public void setSeriesStrokeColor(String seriesStrokeColor){
        this.seriesStrokeColor = seriesStrokeColor;
    }
    
    /**
     * <p>Getter for the field <code>seriesStrokeColor</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getSeriesStrokeColor(){
        return this.seriesStrokeColor;
    }
    
    /**
     * <p>Setter for the field <code>seriesMarkerType</code>.</p>
     *
     * @param seriesMarkerType a {@link com.zenvonor.swt.client.widget.chart.MarkerType} object.
     */
    public void setSeriesMarkerType(MarkerType seriesMarkerType){
        this.seriesMarkerType = seriesMarkerType;
    }
    
    /**
     * <p>Getter for the field <code>seriesMarkerType</code>.</p>
     *
     * @return a {@link com.zenvonor.swt.client.widget.chart.MarkerType} object.
     */
    public MarkerType getSeriesMarkerType(){
        return this.seriesMarkerType;
    }
    
    /**
     * <p>Setter for the field <code>dataPointList</code>.</p>
     *
     * @param dataPointList a {@link com.zenvonor.swt.client.widget.DataPointList} object.
     */
    public void setDataPointList(DataPointList dataPointList){
        // Stores the caller's list itself, so later changes to that list show up in this series.
        this.dataPointList = dataPointList;
    }
    
    /**
     * <p>Getter for the field <code>dataPointList</code>.</p>
     *
     * @return a {@link com.zenvonor.swt.client.widget.DataPointList} object.
     */
    public DataPointList getDataPointList(){
        // Returns the stored list itself, not a copy; changes affect this series.
        return this.dataPointList;
    }
}
